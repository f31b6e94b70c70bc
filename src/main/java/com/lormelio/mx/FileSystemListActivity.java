/*
 * Lists the storage locations and accounts the engine reports, and opens a file list for the one
 * the user taps. populateList asks MxEngine for file systems, limited to those that can get and
 * create files in the save modes. It adds a FakeFileSystemInfo row for app indices 0 to 2, sorts
 * the rows, and gives the adapter an array in the same order, so a list position indexes
 * fileSystemInfos directly. onCreate reads the launch extras, builds the toolbar, registers for
 * storage changes and starts loading accounts; storage callbacks, onResume and some activity
 * results rebuild the list. Results from the opened file list are passed back to this activity's
 * caller or trigger a reload.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.remote.RepositoryServiceListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

import unnamed.IntentUtils;
import unnamed.PopupToolbar;
import unnamed.MenuItemData;
import unnamed.ToolboxPopup;
import unnamed.UpdateChecker;
import unnamed.ArrayUtils;
import unnamed.BitmapUtils;
import unnamed.FileSystemIntentBuilder;
import unnamed.SaveCallback;
import unnamed.ItemClickListener4;
import unnamed.DeleteAccountListener;
import unnamed.RenameAccountListener;
import unnamed.AccountsLoadListener;
import unnamed.NewDocumentListener;
import unnamed.ItemSelectedListener;
import unnamed.AccountChangeListener;
import unnamed.StorageManager;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.FileListingListener;
import unnamed.SortComparator;

/**
 * Root screen listing the available file systems and accounts; the list is rebuilt from the
 * MxEngine whenever storage or accounts change.
 */
