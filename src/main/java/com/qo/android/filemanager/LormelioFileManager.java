/*
 * Runs a file browser screen that lists folders, moves between them and acts on checked items
 * (copy, cut, paste, delete), and doubles as a file picker for GET_CONTENT and PICK intents, where
 * choosing a file ends the activity with a result. The empty currentPath means the root view, and
 * pathStack keeps one list position per folder level so Back can reselect the item the user came
 * from. onCreate and setCustomView build the list, adapter and selection manager. Each onResume
 * runs reinit, which reloads path, sort order, clipboard and registration fields from the QOPrefs
 * preferences. onPause and onSaveInstanceState write them back. Tasks posted to handler carry
 * handlerToken so finish and onDestroy can drop them together.
 */
package com.qo.android.filemanager;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filesystem.StorageHelper;
import com.qo.android.updates.MyStartupIntentReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import unnamed.SessionTracker;
import unnamed.FileSelectionManager;
import unnamed.RegistrationInfo;
import unnamed.RecentFilesManager;
import unnamed.VirtualFile;
import unnamed.AppConfig;
import unnamed.FileListAdapter;
import unnamed.TitleBarController;
import unnamed.ProgressMessageHandler;
import unnamed.SdcardDialogOkListener;
import unnamed.RegistrationPromptTask;
import unnamed.ExpiredBetaOkListener;
import unnamed.ExpiredBetaDismissListener;
import unnamed.BackgroundInitThread;
import unnamed.SplashDismissListener;
import unnamed.MimeFilterHolder;
import unnamed.FileItem;
import unnamed.MediaMountReceiver;
import unnamed.AppFeatures;
import unnamed.AlertBuilder;
import unnamed.StorageListener;
import unnamed.FileResolver;
import unnamed.SplashDialog;
import unnamed.MultiSelectionButtonListener;
import unnamed.FileOperationTask;
import unnamed.LicenseValidator;
import unnamed.FileUtils;
import unnamed.ListEventListener;
import unnamed.RegistrationHelper;
import unnamed.MenuHelper;
import unnamed.MenuActionHandler;

public class LormelioFileManager extends Activity
{
  /**
   * Created in setCustomView; it holds the checked list positions and the copy/cut clipboard, and
   * is refreshed after each path change.
   */
  public FileSelectionManager fileSelectionManager;
  MenuHelper menuHelper;
  /**
   * True when started with GET_CONTENT or PICK; picking a file then returns a result and finishes,
   * and the browsing path is neither saved nor restored.
   */
  protected boolean modePicker;
  /**
   * Read from the activity's manifest meta-data in onCreate; when true, returnPickedFile skips the
   * extension, blacklist, position and recent-file steps.
   */
  protected boolean noPickRestrictions = false;
  /**
   * Created in onCreate before setCustomView hands it to the adapter; anything posted with
   * handlerToken is removed in finish and onDestroy.
   */
  public Handler handler = null;
  /**
   * Built in the constructor, so it exists before setCustomView passes it to FileSelectionManager;
   * methods below send it messages with what codes 46 and 31, and one with what left at 0.
   */
  protected Handler progressHandler = null;
  Object handlerToken = new Object();// Token is used to uniquely identify all tasks posted to handler from current instance of this activity.
  private String firstName;
  private String lastName;
  private String email;
  private boolean isChecked;
  private ListView fileListView;
  private FileListAdapter fileListAdapter;
  /**
   * List position to reselect; popSavedItemPosition fills it from the top of pathStack and
   * changeDirectory resets it to 0 for a new folder.
   */
  private int savedItemPosition = 0;
  /**
   * Holds Integer list positions, one per level entered; pushed when entering a folder or picking
   * a file, popped on Back and in reinit, and written to path_stack.bin so it outlives the
   * process.
   */
  private Stack pathStack = new Stack();
  private TitleBarController titleBarController;
  public final MimeFilterHolder mimeFilterHolder = new MimeFilterHolder();
  private MediaMountReceiver mediaMountReceiver;
  /**
   * The empty string stands for the root view; isAtRoot, the title, the menu and the Back key all
   * test it.
   */
  public String currentPath = "";
  public boolean registerWasClicked = false;
  /**
   * When true, onPrepareOptionsMenu removes the Register item.
   */
  public boolean registerWasClicked200 = false;

