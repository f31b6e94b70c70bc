/*
 * Provides the shared base for document viewer and editor screens. Subclasses supply parsing,
 * rendering, menus and titles. initActivity builds the window, the dialogs and the media receiver,
 * then calls loadDocument. loadDocument resolves the document's uri, name and stream and starts a
 * DocumentLoader task, reporting failures to the given handler as message codes. A finished save,
 * whether from an external save activity (request codes 5 and 6 in onActivityResult) or other code
 * calling onFileSaved, posts message 38, and handleMessage then runs the follow-up chosen by
 * pendingAction.count. documentUri, documentName, fileSize, lastModified and actionInProgress are
 * shared by loading, saving, menus and sharing.
 */
package com.qo.android.quickcommon;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import org.apache.poi.util.exceptions.NoSDCardException;
import org.apache.poi.util.exceptions.StorageException;

import unnamed.IntentUtils;
import unnamed.MemoryUtils;
import unnamed.StorageUtils;
import unnamed.TouchHandlerFactory;
import unnamed.TouchHandler;
import unnamed.TouchState;
import unnamed.TouchDetector;
import unnamed.TouchDetectorCallback;
import unnamed.DocumentThumbnails;
import unnamed.PrintSupport;
import unnamed.ActivityDismissListener;
import unnamed.BitmapShowRunnable;
import unnamed.ActivityStateCopier;
import unnamed.PrintTempTask;
import unnamed.DialogCancelListener;
import unnamed.FinishOnCancelListener;
import unnamed.DialogCancelButtonListener;
import unnamed.NoOpCancelListener;
import unnamed.ActivityTimerTask;
import unnamed.CancelChainListener;
import unnamed.ActivityCounterHolder;
import unnamed.SaveSessionInitializer;
import unnamed.PopupToolbar;
import unnamed.DocumentLoadTask;
import unnamed.DocumentLoader;
import unnamed.GestureHandler;
import unnamed.TouchTarget;
import unnamed.FeatureFlags;
import unnamed.TypefaceLoader;
import unnamed.ApiLevel;
import unnamed.IoUtils;
import unnamed.DialogHelper;
import unnamed.MenuActionHandler;

public abstract class OfficeActivity extends Activity {
  /**
   * Used fonts in this list never trigger the font substitution toast in showFontWarning.
   */
  private static final ArrayList supportedFonts = new ArrayList(Arrays.asList(new String[] {"Arial", "Courier", "Courier New", "Times New Roman"}));
  /**
   * Static, so once showFontWarning clears it, no instance shows the toast again while the class
   * stays loaded.
   */
  private static boolean fontWarningShown = true;
  /**
   * Byte size from the stream or file in loadDocument, or the savedSize extra after a save; used
   * when there is no local File to measure.
   */
  protected long fileSize;
  /**
   * Not assigned in this class; subclasses must set it before showSaveError, onFileSaved or a
   * consumed touch in dispatchTouchEvent use it.
   */
  protected Handler handler;
  private Locale locale;
  private int screenWidth;
  private DialogHelper fileErrorDialog;
  private Dialog alertDialog;
  /**
   * Registered in initActivity for media mount, unmount and eject on file uris, and unregistered
   * in onDestroy.
   */
  private QABroadcastReceiver mediaReceiver;
  public TouchHandler touchHandler;
  /**
   * Stays null until attachTouchHandler gets this far; isScrolling and isZooming then answer
   * false.
   */
  private TouchState touchState;
  public Uri documentUri;
  /**
   * Set through setPrintUri and removed by deletePrintTempFile.
   */
  private Uri printUri;
  private Dialog outOfMemoryDialog;
  /**
   * Read by follow-up 3 in handleMessage to open the document just saved.
   */
  private String savedPath;
  public String documentName;
  /**
   * Starts as the intent's "last_modified" extra and is replaced by onFileSaved with the local
   * date and time of the save.
   */
  private String lastModified;
  public boolean actionInProgress;
  /**
   * Its count picks what handleMessage does after a save, from 0 (toast only) to 7 (pin the
   * document).
   */
  private ActivityCounterHolder pendingAction = new ActivityCounterHolder(this);
  /**
   * Set to 1 by the default branch of onActivityResult; a later save result then finishes the
   * activity, and both save branches reset it to 0.
   */
  protected int resultCode = 0;
  private Intent resultIntent = null;
  /**
   * Wall-clock millis of the last save toast, compared with the current time in finish.
   */
  private long lastToastTime = 0;
  protected Menu optionsMenu;
  protected MenuActionHandler actionHandler;
  protected QOStaticActionBar actionBar = null;
  protected boolean menuKeyPressed = false;
  private boolean restoreEnabled = true;
  protected PopupToolbar saveTask = null;
  protected DialogInterface.OnDismissListener dismissListener = new ActivityDismissListener(this);

  /**
   * Overrides of initActionHandler run here, before the subclass's own field initializers, so they
   * must not rely on subclass fields.
   */
  public OfficeActivity() {
    initActionHandler();
  }

  /**
   * Posts code 35 with the string id in arg1; this class's handleMessage answers only code 38.
   */
  private void showSaveError() {
    Message message = new Message();
    message.what = 35;
    message.arg1 = ResourceHelper.getStringId("file_wasnt_saved");
    this.handler.sendMessage(message);
  }

  public static Dialog getOutOfMemoryDialog(OfficeActivity activity) {
    return activity.outOfMemoryDialog;
  }