public class FileSystemListActivity extends MxActivity
  implements AccountChangeListener, FileListingListener
{
  private static final String TAG = FileSystemListActivity.class.getSimpleName();
  private ToolboxPopup toolboxMenu;
  private SaveFileAsHelper saveAsAdapter;
  /**
   * Account-loading request started in onCreate, kept so onDestroy can cancel it while it is still
   * set.
   */
  private MxEngine$Request pendingTask;
  /**
   * Sorted rows behind the adapter, replaced on every populateList call; positions from item,
   * context-menu and click callbacks index into it.
   */
  private ArrayList fileSystemInfos;
  /**
   * True when launched with the PICK action; in that case the add-account toolbar item is removed.
   */
  private boolean pickAction;
  /**
   * From the app_name_index extra, -1 when absent; it picks the new-document types, the
   * full-screen label and whether the FakeFileSystemInfo row is added.
   */
  private int appNameIndex;
  private boolean fullScreen;
  private Handler handler = new Handler();
  /**
   * Token passed to removeCallbacksAndMessages in finish and onDestroy, which clears any queued
   * work posted with it.
   */
  private Object handlerToken = new Object();
  /**
   * List position kept across instance state; -1 until set, and onResume restores only positions
   * above 0.
   */
  private int lastSelection = -1;

  /**
   * Static accessors that take the activity as an argument; this one stores the selection for
   * onResume and returns the value it was given.
   */
  public static int setLastSelection(FileSystemListActivity activity, int selection)
  {
    activity.lastSelection = selection;
    return selection;
  }

  /**
   * Drops the account request so onDestroy will not cancel it; the return value is always null.
   */
  public static MxEngine$Request clearPendingTask(FileSystemListActivity activity)
  {
    activity.pendingTask = null;
    return null;
  }

  public static ArrayList getFileSystemInfos(FileSystemListActivity activity)
  {
    return activity.fileSystemInfos;
  }

  public static void refreshAccounts(FileSystemListActivity activity)
  {
    activity.reloadAccounts();
  }

  public static void refreshList(FileSystemListActivity activity, boolean animate)
  {
    activity.populateList(animate);
  }

  /**
   * Looks up file_list in the activity's current content, so it must run after the layout is in
   * place.
   */
  private void initListView()
  {
    this.listView = ((ListView)findViewById(R.id.file_list));
    this.listView.setOnItemSelectedListener(new ItemSelectedListener(this));
    this.listView.setOnItemClickListener(new ItemClickListener4(this));
  }

  /**
   * Only asks the engine to refresh its sources; the list is not rebuilt here, which is why
   * onActivityResult calls populateList right after it.
   */
  private void reloadAccounts()
  {
    ((MxApplication)getApplication()).getEngine().updateSources();
  }

  private void populateList(boolean animate)
  {
    MxEngine manager = ((MxApplication)getApplication()).getEngine();
    // Plain browsing asks for no capabilities; a SAVE extra or Save As mode narrows the engine's
    // list to file systems that can both get and create files.
    EnumSet capabilities = (!getIntent().hasExtra("com.lormelio.SAVE")) && (!ExternalFilesAction.isInSaveFileAsActionMode(getIntent()))
      ? EnumSet.noneOf(FileSystem.Capability.class)
      : EnumSet.of(FileSystem.Capability.GET_FILE, FileSystem.Capability.CREATE_FILE);
    this.fileSystemInfos = new ArrayList(Arrays.asList(manager.getFileSystems(capabilities)));
    // Indices 0, 1 and 2 get one extra FakeFileSystemInfo row; -1, 3, 5 and any other value get
    // none.
    if ((this.appNameIndex == 0) || (this.appNameIndex == 2) || (this.appNameIndex == 1))
      this.fileSystemInfos.add(new FileSystemInfo.FakeFileSystemInfo());
    // The sort runs before the array is built, so adapter order and fileSystemInfos order stay the
    // same. A position from a click, for example 2, then selects the same entry in both.
    Collections.sort(this.fileSystemInfos, new SortComparator(this));
    FileSystemInfo[] infos = new FileSystemInfo[this.fileSystemInfos.size()];
    infos = (FileSystemInfo[])this.fileSystemInfos.toArray(infos);
    this.listView.setAdapter(new FileSystemListAdapter(manager, infos, this.appNameIndex));
    if (animate)
    {
      AnimationSet animationSet = new AnimationSet(true);
      Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
      fadeIn.setDuration(100L);
      animationSet.addAnimation(fadeIn);
      // Type 1 is Animation.RELATIVE_TO_SELF, so each row starts one row height above its place (Y
      // -1.0) and slides down to 0 while fading in.
      Animation slideDown = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
      slideDown.setDuration(100L);
      animationSet.addAnimation(slideDown);
      // A delay of 0.5 starts each row half an animation later than the one before: with 100 ms
      // animations, row 0 starts at 0 ms, row 1 at 50 ms and row 2 at 100 ms. The controller only
      // runs when the list next lays out its children.
      LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.5F);
      this.listView.setLayoutAnimation(controller);
    }
  }

  @Override
  public final void onUriUpdated(Uri uri)
  {
    // A storage change reported through StorageManager rebuilds the list with the entry animation.
    populateList(true);
  }

  @Override
  public final void onUriChanged(Uri uri)
  {
    populateList(true);
  }

  @Override
  public boolean onSearchRequested()
  {
    boolean started = false;
    // An open info popup is closed first, whether or not the search then starts.
    if ((this.toolboxMenu != null) && (this.toolboxMenu.isShowing()))
      this.toolboxMenu.dismiss();
    // Save As mode never starts a search and returns false. Otherwise the current MIME filter
    // travels in the search's app data.
    if (!ExternalFilesAction.isInSaveFileAsActionMode(getIntent()))
    {
      Bundle searchData = new Bundle();
      searchData.putParcelable("com.lormelio.mx.MimeTypeFilter", getMimeTypeFilter());
      startSearch(null, false, searchData, false);
      started = true;
    }
    return started;
  }

  /**
   * Offers three versions of a new file for app indices 0 to 2, in the order 2010, 2007, 2003. The
   * same string keys are resolved to labels and also handed to NewDocumentListener.
   */
  public static void showNewDocumentDialog(FileSystemListActivity activity)
  {
    String[] types;
    switch (activity.appNameIndex)
    {
    case 0:
      types = new String[] { "new_document_2010", "new_document_2007", "new_document_2003" };
      break;
    case 1:
      types = new String[] { "new_presentation_2010", "new_presentation_2007", "new_presentation_2003" };
      break;
    case 2:
      types = new String[] { "new_spreadsheet_2010", "new_spreadsheet_2007", "new_spreadsheet_2003" };
      break;
    default:
      // Any other index builds a dialog with no items.
      types = new String[0];
      break;
    }
    String[] labels = new String[types.length];
    for (int k = 0; k < types.length; k++)
      labels[k] = activity.getString(ResourceHelper.getStringId(types[k]));
    Dialog dialog = new AlertDialog.Builder(activity).setTitle(ResourceHelper.getStringId("new_document")).setItems(labels, new NewDocumentListener(activity, types)).create();
    dialog.setOnKeyListener(BitmapUtils.getSearchKeyListener());
    dialog.show();
  }

  /**
   * Maps a type key to a MIME type and opens the dispatcher activity. The 2007 and 2010 keys share
   * one Office Open XML type, while each 2003 key has its own binary type. The key also goes along
   * as the NewDocumentType extra.
   */
  public static void startNewDocument(FileSystemListActivity activity, String documentType)
  {
    String mimeType = "";
    switch (activity.appNameIndex)
    {
    case 0:
      if (documentType.equals("new_document_2003"))
        mimeType = "application/msword";
      else if (documentType.equals("new_document_2010"))
        mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
      else if (documentType.equals("new_document_2007"))
        mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
      break;
    case 1:
      if (documentType.equals("new_presentation_2003"))
        mimeType = "application/vnd.ms-powerpoint";
      else if (documentType.equals("new_presentation_2007"))
        mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
      else if (documentType.equals("new_presentation_2010"))
        mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
      break;
    case 2:
      if (documentType.equals("new_spreadsheet_2003"))
        mimeType = "application/vnd.ms-excel";
      else if (documentType.equals("new_spreadsheet_2007"))
        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      else if (documentType.equals("new_spreadsheet_2010"))
        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      break;
    default:
      break;
    }
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    intent.setClassName(activity.getPackageName(), "com.qo.android.lormelio.LormelioDispatcher");
    intent.setDataAndType(Uri.fromFile(new File("")), mimeType);
    intent.putExtra("com.lormelio.android.NewDocumentType", documentType);
    activity.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    int labelId = -1;
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // A missing extra gives -1, which skips the label switch and the FakeFileSystemInfo row.
    this.appNameIndex = intent.getIntExtra("app_name_index", -1);
    this.pickAction = "android.intent.action.PICK".equals(intent.getAction());
    this.fullScreen = intent.getBooleanExtra("full_screen", false);
    if (this.fullScreen)
    {
      // Android requires window flags and requestWindowFeature to be set before any content view,
      // which is why this comes first.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    // File-manager and Save As launches skip the progress feature but must carry usable extras. A
    // SAVE array or SourceUri that is present but empty ends the activity at once; a missing or
    // null extra passes this check.
    if ((!ExternalFilesAction.isInQofmActionMode(intent)) && (!ExternalFilesAction.isInSaveFileAsActionMode(intent)))
    {
      // The indeterminate progress feature also has to be requested before setContentView.
      getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }
    else
    {
      if ((intent.hasExtra("com.lormelio.SAVE")) && (intent.getStringArrayExtra("com.lormelio.SAVE") != null)
        && (intent.getStringArrayExtra("com.lormelio.SAVE").length == 0))
      {
        Logger.getLogger().log("com.lormelio.action.SAVE", "Expected StringArrayExtra named 'com.lormelio.SAVE' containing list of files with absolute paths is missing");
        finish();
        return;
      }
      if ((intent.hasExtra("com.lormelio.android.SourceUri")) && (intent.getStringExtra("com.lormelio.android.SourceUri") != null)
        && (intent.getStringExtra("com.lormelio.android.SourceUri").length() == 0))
      {
        Logger.getLogger().log("com.lormelio.action.SAVE", "Expected StringExtra named com.lormelio.android.SourceUri containing file or content URI");
        finish();
        return;
      }
    }
    // A supplied application_name replaces the activity title.
    if (intent.hasExtra("application_name"))
      setTitle(intent.getStringExtra("application_name"));
    // Registered here and removed in onDestroy; the callbacks are onUriUpdated and onUriChanged.
    StorageManager.getInstance(this).addListener(this);
    // In Save As mode the SaveFileAsHelper is built with its own layout resource, and setContentView
    // is not called here before initListView.
    if (ExternalFilesAction.isInSaveFileAsActionMode(intent))
    {
      SaveCallback saveCallback = new SaveCallback(this);
      this.saveAsAdapter = new SaveFileAsHelper(this, R.layout.fs_list_save_file_as, null, saveCallback, intent, null, false);
      initListView();
    }
    else
    {
      setContentView(R.layout.fs_list);
      initListView();
      if (this.fullScreen)
      {
        TextView labelView = (TextView)findViewById(ResourceHelper.getViewId("application_label"));
        // A label is shown only in full screen with a known app index. Index 4 and unknown values
        // leave labelId at -1, and then no text is set.
        if ((labelView != null) && (this.appNameIndex != -1))
        {
          labelView.setVisibility(View.VISIBLE);
          switch (this.appNameIndex)
          {
          case 0:
            labelId = ResourceHelper.getStringId("label_quickword");
            break;
          case 1:
            labelId = ResourceHelper.getStringId("label_quickpoint");
            break;
          case 2:
            labelId = ResourceHelper.getStringId("label_quicksheet");
            break;
          case 3:
            labelId = ResourceHelper.getStringId("label_quickpdf");
            break;
          case 5:
            labelId = ResourceHelper.getStringId("label_filemanager");
            break;
          default:
            break;
          }
          if (labelId != -1)
            labelView.setText(labelId);
        }
      }
    }
    FrameLayout toolboxPlacement = (FrameLayout)findViewById(ResourceHelper.getViewId("toolbox_placement"));
    if (toolboxPlacement != null)
    {
      this.toolbox = new PopupToolbar(toolboxPlacement, this);
      // The menu XML depends on the launch mode: either save mode uses the save menu, PICK-action
      // mode uses the pick menu, and any other launch uses the full menu.
      if ((!getIntent().hasExtra("com.lormelio.SAVE")) && (!ExternalFilesAction.isInSaveFileAsActionMode(getIntent())))
      {
        if (ExternalFilesAction.isInPickActionMode(getIntent()))
          this.toolbox.loadMenuXml(R.menu.fs_list_menu_pick_files_action);
        else
          this.toolbox.loadMenuXml(R.menu.fs_list_menu);
      }
      else
      {
        this.toolbox.loadMenuXml(R.menu.fs_list_menu_save_files_action);
      }
      // Adding an account is hidden while saving or picking, and the update check is removed in
      // every mode.
      if ((this.saveAsAdapter != null) || (this.pickAction))
        this.toolbox.removeItem(ResourceHelper.getMenuItemId("menu_item_add_account"));
      this.toolbox.removeItem(R.id.check_for_updates);
      View toolboxView = this.toolbox.getView();
      if (toolboxView != null)
      {
        // Collects each item title as "title;" inside brackets for a log line that also records
        // the toolbar's measured height.
        StringBuilder titles = new StringBuilder();
        titles.append("[");
        Iterator iterator = this.toolbox.getItems().iterator();
        while (iterator.hasNext())
        {
          MenuItemData menuItem = (MenuItemData)iterator.next();
          titles.append(menuItem.title + ";");
        }
        Logger.getLogger().log("TESTPOINT: FM ROOT-menu created. " + titles.append("]") + " height:" + toolboxView.getMeasuredHeight());
        toolboxPlacement.addView(toolboxView);
      }
      else
      {
        // Without a toolbar view the placement frame is hidden so it takes no space.
        toolboxPlacement.setVisibility(View.GONE);
      }
    }
    // The web banner shows on the storage list itself (not when picking a place for a new document
    // or a Save As), where the window has the progress indicator that the banner's page load uses.
    if (!ExternalFilesAction.isInQofmActionMode(intent) && !ExternalFilesAction.isInSaveFileAsActionMode(intent))
      new WebBanner().displayWebBanner(this, this.listView);
    // The first build runs without animation. onResume builds the list again right after, so a
    // fresh start populates it twice.
    populateList(false);
    registerForContextMenu(this.listView);
    // The request is stored so that onDestroy can cancel it if the activity ends first.
    this.pendingTask = ((MxApplication)getApplication()).getEngine().loadAccounts(new AccountsLoadListener(this));
    if (ExternalFilesAction.isInSaveFileAsActionMode(intent))
    {
      Logger.getLogger().log("TESTPOINT: filelist opened for saving - ROOT");
    }
    else
    {
      StringBuilder accounts = new StringBuilder();
      // Only entries whose m_name is non-null and not the literal text "null" are logged.
      Iterator iterator = this.fileSystemInfos.iterator();
      while (iterator.hasNext())
      {
        FileSystemInfo info = (FileSystemInfo)iterator.next();
        if ((info.m_name != null) && (!info.m_name.equals("null")))
          accounts.append(info.m_name + ";");
      }
      Logger.getLogger().log("TESTPOINT: filelist refreshed - ROOT [accounts:" + accounts + "]");
    }
    ((MxApplication)getApplication()).setIntent(new Intent(getIntent()));
  }

  @Override
  public void finish()
  {
    // Queued work is cleared before finishing as well as in onDestroy, so it cannot run on a
    // finishing activity.
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(this.handlerToken);
    super.finish();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(this.handlerToken);
    // Cancelling the account request stops its listener from reaching a destroyed activity.
    if (this.pendingTask != null)
    {
      this.pendingTask.cancel();
      this.pendingTask = null;
    }
    StorageManager.getInstance(this).removeListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    // A null bundle is replaced so putInt always has a target.
    if (outState == null)
      outState = new Bundle();
    outState.putInt("last_selection", this.lastSelection);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
      this.lastSelection = savedInstanceState.getInt("last_selection");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Rebuilding on each resume shows storage or account changes made while the activity was in
    // the background.
    populateList(false);
    StringBuilder accounts = new StringBuilder();
    Iterator iterator = this.fileSystemInfos.iterator();
    while (iterator.hasNext())
    {
      FileSystemInfo info = (FileSystemInfo)iterator.next();
      if ((info.m_name != null) && (!info.m_name.equals("null")))
        accounts.append(info.m_name + ";");
    }
    Logger.getLogger().log("TESTPOINT: filelist refreshed - ROOT [accounts:" + accounts + "]");
    // Only positions from 1 up to count minus one are restored. For example, a saved 3 with 2 rows
    // is ignored, and 0 or -1 leaves the default selection.
    if ((this.lastSelection > 0) && (this.lastSelection < this.listView.getCount()))
      this.listView.setSelection(this.lastSelection);
  }

  @Override
  public final void onItemSelected(int itemId)
  {
    // Any open info popup is closed first. Choosing menu_fs_info again only closes it, so that
    // item toggles the popup.
    if ((this.toolboxMenu != null) && (this.toolboxMenu.isShowing()))
    {
      this.toolboxMenu.dismiss();
      if (itemId == R.id.menu_fs_info)
        return;
    }
    if (itemId == R.id.menu_item_about)
    {
      getIntent();
      ExternalFilesAction.createAboutDialog(this, getIntent()).show();
    }
    // 14 is the id given to the help entry of the info popup
    else if (itemId == 14)
    {
      startActivity(Help.createIntent(this, getIntent()));
    }
    else if (itemId == R.id.menu_fs_info)
    {
      // The popup is anchored to the info item's view and offers About and Help (id 14), whose
      // choices come back through this method.
      this.toolboxMenu = new ToolboxPopup(this.toolbox.getItemView(R.id.menu_fs_info), this, this.toolbox.getItemView(R.id.menu_fs_info));
      this.toolboxMenu.addItemFromResource(ResourceHelper.getDrawableId("sm_toolbar_dd_about"), getString(ResourceHelper.getStringId("About")), R.id.menu_item_about);
      this.toolboxMenu.addItemFromResource(ResourceHelper.getDrawableId("sm_toolbar_dd_help"), getString(ResourceHelper.getStringId("Help")), 14);
      this.toolboxMenu.show();
    }
    else if (itemId == R.id.check_for_updates)
    {
      UpdateChecker.checkForUpdates(null, this, false);
    }
    else if (itemId == R.id.menu_item_add_account)
    {
      RepositoryServiceListActivity.startAddAccount(this, this);
    }
    else if (itemId == R.id.menu_item_search)
    {
      onSearchRequested();
    }
  }

  @Override
  public final void openRepositoryList()
  {
    Intent intent = new Intent(getBaseContext(), RepositoryServiceListActivity.class);
    startActivityForResult(intent, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 1 comes from openRepositoryList and request 2 from openFileSystem.
    switch (requestCode)
    {
    case 1:
      // A newly added account refreshes the engine's sources and then the list, with animation.
      if (resultCode == RESULT_OK)
      {
        reloadAccounts();
        populateList(true);
      }
      break;
    case 2:
      // On OK, the file list's result is handed unchanged to this activity's caller, which then
      // closes. Result code 2 closes it as cancelled instead.
      if (resultCode == RESULT_OK)
      {
        setResult(resultCode, data);
        finish();
      }
      else if (resultCode == 2)
      {
        setResult(RESULT_CANCELED);
        finish();
      }
      else if ((resultCode == RESULT_CANCELED) && (this.saveAsAdapter != null))
      {
        // A cancel in Save As mode resets the helper's file name from the returned data. Result
        // code 4 reloads the accounts.
        this.saveAsAdapter.resetFileName(data);
      }
      else if (resultCode == 4)
      {
        reloadAccounts();
        populateList(true);
      }
      break;
    default:
      break;
    }
  }

  public static String getTag()
  {
    return TAG;
  }

  /**
   * Starts FileListActivity for the tapped row; position must be a valid index into
   * fileSystemInfos. The result returns as request 2.
   */
  public final void openFileSystem(int position)
  {
    Intent intent = getIntent();
    Intent fileListIntent = new Intent(getBaseContext(), FileListActivity.class);
    fileListIntent.setData(((FileSystemInfo)this.fileSystemInfos.get(position)).m_rootUri);
    FileSystemIntentBuilder.putFileSystemExtras((FileSystemInfo)this.fileSystemInfos.get(position), fileListIntent);
    if (getIntent().getBooleanExtra("internal.pick.action", false))
      fileListIntent.putExtra("internal.pick.action", true);
    if (((FileSystemInfo)this.fileSystemInfos.get(position)).isRemote())
      Logger.getLogger().log("TESTPOINT: Remote filelist is shown");
    fileListIntent.putExtra("com.lormelio.mx.CallingPackage", getCallingPackage());
    if (this.saveAsAdapter != null)
      this.saveAsAdapter.attachModifiedFileName(fileListIntent);
    // The caller's extras are copied after this method's own, so any key they share, such as
    // internal.pick.action, takes the caller's value.
    Bundle extras = intent.getExtras();
    if (extras != null)
      fileListIntent.putExtras(extras);
    // The caller's action is forwarded only in the QOFM or Save As modes, so the next screen stays
    // in the same mode.
    if ((ExternalFilesAction.isInQofmActionMode(intent)) || ((intent.getAction() != null) && (intent.getAction().equals("com.lormelio.action.QOFM"))) || (ExternalFilesAction.isInSaveFileAsActionMode(intent)))
      fileListIntent.setAction(intent.getAction());
    // Set last so the current MIME filter wins over any copied extra with that key.
    fileListIntent.putExtra("com.lormelio.mx.MimeTypeFilter", getMimeTypeFilter());
    startActivityForResult(fileListIntent, 2);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The toolbar is refreshed for the new configuration, and any open popup is dismissed instead
    // of being repositioned.
    if ((this.toolbox != null) && this.toolbox.toolbarShowing)
      this.toolbox.refresh();
    if ((this.toolboxMenu != null) && (this.toolboxMenu.isShowing()))
      this.toolboxMenu.dismiss();
  }

  @Override
  public void onBackPressed()
  {
    // Back first closes an open info popup; only a second press leaves the activity.
    if ((this.toolboxMenu != null) && (this.toolboxMenu.isShowing()))
      this.toolboxMenu.dismiss();
    else
      super.onBackPressed();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
    // No context menu appears for an out-of-range position or in the QOFM and Save As modes.
    if ((position >= 0) && (position < this.fileSystemInfos.size()) && (!ExternalFilesAction.isInQofmActionMode(getIntent())) && (!ExternalFilesAction.isInSaveFileAsActionMode(getIntent())))
    {
      getMenuInflater().inflate(R.menu.fs_list_context_menu, menu);
      // Entries without an account lose both the edit and the delete items.
      if (((FileSystemInfo)this.fileSystemInfos.get(position)).m_account == null)
      {
        menu.removeItem(R.id.menu_item_edit_account);
        menu.removeItem(R.id.menu_item_delete_account);
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int position = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
    boolean handled = false;
    // Edit and delete report the item as handled even when the row has no account. Positions
    // outside the list and other items return false.
    if ((position >= 0) && (position < this.fileSystemInfos.size()))
    {
      if (item.getItemId() == R.id.menu_item_edit_account)
      {
        Account account = ((FileSystemInfo)this.fileSystemInfos.get(position)).m_account;
        if (account != null)
        {
          View dialogView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId("dlg_rename_activity"), null);
          EditText nameField = (EditText)dialogView.findViewById(ResourceHelper.getViewId("account_name"));
          IntentUtils.createRenameDialog(this, account, dialogView, nameField, new RenameAccountListener(this, nameField, account, this)).show();
        }
        handled = true;
      }
      else if (item.getItemId() == R.id.menu_item_delete_account)
      {
        Account account = ((FileSystemInfo)this.fileSystemInfos.get(position)).m_account;
        if (account != null)
        {
          // If the account's own display name is empty, the confirmation uses the file system's
          // display name instead.
          String displayName = "".equals(account.getDisplayName(this))
            ? ((FileSystemInfo)this.fileSystemInfos.get(position)).getDisplayName(this)
            : account.getDisplayName(this);
          new AlertDialog.Builder(this).setTitle(R.string.dlg_title_warning).setMessage(getString(R.string.dlg_confirm_delete_account, displayName)).setOnKeyListener(BitmapUtils.getSearchKeyListener()).setPositiveButton(android.R.string.ok, new DeleteAccountListener(this, account)).setNegativeButton(ResourceHelper.getStringId("format_cancel"), null).show();
        }
        handled = true;
      }
    }
    return handled;
  }
}