  public int counter = 0;
  private MultiSelectionButtonListener multiSelectionButtonListener = new MultiSelectionButtonListener(this, null);
  private final Context context = this;
  private MenuActionHandler menuActionHandler = new MenuActionHandler(this);
  private final ListEventListener listEventListener = new ListEventListener(this);

  /**
   * Creating progressHandler here, before onCreate, guarantees setCustomView can give it to
   * FileSelectionManager.
   */
  public LormelioFileManager()
  {
    progressHandler = new ProgressMessageHandler(this);
  }

  /**
   * All saved state of this screen lives in the private QOPrefs file; the method is static so any
   * class holding a Context reaches the same file.
   */
  public static SharedPreferences getQoPreferences(Context context)
  {
    return context.getSharedPreferences("QOPrefs", Context.MODE_PRIVATE);
  }

  private void showSplashIfNeeded(Intent intent)
  {
    // Shown only when the feature flag is on and the launching intent has a splash extra; any
    // checked items are cleared before the dialog appears.
    if (isSplashRequested(intent))
    {
      SplashDialog splashDialog = new SplashDialog(this);
      if (fileSelectionManager != null)
      {
        fileSelectionManager.clearSelection();
      }
      splashDialog.getDialog().setOnDismissListener(new SplashDismissListener(this));
      splashDialog.show();
    }
  }

  /**
   * Missing keys fall back to empty strings for the names and email, false for both clicked flags,
   * and true for the checkbox.
   */
  private final void loadRegistrationPrefs(SharedPreferences preferences)
  {
    registerWasClicked = preferences.getBoolean("registerWasClicked", false);
    firstName = preferences.getString("REGISTER_FirstName", "");
    lastName = preferences.getString("REGISTER_LastName", "");
    email = preferences.getString("REGISTER_Email", "");
    isChecked = preferences.getBoolean("REGISTER_IsChecked", true);
    registerWasClicked200 = preferences.getBoolean("registerWasClicked200", false);
  }

  private void checkRegistrationPrompt(Handler handler)
  {
    RegistrationInfo registrationInfo = RegistrationHelper.getRegistrationInfo(this, true);
    // All four tests must pass: info exists, a prompt is due, its version matches the running one,
    // and prompting is enabled. Posting at the current uptime runs the task on the next loop pass,
    // and tagging it with handlerToken lets finish or onDestroy cancel it.
    if ((registrationInfo != null) && (RegistrationHelper.isPromptDue(registrationInfo)) && (AppConfig.matches(MyStartupIntentReceiver.getInstance().getCurrentVersion(this), registrationInfo.version)) && (MyStartupIntentReceiver.getInstance().isRegistrationPromptEnabled(this)))
    {
      Runnable registrationPromptTask = new RegistrationPromptTask(this, registrationInfo);
      handler.postAtTime(registrationPromptTask, handlerToken, SystemClock.uptimeMillis());
    }
  }

  private void scrollToLastSelected(View view)
  {
    // SparseBooleanArray keys are kept in ascending order, so keyAt(size - 1) is the highest
    // checked position. Example: highest checked 7 and last visible 8 gives |8 - 7| = 1, under 2,
    // so message 31 with arg1 7 is sent; position 0 never qualifies.
    SparseBooleanArray selectedItems = fileSelectionManager.getCheckedItems();
    int size = selectedItems.size();
    if (size > 0)
    {
      int index = selectedItems.keyAt(size - 1);
      int lastVisiblePosition = fileListView.getLastVisiblePosition();
      if ((index > 0) && (Math.abs(lastVisiblePosition - index) < 2))
      {
        Message message = new Message();
        message.what = 31;
        message.arg1 = index;
        progressHandler.sendMessage(message);
      }
    }
  }