  public static Uri setPrintUri(OfficeActivity activity, Uri uri) {
    activity.printUri = uri;
    return uri;
  }

  /**
   * Shows the toast only when the used font differs from the requested one, the flag is still set
   * and the used font is not listed. Requested "Times New Roman" and used "Courier" stays silent,
   * since Courier is listed.
   */
  public static void showFontWarning(Context context, String requestedFont, String usedFont) {
    if ((!requestedFont.equals(usedFont)) && (fontWarningShown) && (!supportedFonts.contains(usedFont))) {
      Toast.makeText(context, context.getString(ResourceHelper.getStringId("font_support_message")), Toast.LENGTH_LONG).show();
      fontWarningShown = false;
    }
  }

  /**
   * Removes the item from the top level and, when parentName is given and found, from that
   * parent's submenu. Menu.removeItem ignores ids that are absent, so repeated calls are harmless.
   * A parent found by name must have a submenu.
   */
  private static void removeMenuPair(Menu menu, String parentName, String itemName) {
    int itemId = ResourceHelper.getViewId(itemName);
    menu.removeItem(itemId);
    if (!TextUtils.isEmpty(parentName)) {
      MenuItem parentItem = menu.findItem(ResourceHelper.getViewId(parentName));
      if (parentItem != null) {
        Menu subMenu = parentItem.getSubMenu();
        if (subMenu.findItem(itemId) != null) {
          subMenu.removeItem(itemId);
        }
      }
    }
  }

  /**
   * Finishes without the toast timer check in finish().
   */
  public static void finishActivity(OfficeActivity activity) {
    activity.superFinish();
  }

  public final void resetResultCode() {
    this.resultCode = 0;
  }

  /**
   * Free space is available blocks times block size. For example, 20 blocks of 4096 bytes gives
   * 81920 and passes, while 10 such blocks gives 40960 and throws. A block count of zero or less
   * is reported as no SD card. After loadFile runs, the file must be non-empty or a
   * StorageException follows.
   */
  public static void checkStorage(OfficeActivity activity, String dirPath, File file) throws IOException {
    StatFs statFs = new StatFs(dirPath);
    long availableBlocks = statFs.getAvailableBlocks();
    long freeBytes = availableBlocks * statFs.getBlockSize();
    if (statFs.getBlockCount() <= 0L) {
      Logger.getLogger().warning("ERROR saving: no SD Card");
      throw new NoSDCardException("No SDCard.");
    }
    if ((freeBytes < 50000L)) {
      Logger.getLogger().warning("ERROR by save");
      throw new StorageException("Temp file is empty.");
    }
    activity.loadFile(file);
    if (file.length() == 0L) {
      Logger.getLogger().warning(" ERROR file length==0");
      throw new StorageException("Temp file is empty.");
    }
  }

  /**
   * optionsMenu is null after onPanelClosed, and updateMenuItems then receives null.
   */
  public final void updateMenu() {
    updateMenuItems(this.optionsMenu);
  }

  /**
   * Always returns false, whatever the flag was.
   */
  public static boolean clearActionFlag(OfficeActivity activity) {
    activity.actionInProgress = false;
    return false;
  }

  /**
   * File.delete reports failure by returning false, and the result is ignored, so printUri is
   * cleared in that case too.
   */
  public static void deletePrintTempFile(OfficeActivity activity) {
    if (activity.printUri != null) {
      File printFile = new File(activity.printUri.getPath());
      try {
        printFile.delete();
        activity.printUri = null;
      } catch (Exception e) {
        Logger.getLogger().warning("Can't delete print temp file " + e.getMessage());
      }
    }
  }

  /**
   * Calls the onSaveStarted hook first. lastModified is then built as medium date, a space, and
   * time, in the user's formats. Message 38 carries the file name to handleMessage.
   */
  private void onFileSaved(String fileName) {
    onSaveStarted();
    java.text.DateFormat format = DateFormat.getMediumDateFormat(this);
    Calendar calendar = Calendar.getInstance();
    String savedTime = format.format(calendar.getTime());
    format = DateFormat.getTimeFormat(this);
    calendar = Calendar.getInstance();
    savedTime = savedTime + " " + format.format(calendar.getTime());
    this.lastModified = savedTime;
    Message message = new Message();
    message.what = 38;
    message.obj = fileName;
    this.handler.sendMessage(message);
  }

  public static boolean isPrintSupported() {
    return false;
  }

  public static void noOp() {}

  /**
   * While the save toolbar is showing, it is dismissed and the activity stays marked busy;
   * otherwise the busy flag is cleared.
   */
  public final void cancelSaveTask() {
    if ((this.saveTask != null) && (this.saveTask.toolbarShowing)) {
      this.saveTask.dismissWindow();
      this.actionInProgress = true;
      return;
    }
    this.actionInProgress = false;
  }

  /**
   * Falls back to the size recorded at load or save when there is no local file.
   */
  protected final long getFileLength(File file) {
    long length = 0L;
    if (file != null) {
      length = file.length();
    } else {
      length = this.fileSize;
    }
    return length;
  }

  /**
   * A FileInputStream gives the full channel size. Other streams give available(), which counts
   * only bytes readable without blocking. A null stream measures getDocumentFile(), which then has
   * to be non-null.
   */
  public final long getStreamLength(InputStream stream) throws IOException {
    long length = 0L;
    if (stream != null) {
      if ((stream instanceof FileInputStream)) {
        length = ((FileInputStream)stream).getChannel().size();
      } else {
        length = stream.available();
      }
    } else {
      length = getDocumentFile().length();
    }
    return length;
  }

  public final TouchState getTouchState() {
    return this.touchState;
  }

  public TouchDetector createTouchHandler(Context context, TouchDetectorCallback callback) {
    return new TouchDetector(context, callback);
  }

  public final ActivityCounterHolder getPendingAction() {
    return this.pendingAction;
  }

  protected abstract Bitmap renderPreview(Rect bounds);

  public Handler getHandler() {
    return this.handler;
  }

  public abstract View getContentView();

  public QOStaticActionBar getStaticActionBar() {
    return this.actionBar;
  }

  /**
   * Returns a File only when a document path exists and the uri is a file, a local document or not
   * a content uri; otherwise it returns null. If the path up to its last ".zip" (any case) is an
   * existing file, it throws. For example, "/sdcard/a.zip/x.doc" checks "/sdcard/a.zip". A path
   * that is itself such a file also throws.
   */
  public final File getDocumentFile() {
    File file = null;
    if (getDocumentPath() != null
        && ("file".equals(documentUri.getScheme()) || IntentUtils.isLocalDocumentUri(documentUri) || !MemoryUtils.isContentUri(documentUri))) {
      int archiveEnd = getDocumentPath().toLowerCase().lastIndexOf(".zip");
      if (archiveEnd != -1 && archiveEnd + 4 <= getDocumentPath().length()) {
        archiveEnd += 4;
        if (new File(getDocumentPath().substring(0, archiveEnd)).isFile()) {
          throw new UnsupportedOperationException("ZipFileObject is not supported!");
        }
      }
      file = new File(getDocumentPath());
    }
    return file;
  }

  public abstract File loadFile(File file) throws IOException;

  /**
   * Null here means the document is read from the content resolver stream rather than from a path.
   */
  protected String getDocumentPath() {
    return null;
  }

  public abstract ArrayList getFileList();

  protected void initActionHandler() {
    this.actionHandler = new MenuActionHandler(this);
  }

  /**
   * Thumbnails are keyed by the launching intent's data string.
   */
  public final void saveBitmap(Bitmap bitmap) {
    DocumentThumbnails.save(Uri.parse(getIntent().getDataString()), bitmap, getApplicationContext());
  }

  /**
   * Runs once from initActivity. It shows progress, resolves the uri and name and updates the
   * title. It then either opens a stream (when there is no path) or relies on the path, and starts
   * the loader. Results go to paramHandler: 15 when no stream could be opened, 16 when
   * canLoadStream rejects, and 97 after the loader starts in a version that is not full.
   */
  public void loadDocument(Handler paramHandler) {
    Intent intent = getIntent();
    this.lastModified = getIntent().getStringExtra("last_modified");
    updateScreenWidth();
    showLoadingProgress();
    this.documentUri = intent.getData();
    if (intent.getBooleanExtra("enableRestore", false)) {
      this.restoreEnabled = true;
    }
    // Logs the first decoded path segment and the process id.
    Logger.getLogger().log("TESTPOINT activity started; [path:" + Uri.decode(this.documentUri.getPathSegments().get(0)) + "] [pid:"
        + android.os.Process.myPid() + "]");
    ContentResolver resolver = getContentResolver();
    // Name source: file or local uris use the last path segment; content uris use the resolved
    // name unless it is empty; any other uri uses the local file's name.
    if (!"file".equals(this.documentUri.getScheme()) && !IntentUtils.isLocalDocumentUri(this.documentUri)) {
      if (MemoryUtils.isContentUri(this.documentUri)) {
        String fileName = IntentUtils.getFileName(this, this.documentUri);
        if (!fileName.equals("")) {
          this.documentName = fileName;
        }
      } else {
        this.documentName = getDocumentFile().getName();
      }
    } else {
      this.documentName = this.documentUri.getLastPathSegment();
    }
    updateTitle();
    InputStream stream = null;
    Message localMessage;
    try {
      // With a path, the stream stays null and the loader task reads by path.
      if (getDocumentPath() == null) {
        stream = resolver.openInputStream(this.documentUri);
      }
    } catch (FileNotFoundException e) {
      Logger.getLogger().log(e);
      localMessage = new Message();
      localMessage.what = 15;
      paramHandler.sendMessage(localMessage);
    }
    if ((getDocumentPath() == null) && (stream == null)) {
      localMessage = new Message();
      localMessage.what = 15;
      paramHandler.sendMessage(localMessage);
    } else {
      try {
        // With a null stream this measures the local file, which exists here because a path was
        // given.
        this.fileSize = getStreamLength(stream);
        if (!canLoadStream(stream)) {
          localMessage = new Message();
          localMessage.what = 16;
          paramHandler.sendMessage(localMessage);
        } else {
          // The task gets the path, the stream and paramHandler, so load results reach the same
          // handler as the error codes.
          DocumentLoader.start(new DocumentLoadTask(getDocumentPath(), stream, this, paramHandler));
          if (!FeatureFlags.isFullVersion()) {
            localMessage = new Message();
            localMessage.what = 97;
            paramHandler.sendMessage(localMessage);
          }
        }
      } catch (Exception e) {
        // Any failure while measuring or starting the load ends the activity.
        Logger.getLogger().log(e);
        finish();
      }
    }
  }