  private void selectListItem(int position)
  {
    // At the root the list selection is left alone, so a saved position is applied only inside a
    // folder.
    if (!"".equals(currentPath))
    {
      fileListView.setSelection(position);
    }
  }

  private boolean isSplashRequested(Intent intent)
  {
    return AppFeatures.isSplashEnabled() && intent.hasExtra("splash");
  }
  
  private void onMenuItemSelected(int itemId)
  {
    // Matches the id against menu ids looked up by resource name; an id that matches none does
    // nothing. Copy and cut share applyClipboardAction and differ only in command 1 or 2.
    if (itemId == ResourceHelper.getMenuItemId("menu_lormelio_sort"))
    {
      menuActionHandler.showSortDialog(fileListAdapter);
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_about"))
    {
      menuActionHandler.showAbout();
    }
    else if (itemId == ResourceHelper.getMenuItemId("check_for_updates"))
    {
      menuActionHandler.checkForUpdates(getCurrentFocus());
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_copy"))
    {
      applyClipboardAction(1);
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_cut"))
    {
      applyClipboardAction(2);
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_paste"))
    {
      menuActionHandler.paste(currentPath, fileSelectionManager);
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_help"))
    {
      menuActionHandler.showHelp();
    }
    else if (itemId == ResourceHelper.getMenuItemId("menu_register"))
    {
      // Opens the registration screen by class name with auto start off.
      Intent intent = new Intent();
      intent.setClassName(getPackageName(), "com.lormelio.mx.register.RegisterActivity");
      intent.putExtra("register_auto_start", false);
      startActivity(intent);
    }
  }

  public void applyClipboardAction(int command)
  {
    // Entries whose value is false are skipped, since the array may hold unchecked positions; each
    // true key is a list position used to fetch its FileItem from the adapter. Nothing runs, not
    // even message 46, when the array is empty.
    SparseBooleanArray selectedItems = fileSelectionManager.getCheckedItems();
    if (selectedItems.size() != 0)
    {
      fileSelectionManager.clearSelection();
      for (int i = 0; i < selectedItems.size(); i++)
      {
        if (selectedItems.get(selectedItems.keyAt(i)))
        {
          FileItem fileItem = (FileItem) fileListAdapter.getItem(selectedItems.keyAt(i));
          menuActionHandler.addToClipboard(command, fileItem, fileSelectionManager);
        }
      }
      sendProgressMessage();
    }
  }

  private boolean isVirtualFolder()
  {
    // Used by onPrepareOptionsMenu to hide Paste when the current path resolves to a VirtualFile.
    return FileResolver.resolve(currentPath) instanceof VirtualFile;
  }

  private void updateTitle()
  {
    String title;
    // The root shows the app name and a folder shows its full path.
    if (isAtRoot())
    {
      title = getString(ResourceHelper.getStringId("app_name1"));
    }
    else
    {
      title = currentPath;
    }
    if (AppFeatures.isRtl())
    {
      title = title.replaceAll("/", "\u200E/");
    }
    setTitle(title);
    updateTitleBarControls();
  }

  private void updateTitleBarControls()
  {
    // Root controls need both the feature flag and the empty path; with the flag off even the root
    // gets folder controls.
    if ((AppFeatures.isTitleBarControlsEnabled()) && (isAtRoot()))
    {
      titleBarController.showRootControls();
    }
    else
    {
      titleBarController.showFolderControls();
    }
  }

  public void batchSelectedItems()
  {
    // Gathers the FileItem of every checked position and passes them to deleteFiles in one call,
    // then posts message 46; an empty selection does nothing.
    SparseBooleanArray selectedItems = fileSelectionManager.getCheckedItems();
    if (selectedItems.size() != 0)
    {
      ArrayList files = new ArrayList();
      for (int i = 0; i < selectedItems.size(); i++)
      {
        if (selectedItems.get(selectedItems.keyAt(i)))
        {
          FileItem fileItem = (FileItem) fileListAdapter.getItem(selectedItems.keyAt(i));
          files.add(fileItem);
        }
      }
      menuActionHandler.deleteFiles(files, fileListAdapter, fileSelectionManager);
      sendProgressMessage();
    }
  }

  /**
   * Sent with what 46 after clipboard and delete actions.
   */
  private void sendProgressMessage()
  {
    Message message = new Message();
    message.what = 46;
    progressHandler.sendMessage(message);
  }

  private void savePathStack()
  {
    StorageHelper.storePersistentInfo("path_stack.bin", context, pathStack);
  }

  private void loadPathStack()
  {
    // A null result is replaced by an empty stack, so later push and pop calls never meet null.
    pathStack = ((Stack) StorageHelper.getPersistentInfo("path_stack.bin", context));
    if (pathStack == null)
    {
      pathStack = new Stack();
    }
  }

  private void popSavedItemPosition()
  {
    // An empty stack yields 0, so going back past the first recorded level selects the top of the
    // list.
    if (!pathStack.isEmpty())
    {
      Integer position = (Integer) pathStack.pop();
      savedItemPosition = position.intValue();
    }
    else
    {
      savedItemPosition = 0;
    }
  }

  public void setSavedItemPosition(int position)
  {
    savedItemPosition = position;
  }

  public void runFileOperation(FileItem fileItem)
  {
    // Gives the task the current folder, adapter and selection manager along with the item to act
    // on.
    new FileOperationTask(fileItem, fileListAdapter, currentPath, context, fileSelectionManager).execute();
  }

  public void returnPickedFile(File file, int itemPosition, String path)
  {
    String extension = FileUtils.getExtension(path);
    String mimeType = FileUtils.getMimeType(path);
    boolean blackListed = FileUtils.isBlacklisted(this, path);
    String localFile;
    // The output extra carries a local path: for a VirtualFile its local copy, otherwise the path
    // as given.
    if ((file instanceof VirtualFile))
    {
      VirtualFile virtualFile = (VirtualFile) file;
      localFile = virtualFile.getLocalPath();
    }
    else
    {
      localFile = path;
    }
    // With restrictions on, a supported but disabled extension or a blacklisted path shows a
    // dialog and returns without finishing; the position push and the recent-file entry happen
    // only when the pick goes through.
    if (!noPickRestrictions)
    {
      if ((FileUtils.getSupportedExtensions().contains(extension)) && (!FileUtils.isExtensionEnabled(extension)))
      {
        RegistrationHelper.showUnsupportedFileDialog(false, this);
        return;
      }
      if (blackListed)
      {
        RegistrationHelper.showBlockedFileDialog(this);
        return;
      }
      pushSavedItemPosition(itemPosition);
      if (FileUtils.isRecentFileType(extension))
      {
        saveAsRecentFile(localFile);
      }
    }
    Intent intent = new Intent();
    // The caller gets RESULT_OK with the local path in output and the file URI plus MIME type as
    // data, replacing the RESULT_CANCELED set in onCreate.
    intent.putExtra("output", new String[] { localFile });
    intent.setDataAndType(Uri.fromFile(file), mimeType);
    setResult(RESULT_OK, intent);
    finish();
  }

  public void showToast(String message)
  {
    Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
    toast.show();
  }

  public void changeDirectory(String path, int position)
  {
    setProgressBarIndeterminateVisibility(true);
    // Pushes the position being left so Back can reselect it, then the new folder starts at
    // position 0.
    pushSavedItemPosition(position);
    savedItemPosition = 0;
    fileListAdapter.setPath(path);
    currentPath = path;
    // Virtual paths get an extra message with what and arg1 both 0 before the selection is
    // refreshed.
    if (FileUtils.isVirtualPath(currentPath))
    {
      Message message = new Message();
      message.arg1 = 0;
      progressHandler.sendMessage(message);
    }
    fileSelectionManager.refresh();
  }

  public boolean checkSdcardAvailable()
  {
    String externalStorageState = Environment.getExternalStorageState();
    boolean available;
    // Read-only mounts count as available too.
    if ((externalStorageState.equals("mounted")) || (externalStorageState.equals("mounted_ro")))
    {
      available = true;
    }
    else
    {
      // When storage is missing, a dialog is shown and the list falls back to the root before
      // false is returned.
      AlertBuilder dialogBuilder = (AlertBuilder) new AlertBuilder(this).setMessage(ResourceHelper.getStringId("sdcard_not_available"));
      int Ok = android.R.string.ok;
      SdcardDialogOkListener sdcardDialogOkListener = new SdcardDialogOkListener(this);
      Dialog alertDialog = dialogBuilder.setPositiveButton(Ok, sdcardDialogOkListener).create();
      alertDialog.show();
      currentPath = "";
      fileListAdapter.setPath(currentPath);
      available = false;
    }
    return available;
  }

  public boolean handleSdcardUnavailable(boolean parameter)
  {
    String externalStorageState = Environment.getExternalStorageState();
    boolean notMounted;
    // Returns true only when storage is neither mounted nor mounted read-only.
    if ((externalStorageState.equals("mounted")) || (externalStorageState.equals("mounted_ro")))
    {
      notMounted = false;
    }
    else
    {
      notMounted = true;
      // The multi-selection toolbar is hidden and the selection cleared. Then a folder view drops
      // to root, while a view already at root finishes the activity if parameter is true.
      View custom = findViewById(ResourceHelper.getViewId("file_list_toolbar"));
      if (custom.getVisibility() == View.VISIBLE)
      {
        custom.setVisibility(View.GONE);
      }
      fileSelectionManager.clearSelection();
      if (!"".equals(currentPath))
      {
        currentPath = "";
        fileListAdapter.setPath(currentPath);
      }
      else if (parameter)
      {
        finish();
      }
    }
    return notMounted;
  }

  public boolean isAtRoot()
  {
    boolean samePaths;
    // Root is defined only by the empty path, never by a storage directory.
    if (currentPath.equals(""))
    {
      samePaths = true;
    }
    else
    {
      samePaths = false;
    }
    return samePaths;
  }

  public void savePreferences()
  {
    // Everything sits in one try so a failure is logged instead of thrown out of onPause or
    // onSaveInstanceState; nothing reaches the file until commit at the end.
    try
    {
      RecentFilesManager.getInstance().save(this);
      SharedPreferences preferences = LormelioFileManager.getQoPreferences(this);
      SharedPreferences.Editor edit = preferences.edit();
      // Picker sessions never overwrite the browsing path saved by a normal session.
      if (!modePicker)
      {
        edit.putString("current_path", currentPath);
      }
      edit.putBoolean("registerWasClicked", registerWasClicked);
      edit.putBoolean("registerWasClicked200", registerWasClicked200);
      edit.putString("REGISTER_FirstName", firstName);
      edit.putString("REGISTER_LastName", lastName);
      edit.putString("REGISTER_Email", email);
      edit.putBoolean("REGISTER_IsChecked", isChecked);
      firstName = preferences.getString("REGISTER_FirstName", "");
      lastName = preferences.getString("REGISTER_LastName", "");
      email = preferences.getString("REGISTER_Email", "");
      isChecked = preferences.getBoolean("REGISTER_IsChecked", false);
      savePathStack();
      edit.putBoolean("is_sort_ascending", fileListAdapter.isSortAscending());
      // FILE_CUT is stored only when the clipboard holds something; prepareClipboard runs first so
      // getFileCut reflects its contents.
      if (!fileSelectionManager.isClipboardEmpty())
      {
        fileSelectionManager.prepareClipboard();
        edit.putInt("FILE_CUT", fileSelectionManager.getFileCut());
      }
      edit.putInt("sort_order_mode", fileListAdapter.getSortOrderMode());
      edit.commit();
    }
    catch (Throwable th)
    {
      Logger.getLogger().log(th);
    }
  }

  public void restorePreferences()
  {
    SharedPreferences preferences = LormelioFileManager.getQoPreferences(this);
    // Picker mode always opens at the root, ignoring the saved path.
    if (modePicker)
    {
      currentPath = "";
    }
    else
    {
      String path = preferences.getString("current_path", "");
      currentPath = path;
    }
    loadRegistrationPrefs(preferences);
    loadPathStack();
    // A missing FILE_CUT key reads as 0 before the clipboard is restored.
    fileSelectionManager.setFileCut(preferences.getInt("FILE_CUT", 0));
    fileSelectionManager.restoreClipboard();
    setProgressBarIndeterminateVisibility(true);
    // For a VIEW intent the path is not applied to the adapter here.
    if (!"android.intent.action.VIEW".equals(getIntent().getAction()))
    {
      fileListAdapter.setPath(currentPath);
      fileSelectionManager.refresh();
    }
    if (!isAtRoot())
    {
      setTitle(currentPath);
    }
    // Missing keys give sort mode 0 and a descending order.
    int sortMode = preferences.getInt("sort_order_mode", 0);
    boolean sortAscending = preferences.getBoolean("is_sort_ascending", false);
    if (fileListAdapter != null)
    {
      fileListAdapter.setSortOrder(sortMode, sortAscending);
    }
    // Once the saved sort order is applied the selection is refreshed again, but only inside a
    // folder.
    if ((fileListAdapter != null) && (currentPath.length() > 0))
    {
      fileSelectionManager.refresh();
    }
  }

  @Override
  public void finish()
  {
    // Dropping every callback and message tagged with handlerToken keeps queued tasks such as the
    // registration prompt from running after the activity finishes.
    if (handler != null)
    {
      handler.removeCallbacksAndMessages(handlerToken);
    }
    super.finish();
  }

  public int getSavedItemPosition()
  {
    return savedItemPosition;
  }

  protected void goToLegacySite(Context context)
  {
    try
    {
      // The welcome address comes from a string resource and is opened as a parsed intent; any
      // failure is logged rather than thrown.
      Intent intent = Intent
          .getIntent(this.context.getResources().getString(ResourceHelper.getStringId("QO_WELCOME_URL")));
      this.context.startActivity(intent);
    }
    catch (Throwable e)
    {
      Logger.getLogger().log(e);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 123 is handled; it reads the accounts string array from the result extras.
    if (requestCode == 123)
    {
      Bundle extras = data.getExtras();
      String[] accounts = extras.getStringArray("accounts");
      for (int i = 0; i < accounts.length; i++)
      {
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    // The title is rebuilt on a configuration change unless the tablet layout or a fixed title is
    // in use.
    if (!AppFeatures.isTabletUx() && !AppFeatures.isTitleFixed())
    {
      updateTitle();
    }
    super.onConfigurationChanged(configuration);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppConfig.init(this);
    SessionTracker.start(this);
    // Media mount, unmount and eject broadcasts for file URIs reach MediaMountReceiver until
    // onDestroy unregisters it.
    mediaMountReceiver = new MediaMountReceiver(this);
    IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
    intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    intentFilter.addAction("android.intent.action.MEDIA_EJECT");
    intentFilter.addDataScheme("file");
    registerReceiver(mediaMountReceiver, intentFilter);
    Intent intent = getIntent();
    FileUtils.setStorageListener(new StorageListener(this));
    StorageHelper.init(this, "qo");
    
    String action = intent.getAction();
    // The optional filter list from the caller is stored before any list is built.
    ArrayList filter = intent.getStringArrayListExtra("filter");
    mimeFilterHolder.setFilter(filter);
    // Beta builds without a valid license show an expiry dialog; its OK and dismiss listeners take
    // the follow-up action.
    if ((AppFeatures.isBeta()) && (!LicenseValidator.isValid(this)))
    {
      ExpiredBetaOkListener okListener = new ExpiredBetaOkListener(this);
      AlertBuilder builder = (AlertBuilder) new AlertBuilder(this)
          .setMessage(ResourceHelper.getStringId("Expired_Beta_Version"));
      final ExpiredBetaDismissListener dismissListener = new ExpiredBetaDismissListener(this);
      Dialog alertDialog = builder
          .setPositiveButton(android.R.string.ok, okListener).create();
      alertDialog.setOnDismissListener(dismissListener);
      alertDialog.show();
    }
    // These two actions switch on picker mode.
    if (("android.intent.action.GET_CONTENT".equals(action))
        || ("android.intent.action.PICK".equals(action)))
    {
      modePicker = true;
      // Starts as RESULT_CANCELED, so backing out of the picker without choosing returns a
      // cancel to the caller.
      setResult(RESULT_CANCELED);
    }
    else
    {
      modePicker = false;
    }
    showSplashIfNeeded(intent);
    menuHelper = new MenuHelper(this);
    FileUtils.init(this);
    RecentFilesManager.getInstance().load(this);
    // handler has to exist before setCustomView, which passes it to the adapter.
    handler = new Handler();
    FileUtils.initStorage(context);
    setCustomView();
    // The background init thread runs only for normal browsing, never in picker mode.
    if ((AppFeatures.isStartupThreadEnabled()) && (!modePicker))
    {
      Thread startupThread = new BackgroundInitThread(this);
      startupThread.start();
    }
    try
    {
      // A missing noPickRestrictions key reads as false; a failed lookup is logged and leaves the
      // field false.
      Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null)
      {
        Boolean value = metaData.getBoolean("noPickRestrictions");
        noPickRestrictions = value.booleanValue();
      }
    }
    catch (Exception e)
    {
      Logger.getLogger().error("getPackageInfo: ", e);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();
    int moreOptionsMenuId = ResourceHelper.getLayoutId("lormelio_menu");
    menuInflater.inflate(moreOptionsMenuId, menu);
    return true;
  }

  @Override
  protected void onDestroy()
  {
    unregisterReceiver(mediaMountReceiver);
    if (handler != null)
    {
      handler.removeCallbacksAndMessages(handlerToken);
    }
    super.onDestroy();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean pressedBackKey = true;
    SessionTracker.onUserActivity();
    // At the root every key takes the default handling, so Back leaves the activity.
    if (isAtRoot())
    {
      pressedBackKey = super.onKeyDown(keyCode, event);
    }
    else
    {
      switch (keyCode)
      {
      // Outside the root, Back moves up one folder instead of leaving the activity.
      case KeyEvent.KEYCODE_BACK:
        boolean sdcardNotAvailable;
        if (fileListAdapter == null)
        {
          finish();
        }
        // When storage is gone, handleSdcardUnavailable has already moved to root or finished, and
        // the key is consumed.
        sdcardNotAvailable = handleSdcardUnavailable(pressedBackKey);
        if (sdcardNotAvailable)
        {
          pressedBackKey = true;
          break;
        }
        popSavedItemPosition();
        // Moves to the parent of the adapter's directory; a parent of exactly / maps to the empty
        // root path, and an empty parent leaves the folder unchanged.
        String filePath = fileListAdapter.getCurrentDirectory().getParent();
        if (filePath.length() > 0)
        {
          if (filePath.equals("/"))
          {
            filePath = "";
          }
          setProgressBarIndeterminateVisibility(true);
          fileListAdapter.setPath(filePath);
          currentPath = filePath;
          fileSelectionManager.refresh();
        }
        pressedBackKey = true;
        break;
      default:
        pressedBackKey = super.onKeyDown(keyCode, event);
      }
    }
    return pressedBackKey;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Returns false after handling, leaving the framework to continue its own dispatch.
    onMenuItemSelected(item.getItemId());
    return false;
  }

  @Override
  protected void onPause()
  {
    // State is saved on every pause so it survives the process being killed while hidden.
    savePreferences();
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // The menu is rebuilt on each opening so items can be removed to fit the current state.
    menu.clear();
    onCreateOptionsMenu(menu);
    // Sort and Paste are hidden at the root and on virtual paths; Paste is also hidden in virtual
    // folders and when the clipboard is empty.
    if ((FileUtils.isVirtualPath(currentPath)) || ("".equals(currentPath)))
    {
      menu.removeItem(ResourceHelper.getMenuItemId("menu_lormelio_sort"));
      menu.removeItem(ResourceHelper.getMenuItemId("menu_paste"));
    }
    if (isVirtualFolder())
    {
      menu.removeItem(ResourceHelper.getMenuItemId("menu_paste"));
    }
    
    // hide Register functionality from menu
    if (registerWasClicked200)
    {
      menu.removeItem(ResourceHelper.getMenuItemId("menu_register"));
    }
    if (fileSelectionManager.isClipboardEmpty())
    {
      menu.removeItem(ResourceHelper.getMenuItemId("menu_paste"));
    }
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);

  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Every resume reloads list state from preferences through reinit.
    reinit();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    savePreferences();
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    SessionTracker.stop();
    super.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // Losing window focus clears list focus; regaining it moves focus back to the selected row, if
    // any.
    if (!hasFocus)
    {
      fileListView.clearFocus();
    }
    else
    {
      View selectedView = fileListView.getSelectedView();
      if (selectedView != null)
      {
        selectedView.requestFocus();
      }
    }
  }

  protected void pushSavedItemPosition(int position)
  {
    // Stored boxed because the stack is persisted as a whole.
    pathStack.push(Integer.valueOf(position));
  }

  protected void reinit()
  {
    // Reattaches the adapter and restores preferences, then selects the saved position. Inside a
    // folder, missing storage drops the view to root. Afterwards the top stack entry is popped and
    // selected, so each resume consumes one level.
    fileListView.setAdapter(fileListAdapter);
    fileListAdapter.setFileManager(this);
    restorePreferences();
    selectListItem(getSavedItemPosition());
    if (!isAtRoot())
    {
      handleSdcardUnavailable(true);
    }
    updateTitleBarControls();
    popSavedItemPosition();
    selectListItem(getSavedItemPosition());
  }

  protected void saveAsRecentFile(String path)
  {
    RecentFilesManager.getInstance().add(path, this);
  }

  protected void setCustomView()
  {
    // The adapter is created before the list exists and attached to it later, in reinit.
    fileListAdapter = new FileListAdapter(this);
    // Both features must be requested before setContentView, or the call throws.
    requestWindowFeature(Window.FEATURE_LEFT_ICON);
    if (!AppFeatures.isProgressHidden())
    {
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }
    // The spinner is turned on here; the indeterminate progress feature is requested only when
    // progress is not hidden.
    setProgressBarIndeterminateVisibility(true);
    setContentView(ResourceHelper.getLayoutId("lormelio"));
    setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ResourceHelper.getDrawableId("qo"));
    // list, contains files and folder
    fileListView = ((ListView) findViewById(ResourceHelper.getViewId("filelist")));
    // Receives progressHandler, which the constructor built.
    fileSelectionManager = new FileSelectionManager(this, progressHandler);
    fileListAdapter.setHandler(handler);
    fileListAdapter.setFileManager(this);
    // One listener object serves click, long click, selection, focus and scroll on the list.
    fileListView.setOnItemClickListener(listEventListener);
    fileListView.setOnItemLongClickListener(listEventListener);
    fileListView.setOnItemSelectedListener(listEventListener);
    fileListView.setOnFocusChangeListener(listEventListener);
    fileListView.setOnScrollListener(listEventListener);
    Button deleteMultipleButton = ((Button) findViewById(ResourceHelper
        .getViewId("delete_multiple_selection")));
    // Delete, copy and cut buttons share one listener.
    deleteMultipleButton.setOnClickListener(multiSelectionButtonListener);
    
    // Copy and Cut buttons
    Button copyMutipleButton = (Button) findViewById(ResourceHelper
    		.getViewId("copy_multiple_selection"));
    copyMutipleButton.setOnClickListener(multiSelectionButtonListener);
    Button cutMutipleButton = (Button) findViewById(ResourceHelper
    		.getViewId("cut_multiple_selection"));
    cutMutipleButton.setOnClickListener(multiSelectionButtonListener);
    
    
    // The controller must exist before updateTitleBarControls runs.
    titleBarController = new TitleBarController(this);
    updateTitleBarControls();
  }
}