  /**
   * Window features must be requested before setContentView, which the platform enforces. The
   * content view is kept in software layers on Honeycomb and later. Any Throwable cancels the
   * result and finishes the activity.
   */
  public final void initActivity(Handler loadHandler, String layoutName) {
    try {
      Intent intent = getIntent();
      FeatureFlags.init(this);
      if (intent.getBooleanExtra("fullscreen", false)) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(layoutName));
      } else {
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(ResourceHelper.getLayoutId(layoutName));
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ResourceHelper.getDrawableId("qo"));
      }
      // Forces the content view onto a software layer on Honeycomb and later.
      if (ApiLevel.get() >= Build.VERSION_CODES.HONEYCOMB) {
        getWindow().getDecorView().findViewById(android.R.id.content).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      setDocumentTitle(intent.getType());
      setupUi();
      MemoryUtils.init(this);
      this.mediaReceiver = new QABroadcastReceiver(this);
      IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
      filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
      filter.addAction("android.intent.action.MEDIA_EJECT");
      filter.addDataScheme("file");
      registerReceiver(this.mediaReceiver, filter);
      String outOfMemoryMessage = getString(ResourceHelper.getStringId("out_of_memory"));
      // Both this dialog and alertDialog carry the out of memory message; they differ only in
      // their button and cancel listeners.
      this.outOfMemoryDialog = IntentUtils.createDialogBuilder(this).setMessage(outOfMemoryMessage)
          .setPositiveButton(android.R.string.ok, new DialogCancelListener(this)).create();
      this.outOfMemoryDialog.setOnCancelListener(new FinishOnCancelListener(this));
      // Showing and hiding at once builds each dialog's window now, so later show() calls only
      // reveal it.
      this.outOfMemoryDialog.show();
      this.outOfMemoryDialog.hide();
      this.alertDialog = IntentUtils.createDialogBuilder(this).setMessage(outOfMemoryMessage)
          .setPositiveButton(android.R.string.ok, new DialogCancelButtonListener(this)).create();
      this.alertDialog.setOnCancelListener(new NoOpCancelListener(this));
      this.alertDialog.show();
      this.alertDialog.hide();
      String cannotOpenMessage = getString(ResourceHelper.getStringId("document_cannot_be_opened"));
      this.fileErrorDialog = new DialogHelper(this, cannotOpenMessage, true);
      this.fileErrorDialog.show();
      DialogHelper errorDialog = this.fileErrorDialog;
      if (errorDialog.dialog != null) {
        errorDialog.dialog.hide();
      }
      // Views are set up before loadDocument so the load can use them.
      initViews();
      loadDocument(loadHandler);
    } catch (Throwable t) {
      Logger.getLogger().log("Exception on create: ", t);
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  public final void setOptionsMenu(Menu menu) {
    this.optionsMenu = menu;
  }

  /**
   * Rebuilds the menu from scratch through onCreateOptionsMenu, so removals never accumulate
   * across calls. Group 0 is disabled while busy. A version that is not full loses New, format,
   * save and keyboard items, plus save-as unless the uri is a content uri. A content uri always
   * loses save. For example, the full version with a file uri keeps both save and save-as.
   */
  protected final void prepareMenu(Menu paramMenu, boolean busy, GestureHandler gestureHandler) {
    if (gestureHandler != null) {
      gestureHandler.reset();
    }
    paramMenu.clear();
    onCreateOptionsMenu(paramMenu);
    if (busy) {
      paramMenu.setGroupEnabled(0, false);
    } else {
      paramMenu.setGroupEnabled(0, true);
    }
    String[] fileMenus = {"menu_quicksheet_file", "menu_quickword_file", "menu_quickpoint_file"};
    if (!FeatureFlags.isFullVersion()) {
      if (!MemoryUtils.isContentUri(this.documentUri)) {
        removeMenuPair(paramMenu, "menu_quickword_file", "menu_quickword_save_as");
        removeMenuPair(paramMenu, "menu_quicksheet_file", "menu_quicksheet_save_as");
        removeMenuPair(paramMenu, "menu_quickpoint_file", "menu_quickpoint_save_as");
      }
      removeMenuPair(paramMenu, null, "menu_new");
      int count = fileMenus.length;
      for (int index = 0; index < count; index++) {
        removeMenuPair(paramMenu, fileMenus[index], "menu_new");
      }
      removeMenuPair(paramMenu, null, "menu_quicksheet_format");
      removeMenuPair(paramMenu, "menu_quicksheet_file", "menu_quicksheet_save");
      removeMenuPair(paramMenu, null, "menu_quickword_format");
      removeMenuPair(paramMenu, "menu_quickword_file", "menu_quickword_save");
      removeMenuPair(paramMenu, null, "menu_quickword_keyboard");
      removeMenuPair(paramMenu, "menu_quickpoint_file", "menu_quickpoint_save");
    } else if (MemoryUtils.isContentUri(this.documentUri)) {
      removeMenuPair(paramMenu, "menu_quickword_file", "menu_quickword_save");
      removeMenuPair(paramMenu, "menu_quicksheet_file", "menu_quicksheet_save");
      removeMenuPair(paramMenu, "menu_quickpoint_file", "menu_quickpoint_save");
    }
    // The print item goes whenever printing is unavailable, and check_for_updates is removed in
    // every case.
    if (!PrintSupport.isPrintAvailable(this))
      paramMenu.removeItem(ResourceHelper.getViewId("menu_print"));
    removeMenuPair(paramMenu, "menu_quickword_info", "check_for_updates");
    removeMenuPair(paramMenu, "menu_quicksheet_info", "check_for_updates");
    removeMenuPair(paramMenu, "menu_info", "check_for_updates");
    MenuItem saveItem = paramMenu.findItem(ResourceHelper.getViewId("menu_quickword_save"));
    // Only the word processor's save item follows the "no_write" extra.
    if (saveItem != null) {
      saveItem.setEnabled(canWriteDocument());
    }
    // Repeats the content uri save removal for both versions; missing ids are ignored, so it has
    // no effect when already removed.
    if (MemoryUtils.isContentUri(this.documentUri)) {
      removeMenuPair(paramMenu, "menu_quickword_file", "menu_quickword_save");
      removeMenuPair(paramMenu, "menu_quicksheet_file", "menu_quicksheet_save");
      removeMenuPair(paramMenu, "menu_quickpoint_file", "menu_quickpoint_save");
    }
  }

  /**
   * The view must implement TouchTarget; otherwise the cast fails and the catch-all swallows it.
   */
  protected final void attachTouchHandler(View view, GestureHandler gestureHandler) {
    // Touch handling is optional; any failure leaves it disabled.
    try {
      this.touchHandler = TouchHandlerFactory.create();
      this.touchState = new TouchState(view, gestureHandler);
      this.touchHandler.setTouchState(this.touchState);
      this.touchHandler.attach(this, (TouchTarget)view);
    } catch (IllegalAccessException e) {
    } catch (InstantiationException e) {
    } catch (ClassNotFoundException e) {
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
    }
  }

  /**
   * The stream is closed even when parseDocument throws.
   */
  public void readFile(File file) throws IOException {
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(file);
      parseDocument(stream);
    } finally {
      IoUtils.closeQuietly(stream);
    }
  }

  public abstract void parseDocument(InputStream stream) throws IOException;

  public abstract void setDocumentTitle(String type);

  /**
   * Save-as is forced when the existing file cannot be written or the document lies in the temp
   * directory. The onLoadStarted hook runs, then a save session is built around an
   * ActivityStateCopier, whose task performs the save.
   */
  protected final void saveDocument(boolean saveAs) {
    File documentFile = getDocumentFile();
    if (documentFile != null && !documentFile.canWrite() && documentFile.exists()) {
      saveAs = true;
    } else if (isShareRestricted()) {
      saveAs = true;
    }
    onLoadStarted();
    ActivityStateCopier stateCopier = new ActivityStateCopier(this);
    SaveSessionInitializer initializer = new SaveSessionInitializer();
    initializer.target = stateCopier;
    // init() runs before target.task is read.
    initializer.init();
    initializer.target.task.saveFile(saveAs);
  }

  public final boolean isBusy() {
    return this.actionInProgress;
  }

  /**
   * Only code 38 is answered (returns true). The follow-up depends on pendingAction.count: 0 shows
   * the toast; 1 returns result 2 with the text and finishes; 2 reports the save as finished; 3
   * opens savedPath; 5 returns the stored result and finishes; 6 shares the document; 7 pins it.
   * Count 4 or any other value shows no toast.
   */
  public boolean handleMessage(Message msg) {
    String text;
    Toast toast;
    Intent sendIntent;
    String documentType;
    switch (msg.what) {
      case 38:
        String fName = (String)msg.obj;
        text = getString(ResourceHelper.getStringId("file_saved_to"), fName);
        toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        switch (this.pendingAction.count) {
          default:
            break;
          case 0:
            // Stamped so a finish() soon after can see that a toast was just shown.
            this.lastToastTime = System.currentTimeMillis();
            toast.show();
            break;
          case 1:
            toast.show();
            Intent exitIntent = new Intent();
            exitIntent.putExtra("exitFeedback", text);
            setResult(2, exitIntent);
            this.lastToastTime = System.currentTimeMillis();
            finish();
            break;
          case 2:
            toast.show();
            MenuActionHandler.onSaveFinished(this);
            break;
          case 3:
            toast.show();
            MenuActionHandler.openSavedDocument(this.savedPath, this);
            break;
          case 5:
            toast.show();
            setResult(this.resultCode, this.resultIntent);
            finish();
            break;
          case 6:
            toast.show();
            sendIntent = new Intent("android.intent.action.SEND");
            documentType = getIntent().getType();
            sendIntent.putExtra("android.intent.extra.STREAM", this.documentUri);
            sendIntent.setType(documentType);
            try {
              startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(this, ResourceHelper.getStringId("mail_account_is_not_configured"), Toast.LENGTH_LONG).show();
            }
            // Sharing is a one-shot follow-up, so the count goes back to plain toast mode.
            this.pendingAction.count = 0;
            break;
          case 7:
            toast.show();
            // Same fallback as getFileLength: the file's length, else the recorded size.
            long fileLength = 0;
            File documentFile = getDocumentFile();
            if (documentFile != null) {
              fileLength = documentFile.length();
            } else {
              fileLength = this.fileSize;
            }
            this.actionHandler.pinDocument(this.documentUri, getPackageName(), this.documentName, getIntent().getType(), this.lastModified, Long.valueOf(fileLength));
            String message = getBaseContext().getString(ResourceHelper.getStringId("document_pinned"), this.documentName);
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            break;
        }
        return true;
    }
    return false;
  }

  /**
   * Returning false makes loadDocument send code 16 instead of starting the loader.
   */
  protected boolean canLoadStream(InputStream stream) {
    return true;
  }

  public final void showMessage(int stringId) {
    DialogHelper.create(this, getString(stringId)).show();
  }

  public abstract String getTitleText();

  public abstract void updateMenuItems(Menu menu);

  public final void setSavedPath(String path) {
    this.savedPath = path;
  }

  public abstract boolean canEditDocument();

  public final String getSavedPath() {
    return this.savedPath;
  }

  /**
   * A plain substring test: any uri whose text contains the temp dir path counts, which forces
   * save-as in saveDocument.
   */
  public boolean isShareRestricted() {
    String tempPath = StorageUtils.getTempDirPath();
    return this.documentUri.toString().contains(tempPath);
  }

  public final String getLastModified() {
    return this.lastModified;
  }

  public final void showUnsupportedFormat() {
    String message = getString(ResourceHelper.getStringId("format_not_supported"));
    new DialogHelper(this, message, true).show();
  }

  /**
   * Ids are tested in order. A print id with printing unavailable falls through to onMenuAction.
   * Exceptions from any action are logged and swallowed.
   */
  public void handleOptionsItem(int item) {
    try {
      if (item == ResourceHelper.getViewId("menu_about")) {
        this.actionHandler.showAbout();
      } else if (item == ResourceHelper.getViewId("check_for_updates")) {
        this.actionHandler.checkForUpdates(getContentView());
      } else if (item == ResourceHelper.getViewId("menu_goto")) {
        this.actionHandler.showGoTo(this);
      } else if (item == ResourceHelper.getViewId("menu_help")) {
        this.actionHandler.showHelp();
      } else if ((item == ResourceHelper.getViewId("menu_print")) && PrintSupport.isPrintAvailable(this)) {
        printDocument();
      } else if (item == ResourceHelper.getViewId("menu_new")) {
        this.actionHandler.createNewDocument(this);
      } else onMenuAction(item);
    } catch (Exception e) {
      Logger.getLogger().warning("OfficeActivity.handleOptionsItemSelected failed : ");
      Logger.getLogger().log(e);
    }
  }

  /**
   * True only at exactly 2.0; densities of 1.5 or 3.0 give false.
   */
  protected final boolean isHighDensity() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.density == 2.0F;
  }

  public abstract void initViews();

  /**
   * The touch handler gets the event first when installed, when content exists and when touch is
   * not skipped. If it consumes the event, queued messages 9, 10 and 11 are dropped and the
   * gesture handler is reset; otherwise normal dispatch runs.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean handled;
    if ((this.touchHandler != null) && (hasContent()) && (!shouldSkipTouch()) && this.touchHandler.handleTouch(ev)) {
      this.handler.removeMessages(10);
      this.handler.removeMessages(9);
      this.handler.removeMessages(11);
      this.touchState.gestureHandler.reset();
      handled = true;
    } else {
      handled = super.dispatchTouchEvent(ev);
    }
    return handled;
  }

  public abstract String getFormatName();

  protected abstract void onMenuAction(int itemId);

  public final boolean isScrolling() {
    boolean scrolling;
    if (this.touchState != null) {
      scrolling = this.touchState.scrolling;
    } else {
      scrolling = false;
    }
    return scrolling;
  }

  /**
   * The window progress range is 0 to 10000, so percent is multiplied by 100. For example, 45
   * gives 4500 with the spinner shown, and 100 gives 10000 with the spinner hidden.
   */
  public void setLoadProgress(int percent) {
    setProgress(percent * 100);
    setProgressBarIndeterminateVisibility(percent < 100);
    if (percent >= 100) {
      setProgressBarIndeterminate(true);
    }
  }

  public final boolean isZooming() {
    boolean zooming;
    if (this.touchState != null) {
      zooming = this.touchState.zooming;
    } else {
      zooming = false;
    }
    return zooming;
  }

  /**
   * When the last save toast was at most 3000 ms ago, a timer task is scheduled with a delay equal
   * to the time elapsed. For example, a toast 1200 ms ago schedules it 1200 ms later. The activity
   * finishes at once either way, and the initial stamp of 0 never schedules.
   */
  @Override
  public void finish() {
    if (System.currentTimeMillis() - this.lastToastTime <= 3000L) {
      new Timer().schedule(new ActivityTimerTask(this), System.currentTimeMillis() - this.lastToastTime);
    }
    super.finish();
  }

  protected abstract boolean hasContent();

  /**
   * Failures while showing the dialog are logged rather than thrown.
   */
  public final void showErrorDialog() {
    try {
      this.fileErrorDialog.show();
      Logger.getLogger().log("TESTPOINT: File cannot be opened");
    } catch (Throwable t) {
      Logger.getLogger().log("showErrorDialog", t);
    }
  }

  public boolean shouldSkipTouch() {
    return false;
  }

  /**
   * Stores the display width less 100 pixels, e.g. 1080 gives 980.
   */
  public final void updateScreenWidth() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.screenWidth = metrics.widthPixels - 100;
  }

  /**
   * Always returns false.
   */
  public final boolean checkDisplayState() {
    ApiLevel.get();
    return false;
  }

  public abstract void onLoadStarted();

  public abstract void onSaveStarted();

  /**
   * Writable unless the launching intent carries "no_write" set to true.
   */
  public final boolean canWriteDocument() {
    return !getIntent().getBooleanExtra("no_write", false);
  }

  public abstract void setupUi();

  public void updateTitle() {
    if (IntentUtils.isRtlLocale()) {
      // right-to-left mark keeps the title aligned for RTL locales
      setTitle("\u200f" + getTitleText());
    } else {
      setTitle(getTitleText());
    }
  }

  /**
   * Code 11 is ignored. Code 6 takes the new uri, name and size from the result and records the
   * uri as the saveToUri extra for later code 5 results. Code 5 reuses that extra. Both codes then
   * post message 38, run onSaveComplete, finish if resultCode is 1 and reset the stored result.
   * Any other code forwards usable data as result 1 and finishes.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 11:
        break;
      case 6:
        String filename;
        // A cancel is silent, other codes report a save error.
        if ((resultCode == RESULT_OK) && (data != null)) {
          filename = data.getStringExtra("com.lormelio.mx.saveAsName");
          data.getExtras();
          this.documentUri = data.getData();
          getIntent().removeExtra("com.lormelio.mx.saveToUri");
          // Saved on the activity's own intent so a later request 5 result can find the
          // destination uri.
          getIntent().putExtra("com.lormelio.mx.saveToUri", this.documentUri);
          this.documentName = filename;
          updateTitle();
          long savedSize = data.getLongExtra("com.lormelio.mx.savedSize", 0);
          // A size of 0 means no size was reported, so the previous fileSize stays.
          if (savedSize != 0) {
            this.fileSize = savedSize;
          }
          onFileSaved(this.documentName);
          onSaveComplete();
          if (this.resultCode == 1) {
            finish();
          }
        } else if (resultCode != RESULT_CANCELED) {
          showSaveError();
        }
        this.resultCode = 0;
        this.resultIntent = null;
        return;
      case 5:
        // Here data must be non-null on RESULT_OK; every other result, including a cancel, reports
        // a save error.
        if (resultCode == RESULT_OK) {
          Uri previousUri;
          String saveAsName;
          long savedSize;
          previousUri = this.documentUri;
          Parcelable saveToUri = getIntent().getParcelableExtra("com.lormelio.mx.saveToUri");
          // A blank stored uri leaves documentUri unchanged; a non-blank one must be a Uri for the
          // cast.
          if ((saveToUri != null) && (!saveToUri.toString().equals(""))) {
            this.documentUri = (Uri) saveToUri;
          } else {
            this.documentUri = previousUri;
          }
          saveAsName = data.getStringExtra("com.lormelio.mx.saveAsName");
          if ((saveAsName != null) && (!saveAsName.equals(""))) {
            this.documentName = saveAsName;
          }
          updateTitle();
          savedSize = data.getLongExtra("com.lormelio.mx.savedSize", 0);
          if (savedSize != 0) {
            this.fileSize = savedSize;
          }
          onFileSaved(this.documentName);
          onSaveComplete();
          if (this.resultCode == 1) {
            finish();
          }
        } else {
          showSaveError();
        }
        this.resultCode = 0;
        this.resultIntent = null;
        return;
      default:
        if (IntentUtils.getResultData(data) != null) {
          setResult(1, data);
          this.resultCode = 1;
          this.resultIntent = data;
          finish();
        }
        return;
    }
  }

  /**
   * onLocaleChanged runs before the stored locale is updated, so it can still read the old one.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Locale newLocale = newConfig.locale;
    if (!newLocale.equals(this.locale)) {
      onLocaleChanged();
      this.locale = newLocale;
    }
  }

  /**
   * Records the starting locale for onConfigurationChanged; initActivity is not called here.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.locale = getResources().getConfiguration().locale;
    TypefaceLoader.setAssetManager(getAssets());
  }

  /**
   * Releases the receiver and the three dialogs, nulling the fields so nothing shows them after
   * destruction.
   */
  @Override
  public void onDestroy() {
    if (this.mediaReceiver != null) {
      unregisterReceiver(this.mediaReceiver);
    }
    if (this.outOfMemoryDialog != null) {
      this.outOfMemoryDialog.dismiss();
      this.outOfMemoryDialog = null;
    }
    if (this.alertDialog != null) {
      this.alertDialog.dismiss();
      this.alertDialog = null;
    }
    if (this.fileErrorDialog != null) {
      DialogHelper errorDialog = this.fileErrorDialog;
      if (errorDialog.dialog != null) {
        errorDialog.dialog.dismiss();
      }
      this.fileErrorDialog = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The flag records that the hardware menu key opened the menu.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      this.menuKeyPressed = true;
    }
    // Gives audible feedback for the hardware menu key.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    Logger.getLogger().log("TESTPOINT: MENU_IS_SHOWN");
    return super.onMenuOpened(featureId, menu);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  /**
   * Returning false lets the platform continue its normal menu item handling.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    handleOptionsItem(item.getItemId());
    Logger.getLogger().log("TESTPOINT: MENU_ITEM_SELECTED [title:" + item.getTitle() + "]");
    return false;
  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
    Logger.getLogger().log("TESTPOINT: MENU_IS_HIDDEN");
    super.onOptionsMenuClosed(menu);
  }

  /**
   * Dropping the menu makes enableMenuGroup and refreshMenuState do nothing until setOptionsMenu
   * is called again.
   */
  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    super.onPanelClosed(featureId, menu);
    this.optionsMenu = null;
  }

  // an editor's own panel (the sheet's function panel) has closed or opened: the menu follows.
  public void onPanelClosed() {
    refreshMenuState();
  }

  public void onPanelOpenedState() {
    refreshMenuState();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * The last argument requests global search rather than this activity's own search.
   */
  @Override
  public boolean onSearchRequested() {
    startSearch(null, false, null, true);
    return true;
  }

  public void showIndeterminateProgress() {
    setProgressBarIndeterminateVisibility(true);
  }

  /**
   * Progress indicators are hidden first so they do not stay behind the dialog; the cancel
   * listener is whichever was set last on this dialog.
   */
  public final void showOutOfMemoryDialog() {
    setProgressBarVisibility(false);
    setProgressBarIndeterminateVisibility(false);
    try {
      this.outOfMemoryDialog.show();
    } catch (Throwable t) {
      Logger.getLogger().log("alertOOMDialog", t);
    }
  }

  public void hideIndeterminateProgress() {
    setProgressBarIndeterminateVisibility(false);
  }

  public final void showAlertDialog() {
    setProgressBarVisibility(false);
    setProgressBarIndeterminateVisibility(false);
    try {
      this.alertDialog.show();
    } catch (Throwable t) {
      Logger.getLogger().log("alertOOMDialog", t);
    }
  }

  /**
   * The new cancel listener stays on the dialog, so later showOutOfMemoryDialog calls use it too.
   */
  public final void showCancelableOutOfMemoryDialog() {
    setProgressBarVisibility(false);
    setProgressBarIndeterminateVisibility(false);
    this.outOfMemoryDialog.setOnCancelListener(new CancelChainListener(this));
    try {
      this.outOfMemoryDialog.show();
    } catch (Throwable t) {
      Logger.getLogger().log("alertOOMDialog", t);
    }
  }

  /**
   * Only prints; nothing happens when printing is unavailable.
   */
  public final void shareIfNeeded() {
    if (PrintSupport.isPrintAvailable(this)) {
      printDocument();
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
  }

  public void resetProgress() {
    setProgressBarIndeterminate(true);
    setProgressBarVisibility(false);
    setProgressBarIndeterminateVisibility(false);
  }

  /**
   * Types that need a temporary copy go through PrintTempTask; other types print directly.
   */
  public final void printDocument() {
    String type = getIntent().getType();
    if (PrintSupport.needsPrintTask(type)) {
      new PrintTempTask(this).start(new Void[0]);
    } else {
      PrintSupport.print(this);
    }
  }

  /**
   * Group 0 holds the items that prepareMenu disables while busy.
   */
  protected final void enableMenuGroup() {
    if (this.optionsMenu != null) {
      this.optionsMenu.setGroupEnabled(0, true);
    }
  }

  /**
   * Called at the start of loadDocument: the bar starts at 0 with the spinner running.
   */
  public void showLoadingProgress() {
    setProgressBarVisibility(true);
    setProgress(0);
    setProgressBarIndeterminateVisibility(true);
  }

  /**
   * A hook for subclasses; the base only re-enables group 0 when a menu is known.
   */
  protected void refreshMenuState() {
    if (this.optionsMenu != null) {
      enableMenuGroup();
    }
  }

  public void showSavingProgress() {
    setProgressBarVisibility(true);
    setProgress(0);
    setProgressBarIndeterminateVisibility(true);
  }

  protected abstract void onLocaleChanged();

  /**
   * Content uris go to an ACTION_SEND chooser with a share uri, which is left out if null. Other
   * uris go to a send activity in this package with the uri, type and document name. A missing
   * ACTION_SEND handler shows a toast.
   */
  protected final void sendDocument() {
    String type = getIntent().getType();
    if (MemoryUtils.isContentUri(this.documentUri)) {
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType(type);
      Uri srcUri = MemoryUtils.getShareUri(this, this.documentUri);
      if (srcUri != null) {
        sendIntent.putExtra("android.intent.extra.STREAM", srcUri);
      }
      try {
        startActivity(sendIntent);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, ResourceHelper.getStringId("mail_account_is_not_configured"), Toast.LENGTH_LONG).show();
      }
    } else {
      Intent intent = new Intent();
      intent.setClassName(getPackageName(), "com.lormelio.mx.SendAttachmentActivity");
      intent.setDataAndType(this.documentUri, type);
      intent.putExtra("com.lormelio.android.SourceUri", this.documentName);
      startActivity(intent);
    }
  }

  public abstract void onSaveComplete();

  /**
   * Renders at the thumbnail size; a null preview skips the step, and a non-null one is handed to
   * a new thread.
   */
  public void generateThumbnail() {
    Bitmap preview = renderPreview(DocumentThumbnails.getThumbnailRect());
    if (preview != null) {
      new Thread(new BitmapShowRunnable(this, preview)).start();
    }
  }

  // Finishes through Activity.finish(), bypassing the overridden finish().
  private void superFinish() {
    super.finish();
  }

  // does the command of an options menu item, as a tap on it does (whether or not the menu shows
  // the item: the editors' menus fold their format items away).
  public final boolean performMenuItem(int itemId) {
    handleOptionsItem(itemId);
    return true;
  }
}
