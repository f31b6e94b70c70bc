/*
 * Runs the word-processor screen: it settles which of three formats (docx, binary doc, plain text)
 * to use, builds a DocumentModel through a matching importer, and drives the page view, toolbox,
 * menus, speech and saving. A document comes in through readFile or parseDocument, which both call
 * loadDocument; that clears the ready flag, builds the model and starts loading, and handler
 * message 3 later reaches handleMessageTimed, which runs PageLoader and then onDocumentReady. The
 * documentReady flag gates touch zoom, menus and loadFile, which waits for it before exporting in
 * the same format the file was read in. The EditorHost in documentContext ties the activity, the
 * handler, the page view and the model together. A static instance set in the constructor lets the
 * static helpers reach the newest screen.
 */
package com.qo.android.quickword;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ZoomControls;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quickword.whirligig.ScrollArea;
import com.qo.android.quickword.whirligig.Whirligig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.util.exceptions.StorageException;

import unnamed.ActionHandler;
import unnamed.ActionPopup;
import unnamed.ActionPopupListener;
import unnamed.ActivityCallbacks;
import unnamed.ActivityResultCallback;
import unnamed.ActivityResultLauncher;
import unnamed.AppState;
import unnamed.BinaryDocument;
import unnamed.CameraAction;
import unnamed.CharsetDetector;
import unnamed.ClipboardContent;
import unnamed.PageLoader;
import unnamed.CompoundFileSystem;
import unnamed.CursorPosition;
import unnamed.DeferredCheckRunnable;
import unnamed.DeviceUtils;
import unnamed.DocExporter;
import unnamed.DocImporter;
import unnamed.DocumentCommandHandler;
import unnamed.DocumentExtras;
import unnamed.DocumentListener;
import unnamed.DocumentModel;
import unnamed.DocumentProperties;
import unnamed.DocxExporter;
import unnamed.DocxImporter;
import unnamed.EditorHost;
import unnamed.EntryInputStream;
import unnamed.FeatureFlags;
import unnamed.FontNameUtils;
import unnamed.GalleryAction;
import unnamed.GestureHandler;
import unnamed.HideCallback;
import unnamed.IntentUtils;
import unnamed.IoConstants;
import unnamed.LanguageUtils;
import unnamed.LayoutOptions;
import unnamed.LoadConfig;
import unnamed.MemoryUtils;
import unnamed.MenuActionHandler;
import unnamed.MimeUtils;
import unnamed.ModeController;
import unnamed.ObjectCache;
import unnamed.NewFileDialogBase;
import unnamed.PageHost;
import unnamed.PagePainter;
import unnamed.PageSetRunnable;
import unnamed.PasswordDialog;
import unnamed.PercentageCounter;
import unnamed.PopupToolbar;
import unnamed.PreferenceUtils;
import unnamed.PrimaryActionClickListener;
import unnamed.PrintSupport;
import unnamed.QuickwordActionHandler;
import unnamed.QuickwordHandler;
import unnamed.QuickwordHolder;
import unnamed.QuickwordIntListener;
import unnamed.MenuItemHandler;
import unnamed.RenderOptions;
import unnamed.SaveMenuAction;
import unnamed.SecondaryActionClickListener;
import unnamed.SendFileAction;
import unnamed.SettingsDialog;
import unnamed.SpeechController;
import unnamed.SpellChecker;
import unnamed.SpellCheckDictClickListener;
import unnamed.StorageUtils;
import unnamed.TextExporter;
import unnamed.TextImporter;
import unnamed.TextPropertyUtils;
import unnamed.ToastManager;
import unnamed.ToolbarActions;
import unnamed.UndoManager;
import unnamed.UndoStateListener;
import unnamed.VmRuntimeUtils;
import unnamed.ZoomController;

/** Activity for Quickword */
public class Quickword extends OfficeActivity implements CursorPosition, PageHost
{
    //
    // Fields
    //

    /** The DocumentContext instance */
    private EditorHost documentContext;
    /**
     * Set by the constructor to the newest Quickword, so it already points at a screen before
     * onCreate runs; the static helpers (getUndoManager, getClipboard, getEditor, clearCaches)
     * read it through getInstance.
     */
    private static Quickword instance;
    private static final Logger logger = Logger.getLogger(Quickword.class);
    private static final String className = Quickword.class.getSimpleName();
    private static String scrollPositionKey = "scroll position";

    /**
     * The undo history comes from a shared UndoManager instance rather than one per screen;
     * initViews makes the toolbox its listener and clears it, so a newly opened document starts
     * with no undo steps.
     */
    private final UndoManager undoManager = UndoManager.getInstance();
    /**
     * Upper bound for the ratio of a plain-text file's length to the free heap in canLoadStream.
     * For example, with 40,000,000 bytes available, files up to 2,000,000 bytes are accepted.
     */
    private final double maxMemoryRatio = 0.05;
    /**
     * Each loadDocument call creates a new ClipboardContent here and gives the same object to the
     * page view as its paste source; finish releases it when the screen closes.
     */
    public ClipboardContent layoutModel;
    private PageControl pageView;
    private MenuItemHandler toolbox;
    private boolean toolboxHidden = false;
    /**
     * Picks the document task that finish starts when edits have to be handled: task 3 when this
     * is 1, otherwise task 0.
     */
    private int exitMode;
    /**
     * The handler for the current mode. start/endActiveHandler call it and then refresh the page,
     * and the back key gives it a chance to consume the press. Find and back handling reset it to
     * null, so every use has to allow for null.
     */
    private ActivityCallbacks activeHandler;
    private AppState appState;
    /**
     * Extras taken from the last binary .doc that was loaded; loadDocumentModel copies them onto
     * the empty template document it builds.
     */
    private DocumentExtras sourceDocument;
    /**
     * Locale of the open document, read from the docx model or from the .doc file's language id;
     * getTtsLocale falls back to it when the speech preference gives none.
     */
    private Locale documentLocale;
    private Whirligig whirligig;
    private ModeController modeController;
    private ScrollArea scrollArea;
    private boolean resumed = false;

    /**
     * Timestamps in milliseconds, where -1 means not recorded; message 3 adds an elapsed time to
     * its log line only for a value that was set.
     */
    private long poiEndTime = -1;
    private long loadStartTime = -1;
    private boolean loaded = false;
    /**
     * Startup phase: 0 while loading, 1 once message 3 finishes the load, 2 after handleBackPress
     * begins closing. beginStartup acts only in phase 0.
     */
    private int startupState = 0;
    private ToastManager toastManager = null;
    /**
     * loadDocument sets this to false before building a model, and only onDocumentReady sets it
     * back to true.
     */
    boolean documentReady = false; // save menu should be available only after document completely loaded.
    /**
     * Set by onPause and cleared by onResume; read through isPaused.
     */
    private boolean paused = false;
    private boolean pendingDismiss = false;
    // document format: 0 = docx, 1 = doc, 2 = plain text, 3 = none
    private int saveFormat = 3;


    // Background Task (Deferred Dialog etc.)

    private PasswordDialog backgroundTask;


    // Handler State (Back Button, Start Up, Gesture)

    private GestureHandler zoomController;
    private final String defaultExtension = "docx";
    /**
     * Holds the spell-check state; initViews sets it up, and showSaveError and the back key turn
     * its bar on and off.
     */
    public SpellChecker spellCheckController = new SpellChecker(this);
    /**
     * Maps a menu item id (boxed Integer) to a QuickwordHolder. initViews registers the
     * spell-check item, and onMenuAction checks this map after its own branches, so that item
     * toggles the spell-check bar.
     */
    private final Map menuActions = new HashMap();
    /**
     * Result callbacks keyed by request code; onActivityResult removes a callback before running
     * it, so each registered callback runs at most once.
     */
    private ActivityResultLauncher activityResultHandlers = new ActivityResultLauncher(this);
    /**
     * Set to true by onMenuOpened and to false by onOptionsMenuClosed.
     */
    boolean menuShowing = false;

    //
    // Life Cycle
    //

    /** Creates a Quickword activity instance */
    public Quickword() {
        super();
        // The instance is registered before onCreate, so code run during creation that calls
        // getInstance already sees this screen.
        setInstance(this);
        // The EditorHost and the handler are linked to each other and to this activity here;
        // onCreate then passes the same handler to initActivity.
        documentContext = new EditorHost();
        handler = new QuickwordHandler(this, this);
        documentContext.activity = this;
        documentContext.handler = handler;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate, because a theme has to be in place before the
        // window's views are inflated.
        if (isHighDensity()) {
            setTheme(R.style.Title_Theme);
        }
        super.onCreate(savedInstanceState);

        // The app state object is created for each new screen and registered with ObjectCache.
        appState = new AppState();
        ObjectCache.register(appState);
        // The lines below read documentName and the intent's MIME type, so both have to be
        // available once this call returns.
        initActivity(handler, "quickword");
        // When the extension given by the intent's MIME type differs from the file name's
        // extension, the name decides the format. For example, type "application/msword" with name
        // "report.docx" compares "doc" with "docx". A name with no dot, such as "notes", yields
        // the whole name, because lastIndexOf returns -1 and substring(0) follows.
        String intentType = getIntent().getType();
        String typeExtension = MimeUtils.getExtensionForType(intentType);
        String fileFormat = documentName.substring(documentName.lastIndexOf(".") + 1);
        if (!typeExtension.equals(fileFormat)) {
            String mimeType = MimeUtils.getTypeForName(documentName);
            // For content: URIs the stream is read for one byte to check that it is not empty;
            // every other scheme counts as non-empty, so only an empty content stream named .docx
            // keeps its earlier format.
            boolean docNotEmpty = getIntent().getScheme().equals("content")
                    ? isContentNonEmpty(getIntent().getData()) : true;
            // A name ending in docx (in any letter case) switches to format 0. Otherwise the
            // format becomes plain text only when the intent's type differs from the type guessed
            // from the name and that guessed type is a text type; in any other case the format
            // stays as it was.
            if (fileFormat.equalsIgnoreCase("docx") && docNotEmpty) {
                documentContext.format = 0;
            } else if (!intentType.equalsIgnoreCase(mimeType) && MimeUtils.isTextType(mimeType)) {
                documentContext.format = 2;
            }
        }

        // Requests a 32-bit RGBA window surface for drawing the pages.
        final android.view.WindowManager.LayoutParams rLayoutParams = getWindow().getAttributes();
        rLayoutParams.format = android.graphics.PixelFormat.RGBA_8888;
        getWindow().setAttributes(rLayoutParams);
    }

    /** Whether the content behind the URI has at least one byte. */
    private boolean isContentNonEmpty(final android.net.Uri uri) {
        try {
            final InputStream in = getContentResolver().openInputStream(uri);
            try {
                return in != null && in.read() != -1;
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        // Needs initViews to have run, since both the page view and the zoom controller are built
        // there. Touch zoom is turned on only when attaching produced a touch handler.
        attachTouchHandler(pageView, zoomController);
        zoomController.settings.touchZoomEnabled = touchHandler != null;
        super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        // The theme is applied again on resume, the screen is marked running, and a page view that
        // already exists is told to resume before the superclass runs.
        if (isHighDensity()) {
            setTheme(R.style.Title_Theme);
        }
        this.resumed = true;
        this.paused = false;
        if (this.pageView != null) {
            this.pageView.resume();
        }
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    public void onPause()
    {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onStop()
    {
        // Speech output is released whenever the screen stops.
        SpeechController.release();
        super.onStop();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Configuration

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the document is not ready or cannot be edited, only a relayout is done. Otherwise
        // the zoom controls are hidden, a showing toolbox is dismissed and shown again so it is
        // placed for the new configuration, the hard-keyboard state is passed on, the soft
        // keyboard is closed, and layout and title are updated.
        if (!isLocked()) {
            this.pageView.relayout();
        }
        else {
            if (this.zoomController != null) {
                this.zoomController.hideControls();
            }
            // KEYBOARDHIDDEN_NO means a hardware keyboard is exposed; the page view uses this to
            // decide about its own input.
            final boolean isQwerty = newConfig.hardKeyboardHidden == android.content.res.Configuration.KEYBOARDHIDDEN_NO;
            if(this.toolbox != null && this.toolbox.isShowing()) {
                this.toolbox.dismiss();
                this.toolbox.show();
            }
            if(this.toolbox != null && ((PopupToolbar) this.toolbox).toolbarShowing)
                toolbox.refresh();
            this.pageView.setHardKeyboardOpen(isQwerty);
            this.pageView.getEditor().hideKeyboard();
            this.pageView.updateLayout();
            this.updateTitle();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final boolean hasContent()
    {
        // Returns true as soon as a model exists, even during loading, and while loading it also
        // runs the state check. updateMenuItems and updateToolbarState disable every item when
        // this returns false.
        if (this.documentContext != null && this.documentContext.model != null) {
            if (!documentReady) {
                TextPropertyUtils.checkState();
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean shouldSkipTouch() {
        // Touches are skipped while the zoom model is zooming or the page view is scrolling.
        return pageView != null && (pageView.getZoomModel().isZooming() || pageView.scrolling);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The gesture handler sees an event only once the document is ready, when the view is not
        // scrolling and no background-task dialog is showing. Any Throwable from it is logged, and
        // the event still goes to the superclass, so normal dispatch goes on.
        try {
            if (pageView == null) {
                return super.dispatchTouchEvent(event);
            }
            if (documentReady && !pageView.scrolling && !isDialogShown()) {
                zoomController.onTouch(event);
            }
        } catch (Throwable e) {
            Logger.getLogger().log("Error in dispatchTouchEvent: ", e);
        }
        return super.dispatchTouchEvent(event);
    }

    // Service

    @Override
    public final File loadFile(File tmpFile) throws IOException {
        // Blocks the calling thread, checking once a second, until the load either finishes or
        // fails. The ready flag is set while handler message 3 is being processed, so a caller on
        // the thread that runs those messages would wait forever.
        while (!documentReady && !documentContext.loadFailed) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A failed load is reported as an IOException, so no partial model gets exported.
        if(documentContext.loadFailed){
            throw new IOException("error on loading");
        }
        // The file is saved in the format it was loaded in.
        this.saveFormat = this.documentContext.format;

        final int format = this.saveFormat;
        // The temp file gets the extension of the target format; for example "tmp42.txt" becomes
        // "tmp42.doc" for format 1 or "tmp42.docx" for format 0. Plain text keeps the name it was
        // given.
        if(format == 1) {
            tmpFile = new File(tmpFile.getParent(), MemoryUtils.stripExtension(tmpFile.getName()) + ".doc");
        } else if(format == 0) {
            tmpFile = new File(tmpFile.getParent(), MemoryUtils.stripExtension(tmpFile.getName()) + ".docx");
        }
        // The output file is created before the switch, so a format outside 0 to 2 leaves behind
        // an empty file that is still returned.
        final FileOutputStream tmpOutStream = new FileOutputStream(tmpFile);
        switch(format) {
        case 0:
            DocxExporter docxExporter = new DocxExporter(getInstance().isNewDocument());
            documentContext.model.save(docxExporter, tmpOutStream);
            break;
        case 1:
            // The binary exporter is given a fresh document built from the bundled templates, and
            // the model writes into it.
            DocExporter docExporter = new DocExporter(getInstance().loadDocumentModel(), getInstance().isNewDocument());
            documentContext.model.save(docExporter, tmpOutStream);
            break;
        case 2:
            TextExporter textExporter = new TextExporter();
            documentContext.model.save(textExporter, tmpOutStream);
            break;
        }
        return tmpFile;
    }

    @Override
    public final ArrayList getFileList() {
        return MimeUtils.getFileTypes();
    }

    /** return PageControl associated with this Activity */
    @Override
    public final PageControl getPageControl() {
        return pageView;
    }

    @Override
    public final EditorHost getEditorHost() {
        return documentContext;
    }
    @Override
    public final Handler getHandler() {
        return handler;
    }
    @Override
    public final View getContentView() {
        return pageView;
    }
    public final Context asContext() {
        return this;
    }

    @Override
    public final float getScale() {
        // In page view the scale is the fixed page scale from ZoomController; in reflow view it is
        // the zoom model's current scale.
        return pageView.isPageView() ? ZoomController.getPageScale() : pageView.getZoomModel().getScale();
    }
    public final int getAvailableHeight() {
        // Display height minus the page view's vertical padding; for example 1280 − 16 − 16 gives
        // 1248.
        return getWindowManager().getDefaultDisplay().getHeight() - pageView.getPaddingTop() - pageView.getPaddingBottom();
    }

    // Activity Handler

    public final synchronized void releaseResources() {
    }
    public final ActivityCallbacks getActiveHandlerField() {
        return activeHandler;
    }
    public final GestureHandler getZoomControllerField() {
        return zoomController;
    }
    public final ActivityResultLauncher getActivityResultHandlers() {
        return activityResultHandlers;
    }
    public final void endActiveHandler() {
        // Both this method and startActiveHandler need a non-null activeHandler, and both redraw
        // the page afterwards so the mode change shows up.
        this.activeHandler.end();
        pageView.refresh();
    }
    public final void startActiveHandler() {
        this.activeHandler.start();
        pageView.refresh();
    }
    public final void setActiveHandler(final ActivityCallbacks activeHandler) {
        this.activeHandler = activeHandler;
    }
    /**
     * Sends the current background-task dialog to the handler again under message code 37; it does
     * nothing if no task has been started.
     */
    public final void postBackgroundTask() {
        if (backgroundTask != null) {
            final Message operation = new Message();
            operation.what = 37;
            operation.obj  = backgroundTask;
            handler.sendMessage(operation);
        }
    }
    /**
     * Wraps the thread in a new dialog, stores it so isDialogShown and postBackgroundTask can find
     * it, and hands it to the handler under message code 83. The returned dialog is the same
     * object that was stored.
     */
    public final PasswordDialog startBackgroundTask(final Thread thread, final String title) {
        backgroundTask = new PasswordDialog(this, title, thread);
        final Message operation = new Message();
        operation.what = 83;
        operation.obj = backgroundTask;
        handler.sendMessage(operation);
        return backgroundTask;
    }
    @Override
    public final void loadDocument(final Handler handler) {
        super.loadDocument(handler);
    }
    @Override
    public final QOStaticActionBar getStaticActionBar() {
        return actionBar;
    }
    @Override
    public final int getPageWidth() {
        return getAvailableWidth();
    }
    @Override
    public final void updateTitle() {
        super.updateTitle();
    }

    /** Hides the toolbox. */
    public final void hideToolbox() {
        // Marks the toolbox as hidden by this screen, so that setToolboxSuspended(false) shows it
        // again later.
        if (toolbox != null) {
            toolboxHidden = true;
            toolbox.dismiss();
        }
    }

    /** Shows the toolbox again if it is currently showing. */
    public final void restoreToolbox() {
        // Shows the toolbox only when its popup still has its showing flag set.
        if (toolbox != null && ((PopupToolbar) toolbox).toolbarShowing) {
            toolbox.show();
        }
    }

    /** Temporarily hides the toolbox, or brings it back when it was hidden this way. */
    public final void setToolboxSuspended(final boolean suspend) {
        // Suspending hides the toolbox only when it is showing, and resuming shows it only when it
        // was hidden this way or by hideToolbox. For example: suspend(true) while shown hides it
        // and sets the flag; suspend(false) shows it and clears the flag; a second suspend(false)
        // does nothing.
        if (toolbox != null) {
            if (suspend && ((PopupToolbar) toolbox).toolbarShowing) {
                toolbox.dismiss();
                toolboxHidden = true;
            } else if (!suspend && toolboxHidden) {
                toolbox.show();
                toolboxHidden = false;
            }
        }
    }

    /** Hides the turning display. */
    public final void hideWhirligig() {
        // The loading indicator is made invisible and its animation stopped; showWhirligig makes
        // it visible again.
        whirligig.setVisibility(View.INVISIBLE);
        whirligig.stop();
    }
    @Override
    public final void setLoadProgress(final int value) {
        super.setLoadProgress(value);
    }
    @Override
    public final void showLoadingProgress() {
        super.showLoadingProgress();
    }
    @Override
    public final void showSavingProgress() {
        super.showSavingProgress();
    }
    @Override
    public final void showIndeterminateProgress() {
        super.showIndeterminateProgress();
    }
    @Override
    public final void hideIndeterminateProgress() {
        super.hideIndeterminateProgress();
    }
    @Override
    public final void resetProgress() {
        super.resetProgress();
    }
    @Override
    public final void onSaveStarted() {
        // The editor is set inactive when a save begins.
        pageView.getEditor().setActive(false);
    }
    @Override
    public final void onSaveComplete() {
        // Besides save completion, this is also called after back-key actions and from
        // onDocumentReady to refresh the toolbox's menu items.
        if (toolbox != null) {
            updateMenuItems(toolbox);
        }
        // a new document asked for while this one had edits opens once they are saved
        if (pendingFileName != null) {
            // The pending name is cleared after the new document starts, so the same request does
            // not open twice.
            NewFileDialogBase.startNewDocument(this, pendingFileName);
            pendingFileName = null;
        }
    }
    @Override
    public final void onLoadStarted() {
        pageView.redraw();
    }
    @Override
    protected final void onLocaleChanged() {
    }

    @Override
    public final void setCurrentPage(final int page) {
        // Posting to the page view moves the page change onto the view's thread after the work
        // already queued there.
        pageView.post(new PageSetRunnable(this, page));
    }

    public final void openDialog(final int id) {
        // The soft keyboard is closed first, so it does not stay over the dialog.
        if (pageView != null && pageView.getEditor() != null) {
            pageView.getEditor().hideKeyboard();
        }
        showDialog(id);
    }

    /** @see android.app.Activity#onActivityResult(int, int, android.content.Intent) */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        final ActivityResultLauncher activityResultHandlers = this.activityResultHandlers;
        logger.info("onActivityResult() " + "requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
        // The callback is removed from the map as it is looked up, so a second result with the
        // same code will not find it.
        final ActivityResultCallback callback = (ActivityResultCallback) activityResultHandlers.callbacks.remove(Integer.valueOf(requestCode));
        final boolean handled = callback != null;
        if (handled) {
            callback.onResult(resultCode, data, activityResultHandlers.quickword);
        }
        if (!handled) {
            // Only results that no callback handled reach the superclass; a request code 0 with
            // result code 1 first opens the search.
            if (requestCode == 0 && resultCode == 1) {
                this.onSearchRequested();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** {@inheritDoc}  */
    @Override
    protected final void onMenuAction(final int actionId) {
        // Menu ids come from ResourceHelper lookups, not constants, so the action is chosen by an
        // if/else chain instead of a switch. After the chain, menuActions is checked for every id.
        if (actionId == ResourceHelper.getMenuItemId("menu_quickword_save")) {
            saveInLoadFormat(false);
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_save_as")) {
            // Save As uses the load format as well; saveInLoadFormat sets the same value again
            // before saving.
            saveFormat = this.documentContext.format;
            saveInLoadFormat(true);
        } else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_format")) {
            ((QuickwordActionHandler) actionHandler).showFormatDialog();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_insert_table"))
        {
            // the table toolbox: its insert tab, or where the cursor is in a table its layout tab
            if (!this.pageView.getToolbars().isVisible()) {
                // The table toolbars are shown when hidden and hidden when shown.
                this.pageView.getToolbars().onShow();
            } else {
                this.pageView.getToolbars().onHide();
            }
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_web_lookup")) {
            this.pageView.getSelectionManager().webSearch();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_paste")) {
            // Paste does nothing when the page cannot be edited. With an active selection the
            // selection is replaced by the clipboard; otherwise a paste edit is recorded with the
            // undo manager before pasting, so the step can be undone.
            if (!this.pageView.getPageActions().canEdit()) {
                // nothing copied, or the document may not be edited
            } else if (this.pageView.getSelectionManager().isActive()) {
                this.pageView.getSelectionManager().replaceWithClipboard();
            } else {
                getInstance().undoManager.addEdit(pageView.getEditor().createPasteEdit());
                this.pageView.getEditor().paste();
            }
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_copy")) {
            if (this.pageView.getSelectionManager().isActive()) {
                this.pageView.getSelectionManager().copySelection();
            }
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_cut")) {
            if (this.pageView.getSelectionManager().isActive()) {
                this.pageView.getSelectionManager().cutSelection();
            }
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_delete")) {

        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_keyboard")) {
            // The keyboard, popups, expanded action bar and toolbox are all cleared before the
            // soft keyboard is shown for the page.
            PageControl.hideSoftKeyboard();
            if (actionBar != null)
                actionBar.collapse();
            this.pageView.hidePopups();
            hideToolbox();
            this.pageView.showSoftKeyboard();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_zoom")) {
            QuickwordActionHandler.showZoom(pageView);
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_fit_to_width")) {
            // Fit to width runs the same zoom action and then shows the toolbox again.
            QuickwordActionHandler.showZoom(pageView);
            toolbox.show();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_find"))
        {
            // Find clears the keyboard, popups and action bar, lays out any active selection, and
            // drops the active handler. If showFind returns false, the system search opens
            // instead.
            PageControl.hideSoftKeyboard();
            pageView.hidePopups();
            if (actionBar != null)
                actionBar.collapse();
            if (pageView.getSelectionManager().isActive())
                pageView.getPageActions().applyLayout();
            activeHandler = null;
            if (!QuickwordActionHandler.showFind(pageView, this, dismissListener)){
                super.onSearchRequested();
            }
        }
        else if ((actionId == ResourceHelper.getMenuItemId("menu_quickword_change_view")) ||
            (actionId == ResourceHelper.getMenuItemId("menu_qw_reflow")) ||
            (actionId == ResourceHelper.getMenuItemId("menu_qw_page_view")))
        {
            // The state check runs only when the document is not ready or not editable, before the
            // view mode is switched.
            if (!getInstance().isLocked()) {
                TextPropertyUtils.checkState();
            }
            this.pageView.toggleViewMode();
            toolbox.show();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_picker")) {
            ActionHandler.showPicker(this);
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_properties")) {
            // The MIME type shown in the properties comes from the file's name, not from the
            // intent.
            final File file = getDocumentFile();
            final DocumentProperties model = IntentUtils.getProperties(this.documentContext.model);
            final String mimetype = MimeUtils.getMimeType(file.getName());
            actionHandler.showProperties(file, model, mimetype, documentName);
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_settings")) {
            new SettingsDialog(this).dialog.show();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_tts_start")) {
            startTts();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_nightmode")) {
            // A ResultReceiver made with a null Handler runs onReceiveResult on whichever thread
            // sends the result.
            IntentUtils.pickNightMode(this, new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(final int configuration, final Bundle sysColors) {
                    // The result bundle holds the two colors under "BG" and "FG", and they are
                    // passed to the page view with the chosen configuration.
                    final int bg = sysColors.getInt("BG");
                    final int fg = sysColors.getInt("FG");
                    pageView.setNightMode(configuration, bg, fg);
                }
            });
        }
        // display modes: 0 = original, 1 = negative, 2 = positive
        else if ((actionId == ResourceHelper.getMenuItemId("menu_display_original"))) {
            // Each display mode goes to the page view with the color IntentUtils gives for that
            // mode's index.
            pageView.setDisplayMode(0, IntentUtils.getDisplayColor(this, 0));
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_display_negative")) {
            pageView.setDisplayMode(1, IntentUtils.getDisplayColor(this, 1));
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_display_positive")) {
            pageView.setDisplayMode(2, IntentUtils.getDisplayColor(this, 2));
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_insert_from_gallery"))
        {
            new GalleryAction(getString(ResourceHelper.getStringId("insert_from_gallery"))).execute();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_insert_from_camera"))
        {
            new CameraAction(getString(ResourceHelper.getStringId("insert_from_camera"))).execute();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_undo")) {
            undoManager.undo();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_redo")) {
            undoManager.redo();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_print") && PrintSupport.isPrintAvailable(this)) {
            // When printing is not available this branch is skipped and the chain goes on to the
            // next checks.
            printDocument();
        }
        else if ((actionId == ResourceHelper.getMenuItemId("menu_quickword_tts_start")) || (actionId == ResourceHelper.getMenuItemId("menu_quickword_tts_start_from_more"))) {
            SpeechController.bind(pageView.getSpeechSource());
            SpeechController.bind(pageView);
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_send_file")) {
            // The file is sent right away when it has neither edits nor a new-document marker, or
            // when sharing is turned off; otherwise the sharing bar is shown. For example, an
            // edited document with sharing on opens the bar.
            if (!pageView.getEditor().isModified() && !isNewDocument() || !FeatureFlags.isSharingEnabled()) {
                sendDocument();
            }
            else {
                final SendFileAction sharingBarController = new SendFileAction(this);
                sharingBarController.show();
            }
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_page_view")) {
            pageView.toggleViewMode();
        }
        else if (actionId == ResourceHelper.getMenuItemId("menu_quickword_reflow")) {
            pageView.toggleViewMode();
        }

        // The int id is boxed to look up the map; only the spell-check item registered in
        // initViews is found, and it toggles the spell-check bar.
        final QuickwordHolder handler = (QuickwordHolder) menuActions.get(actionId);
        if(handler != null){
            handler.quickword.showSaveError();
        }
    }

    @Override
    protected final boolean canLoadStream(final InputStream inStream) {
        // Only plain text (format 2) is limited by size. Available memory is max − (total +
        // external) + free; for example max 64 MB, total 40 MB, external 4 MB and free 10 MB give
        // 30 MB, so a 1 MB file (ratio about 0.033) loads and a 2 MB file (about 0.067) is
        // refused. Other formats return true, and an IOException returns false.
        try {
            if(documentContext.format == 2) {
                final long fileSize = getStreamLength(inStream);
                final long maxMemory = Runtime.getRuntime().maxMemory();
                final long totalMemory = Runtime.getRuntime().totalMemory();
                final long freeMemory = Runtime.getRuntime().freeMemory();
                final long availableMemory = maxMemory - (totalMemory + VmRuntimeUtils.getExternalAllocatedBytes()) + freeMemory;
                if ((double) fileSize / availableMemory <= maxMemoryRatio) {
                    return true;
                }
                else {
                    Logger.getLogger().log(className, "text file size " + fileSize + " is too large; file loading aborted:");
                    return false;
                }
            }
        }
        catch (final IOException exception) {
            Logger.getLogger().log(exception);
            return false;
        }
        return true;
    }

    /** Detects the charset from a byte order mark, or by content when there is none. */
    private static Charset detectCharset(final PushbackInputStream streamCopy, final long fLength) {
        // Streams shorter than 3 bytes keep the platform default charset. The first three bytes
        // are read and pushed back, so the stream is unchanged before the byte order mark is
        // tested.
        Charset result = Charset.defaultCharset();
        int skipBytes = 0;
        boolean detected = false;
        if (fLength < 3) {
            return result;
        }
        final byte[] bom = new byte[3];
        try {
            streamCopy.read(bom);
            streamCopy.unread(bom);
        } catch (final IOException e) {
            return result;
        }

        // Byte order marks: FF FE means UTF-16LE and FE FF means UTF-16BE (both use only the first
        // two bytes); EF BB BF means UTF-8.
        if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            skipBytes = 2;
            result = Charset.forName("UTF-16LE");
            detected = true;
        } else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            skipBytes = 2;
            result = Charset.forName("UTF-16BE");
            detected = true;
        } else if (((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB)
            && (bom[2] == (byte) 0xBF))) {
            skipBytes = 3;
            result = Charset.forName("UTF-8");
            detected = true;
        }

        // A detected mark is skipped (2 or 3 bytes), so the reader does not decode it as a
        // character; a failed skip is ignored.
        if (detected) {
            try {
                streamCopy.skip(skipBytes);
            } catch (final IOException e) {
            }
        } else {
            // With no mark, up to BUFFER_SIZE bytes are sampled, given to the detector as a copy,
            // and pushed back. The pushback stream from loadDocument has exactly that capacity, so
            // the sample always fits back.
            final CharsetDetector charsetDetector = new CharsetDetector();
            try {
                final byte data[] = new byte[streamCopy.available() > IoConstants.BUFFER_SIZE ? IoConstants.BUFFER_SIZE : streamCopy.available()];
                streamCopy.read(data);
                streamCopy.unread(data);
                final ByteArrayInputStream stream = new ByteArrayInputStream(data);
                result = charsetDetector.detect(stream);
                stream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // When the detector returns null or fails, the default charset is used.
            if (result == null) {
                result = Charset.defaultCharset();
            }
        }
        return result;
    }

    /**
     * The source is the stream when parseDocument passes one, the new-document template when there
     * is neither stream nor file, and the file otherwise. Every format path ends with
     * documentContext.model set and its importer attached before startLoading.
     */
    private void loadDocument(final InputStream streamCopy, final File fileCopy) throws IOException {
        final LoadConfig newcfg = new LoadConfig();
        newcfg.layoutOptions = new LayoutOptions();
        newcfg.renderOptions = new RenderOptions();
        // The ready flag is cleared before anything else, so menus, touch zoom and loadFile treat
        // the screen as loading from this point on.
        this.documentReady = false;
        this.pageView.clearContent();
        this.pageView.resetView();
        this.loadStartTime = System.currentTimeMillis();
        Logger.getLogger().log("TESTPOINT: start loading document");
        loaded = false;
        final String tempPath = StorageUtils.getTempDir();
        // layoutModel and the page view's paste source point at the same new clipboard object.
        layoutModel = pageView.pasteSource = new ClipboardContent();
        handler.post(new DeferredCheckRunnable(this));
        switch (this.documentContext.format) {
            case 0:
                // Both word formats use paged layout; plain text uses unpaged layout.
                this.pageView.setPagedLayout(true);

                final PercentageCounter pc = new PercentageCounter(documentContext, tempPath);
                DocumentModel dc;
                if (streamCopy != null) {
                    dc = new DocumentModel(streamCopy, pc, newcfg);
                } else if (isNewDocument()) {
                    // a new document has no file: it starts from an empty one
                    final java.io.ByteArrayOutputStream empty = new java.io.ByteArrayOutputStream();
                    // A new docx has no file, so an empty XWPFDocument is written to memory and
                    // read back through the same path as any other stream.
                    new org.apache.poi.xwpf.usermodel.XWPFDocument().write(empty);
                    dc = new DocumentModel(new ByteArrayInputStream(empty.toByteArray()), pc, newcfg);
                } else {
                    dc = new DocumentModel(new FileInputStream(fileCopy),  pc, newcfg);
                }
                this.documentContext.model = dc;
                dc.setHost(documentContext);
                dc.setImporter(new DocxImporter());
                // The document's locale is taken from the docx model, for speech output.
                this.documentLocale = PageControl.detectLocale(dc);
                break;
            case 1:
                this.pageView.setPagedLayout(true);
                BinaryDocument mWPFModel = null;
                if (streamCopy != null) {
                    // A binary document passed as a stream has to be a FileInputStream, because
                    // its channel is used to read the whole file into one heap buffer; any other
                    // stream type fails the cast.
                    FileChannel file = ((FileInputStream) streamCopy).getChannel();
                    ByteBuffer bb = ByteBuffer.allocate((int) file.size());
                    file.read(bb);
                    ((Buffer) bb).rewind();
                    // The read leaves the buffer's position at its end, so it is rewound before
                    // the document parses it from the start.
                    mWPFModel = new BinaryDocument(bb, tempPath);
                }
                else if (isNewDocument()) {
                    // A new binary document is built from the bundled templates, not from a file.
                    mWPFModel = loadDocumentModel();
                }
                else {
                    mWPFModel = new BinaryDocument(new FileInputStream(fileCopy), tempPath);
                    // For a .doc read from a file, style 0's font is set to the document's font
                    // index for "Arial".
                    mWPFModel.getStyleSheet().getStyle(0).getCharacterProperties().setFontIndex((short) mWPFModel.getFontIndex("Arial"));
                }
                this.documentLocale = LanguageUtils.toLocale(mWPFModel.fileInfo.getLanguageId());
                try {
                    // The "Data" entry is copied to the temp directory's Data file, which finish
                    // deletes. A FileNotFoundException here is ignored and loading continues.
                    EntryInputStream ews = mWPFModel.getFileSystem().openEntry("Data");
                    FileOutputStream os = new FileOutputStream(StorageUtils.getTempDir() + "/Data");
                    copyStream(os, ews);
                } catch(FileNotFoundException e) {
                }
                try {
                    // When the content model has entries, they are written to the document's data
                    // file starting from offset 0 with lastEntry reset to -1. A write failure
                    // becomes a StorageException.
                    if(mWPFModel.contentModel.entries.size() != 0) {
                        FileOutputStream os = new FileOutputStream(mWPFModel.dataFile);
                        mWPFModel.writeOffset = 0;
                        mWPFModel.lastEntry = -1;
                        mWPFModel.writeEntries(mWPFModel.contentModel.getEntries(), null, os);
                        os.close();
                    }
                }
                catch (IOException e) {
                    Logger.getLogger().log(e);
                    throw new StorageException("Can't save stream, sdcard might be full", e);
                }
                // The binary source is closed once its content has been copied out; a
                // DocumentModel then takes the content model, and a DocImporter fills it from the
                // binary document.
                mWPFModel.closeSource();
                final PercentageCounter pc1 = new PercentageCounter(documentContext, tempPath);
                final DocumentModel dc1 = new DocumentModel(pc1, newcfg);
                dc1.setContentModel(mWPFModel.contentModel);
                this.documentContext.model = dc1;
                dc1.setHost(documentContext);
                // The extras are kept so that loadDocumentModel can put them on a template
                // document later.
                this.sourceDocument = mWPFModel.extras;
                dc1.setImporter(new DocImporter(dc1, mWPFModel, pc1));
                break;
            case 2:
                this.pageView.setPagedLayout(false);
                PushbackInputStream bis;
                // The pushback capacity has to be at least the sample size detectCharset pushes
                // back, so both use BUFFER_SIZE.
                final int RESERV_MEMORY = IoConstants.BUFFER_SIZE;
                if (streamCopy != null) {
                    bis = new PushbackInputStream(streamCopy, RESERV_MEMORY);
                } else {
                    bis = new PushbackInputStream(new FileInputStream(fileCopy), RESERV_MEMORY);
                }
                Charset cs;
                // An "encoding" extra in the intent overrides detection, and an empty value counts
                // as missing. An unknown name makes Charset.forName throw.
                final String charsetName = getIntent().getStringExtra("encoding");
                if(charsetName != null && charsetName.length() > 0) {
                    cs = Charset.forName(charsetName);
                } else {
                    cs = detectCharset(bis, fileSize);
                }
                this.documentContext.charset = cs;
                final InputStreamReader reader = new InputStreamReader(bis, cs);
                final PercentageCounter pc2 = new PercentageCounter(documentContext, tempPath);
                final DocumentModel dc2 = new DocumentModel(pc2, newcfg);
                this.documentContext.model = dc2;
                dc2.setHost(documentContext);
                dc2.setImporter(new TextImporter(reader, pc2, fileSize));
                break;
            default:
                break;
        }
        // Loading starts for every format once the importer is set.
        this.documentContext.model.startLoading(documentContext);
        if (this.pageView.isPageView()) {
            // The layout is marked invalid while holding the model's lock, so the drawing code
            // does not use a stale layout; postInvalidate asks for a redraw from any thread.
            synchronized (this.documentContext.model) {
                this.pageView.getLayout().setLayoutValid(false);
            }
            this.pageView.postInvalidate();
        }
    }
    /**
     * Copies in BUFFER_SIZE chunks until a read returns 0 or -1, then closes both streams. An
     * IOException becomes a StorageException.
     */
    private static void copyStream(FileOutputStream os, EntryInputStream ews) throws StorageException {
        try {
            byte b[] = new byte[IoConstants.BUFFER_SIZE];
            int nRead;

            while ((nRead = ews.read(b)) > 0)
                os.write(b, 0, nRead);
            ews.close();
            os.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new StorageException("Can't save stream, sdcard might be full", ioe);
        }
    }
    /**
     * Removes duplicates with a linear contains check, then sorts in natural String order, where
     * uppercase sorts before lowercase. For example ["b","a","B","b"] becomes ["B","a","b"].
     */
    public static ArrayList getSortedUniqueWords(){
        ArrayList allWords = getInstance().documentContext.model.getWordList().getWords();
        ArrayList<String> uniques = new ArrayList<String>();
        for (String word : (ArrayList<String>) allWords) {
            if (!uniques.contains(word)) {
                uniques.add(word);
            }
        }
        Collections.sort(uniques);
        return uniques;
    }
    /** Builds an empty binary document from the bundled templates. */
    private BinaryDocument loadDocumentModel() {
        BinaryDocument docModel = null;
        try {
            Context context = getInstance();

            CompoundFileSystem ss = new CompoundFileSystem();
            InputStream is = context.getResources().openRawResource(ResourceHelper.getRawId("worddocument"));
            byte buff[] = new byte[is.available()];
            is.read(buff);
            InputStream tableStream = context.getResources().openRawResource(ResourceHelper.getRawId("table_uni"));
            byte tableBuff[] = new byte[tableStream.available()];
            tableStream.read(tableBuff);
            ss.addEntry(new ByteArrayInputStream(buff), "WordDocument");
            ss.addEntry(new ByteArrayInputStream(tableBuff), "1Table");

            docModel = new BinaryDocument(ss, StorageUtils.getTempDir());
            docModel.extras = sourceDocument;
            if (isNewDocument() && docModel.documentProperties != null) {
                docModel.documentProperties.setCreationTime(BinaryDocument.toDttm(Calendar.getInstance()));
                if (docModel.getSummaryInfo() != null) {
                  docModel.getSummaryInfo().setDate(null);
                }
            }
        } catch (Exception e) {
            Logger.getLogger().log(e);
            docModel = null;
        }
        return docModel;
    }

    /**
     * The save uses the load format, and the selection and keyboard are closed before the save
     * begins.
     */
    public final void saveInLoadFormat(final boolean saveAs) {
        this.saveFormat = this.documentContext.format;
        prepareSave();
        saveDocument(saveAs);
    }

    @Override
    public final String getFormatName() {
        String name = ".docx";
        final int format = this.documentContext.format;
        switch (format) {
        case 0:
            name = ".docx";
            break;
        case 1:
            name = ".doc";
            break;
        case 2:
            name = ".txt";
            break;
        case 3:
            throw new RuntimeException("Unexpected type: " + format + " (mime-type: " + getIntent().getData() + ")");
        default:
            break;
        }
        return name;
    }
    @Override
    public final void setDocumentTitle(final String intentType) {
        try {
            if (intentType.equals("text/plain")) {
                documentName = getString(ResourceHelper.getStringId("defaultTxtName"));
                documentContext.format = 2;
            } else if (intentType.equals("application/msword") || intentType.equals("application/vnd.ms-word")) {
                documentName = getString(ResourceHelper.getStringId("defaultDocName"));
                documentContext.format = 1;
            } else {
                documentName = getString(ResourceHelper.getStringId("defaultDocxName"));
                documentContext.format = 0;
            }
        } catch (final Exception exception) {
            Logger.getLogger().log(exception);
        }
    }

    @Override
    public final void onContentChanged() {
    }
    @Override
    public final boolean canEditDocument() {
        return pageView != null && pageView.getEditor() != null && pageView.getEditor().isModified() && !documentContext.loadFailed;
    }
    @Override
    public final void readFile(final File path) throws IOException {
        // A file path reaches loadDocument with no stream, and parseDocument below passes a stream
        // with no file.
        loadDocument(null, path);
    }
    @Override
    public final void parseDocument(final InputStream file) throws IOException {
        loadDocument(file, null);
    }

    @Override
    public final int getAvailableWidth() {
        // Display width minus the page view's horizontal padding; getPageWidth returns this value.
        return getWindowManager().getDefaultDisplay().getWidth() - pageView.getPaddingLeft() - pageView.getPaddingRight();
    }
    public final int getViewTop() {
        // Returns the y coordinate of the page view's top edge on screen.
        int baseLine[] = new int[2];
        pageView.getLocationOnScreen(baseLine);
        return baseLine[1];
    }
    public final int getFormat() {
        // Returns 3 (none) before a document context exists.
        return documentContext != null ? documentContext.format : 3;
    }

    @Override
    public final int getCharCount() {
        return pageView.getLayout().getCharCount();
    }

    @Override
    public final String getTitleText() {
        return documentName;
    }

    public final Locale getTtsLocale() {
        // Speech locale in order of preference: the entry for the stored "ttsLanguage" index
        // (default 0), then the document's locale when that entry is null, then the device
        // default. A locale the engine does not support is replaced by locales[1].
        int ttsLanguage = PreferenceUtils.getDefaultPreferences(this).getInt("ttsLanguage", 0);
        Locale result = SpeechController.locales[ttsLanguage];

        Logger.getLogger().log("getTTSLocale: Settings locale: " + result + " Document locale: " + documentLocale);

        if (documentLocale != null && result == null) {
            result = documentLocale;
        }
        if (result == null) {
            result = Locale.getDefault();
        }

        if (!SpeechController.isSupported(result)){
            result = SpeechController.locales[1];
        }
        Logger.getLogger().log("getTTSLocale: return locale " + result);
        return result;
    }
    public static EditorHost getDocumentContext(Quickword quickword) {
        return quickword.documentContext;
    }
    public static PopupToolbar getToolbox(Quickword quickword) {
        return quickword.toolbox;
    }
    public static ActivityCallbacks getActiveHandler(Quickword quickword) {
        return quickword.activeHandler;
    }
    public static GestureHandler getZoomController(Quickword quickword) {
        return quickword.zoomController;
    }
    public static ToastManager getToastManager(Quickword quickword) {
        return quickword.toastManager;
    }
    public static ToastManager setToastManager(Quickword quickword, ToastManager toastManager) {
        quickword.toastManager = toastManager;
        return toastManager;
    }
    public static UndoManager getUndoManager() {
        return getInstance().undoManager;
    }
    public static ClipboardContent getClipboard() {
        return getInstance().layoutModel;
    }
    public static QOStaticActionBar actionBarOf(Quickword quickword) {
        return quickword.actionBar;
    }
    public static PageControl getPageView(Quickword quickword) {
        return quickword.pageView;
    }

    /**
     * Each dictionary label becomes a map with "name" and "legal". The built-in dictionary gets an
     * empty legal text; any other gets its label, a space, and the info string.
     */
    public final static List listSpellDictionaries(Quickword panel) {
        List result = new ArrayList();
        String info = panel.getResources().getString(ResourceHelper.getStringId("spell_check_dict_info"));
        String def = panel.getResources().getString(ResourceHelper.getStringId("spell_check_dict_builtin"));
        for (String dict : panel.spellCheckController.getDictionaryLabels()) {
            Map m = new HashMap();
            m.put("name", dict);
            if (!dict.equals(def)) {
                m.put("legal", dict + " " + info);
            } else {
                m.put("legal", "");
            }
            result.add(m);
        }
        return result;
    }
    /**
     * Sets visibility with update (VISIBLE or GONE) and enabled state with setItemEnabled. Most
     * items depend on the feature switch, on documentReady and on the mode controller being
     * inactive. After the first guarded read, modeController is read directly, so initViews must
     * have run.
     */
    private void updateMenuItems(ToolbarActions actionBar) {
        // The format and insert-table items are shown or hidden here only on the static action
        // bar.
        if (actionBar instanceof QOStaticActionBar) {
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_format"),
                    TextPropertyUtils.isFeatureEnabled() ? View.VISIBLE : View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert_table"),
                    TextPropertyUtils.isFeatureEnabled() ? View.VISIBLE : View.GONE);
        }
        actionBar.update(ResourceHelper.getMenuItemId("menu_undo"), TextPropertyUtils.isFeatureEnabled() ? View.VISIBLE : View.GONE);
        actionBar.update(ResourceHelper.getMenuItemId("menu_redo"), TextPropertyUtils.isFeatureEnabled() ? View.VISIBLE : View.GONE);

        final boolean modeActive = modeController == null ? false : modeController.active;
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_undo"),
                TextPropertyUtils.isFeatureEnabled() && !modeActive && getInstance().undoManager.canUndo());
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_redo"),
                TextPropertyUtils.isFeatureEnabled() && !modeActive && getInstance().undoManager.canRedo());

        actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_file"), View.VISIBLE);

        actionBar.update(ResourceHelper.getMenuItemId("menu_new"), TextPropertyUtils.isFeatureEnabled() ? View.VISIBLE : View.GONE);
        // Save is shown only with the feature on and a document URI that is not temporary.
        actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_save"),
                TextPropertyUtils.isFeatureEnabled() && !MemoryUtils.isTempUri(documentUri) ? View.VISIBLE : View.GONE);
        // Save As is hidden only when the feature is off and the URI is not temporary. For
        // example, feature off with a temporary URI still shows it.
        actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_save_as"),
                !TextPropertyUtils.isFeatureEnabled() && !MemoryUtils.isTempUri(documentUri) ? View.GONE : View.VISIBLE);
        if (!PrintSupport.isPrintAvailable(this))
            actionBar.update(ResourceHelper.getMenuItemId("menu_print"), View.GONE);

        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_file"), this.documentReady && !modeController.active);

        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_save"),
                TextPropertyUtils.isFeatureEnabled() && this.documentReady && !modeController.active && canWriteDocument());
        // Save As is enabled when the feature is on or the URI is temporary, and only after
        // loading while no mode is active.
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_save_as"),
                (TextPropertyUtils.isFeatureEnabled() || MemoryUtils.isTempUri(documentUri)) && this.documentReady && !modeController.active);

        actionBar.update(ResourceHelper.getMenuItemId("menu_pin_favorites"), MemoryUtils.isTempUri(documentUri) ? View.GONE : View.GONE);

        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_pin_favorites"), this.documentReady && !(MenuActionHandler.isPinned(this, documentUri)));
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_keyboard"), this.documentReady && !modeController.active);

        if (!pageView.hasHardwareKeyboard() && TextPropertyUtils.isFeatureEnabled())
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_keyboard"), View.VISIBLE);
        else
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_keyboard"), View.GONE);

        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_spellcheck"), this.documentReady && !modeController.active);

        // Editing counts as allowed when the feature is on and the document is ready; while
        // loading it is whatever the state check leaves in editingAllowed; with the feature off it
        // is false.
        boolean isDeviceEditable;
        if (TextPropertyUtils.isFeatureEnabled()) {
            if (!this.documentReady) {
                TextPropertyUtils.checkState();
                isDeviceEditable = documentContext.editingAllowed;
            } else {
                isDeviceEditable = true;
            }
        } else {
            isDeviceEditable = false;
        }
        // True for plain text (format 2), which disables format and insert-table here.
        final boolean showTableOptions = getInstance().getFormat() == 2;

        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_format"), isDeviceEditable && !modeController.active && !showTableOptions);
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_insert_table"), isDeviceEditable && !modeController.active && !showTableOptions);
        actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_tts_start"), View.VISIBLE);
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_tts_start"), this.documentReady && !modeController.active);
        // Plain text uses unpaged layout, so all three view-switch items are hidden for it.
        if (documentContext.format == 2) {
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_change_view"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_qw_reflow"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_qw_page_view"), View.GONE);
        } else {
            // In page view the reflow item is shown and the page-view item hidden; in reflow view
            // neither visibility is changed here.
            if (pageView.isPageView()) {
                actionBar.update(ResourceHelper.getMenuItemId("menu_qw_reflow"), View.VISIBLE);
                actionBar.update(ResourceHelper.getMenuItemId("menu_qw_page_view"), View.GONE);
            }
            final int changeViewId = ResourceHelper.getMenuItemId("menu_quickword_change_view");
            boolean changeViewEnabled;
            if (!this.documentReady) {
                TextPropertyUtils.checkState();
                changeViewEnabled = documentContext.editingAllowed && !modeController.active;
            } else {
                changeViewEnabled = !modeController.active;
            }
            actionBar.setItemEnabled(changeViewId, changeViewEnabled);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_change_view"), View.VISIBLE);
        }

        // The insert items appear only for word formats with the feature on. The camera item also
        // needs a back or front camera.
        if (documentContext.format != 2 && TextPropertyUtils.isFeatureEnabled()) {
          actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert"), View.VISIBLE);
          actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_insert"), isDeviceEditable && !modeController.active);
          actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_insert_from_camera"), (DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA)
                  || DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA_FRONT))
                  && isDeviceEditable && !modeController.active);
          actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_insert_from_gallery"), isDeviceEditable && !modeController.active);

        } else {
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert_shape"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert_chart"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_insert_table"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_track_changes"), View.GONE);
            actionBar.update(ResourceHelper.getMenuItemId("menu_quickword_header_footer"), View.GONE);
        }
        // Go-to is offered only in page view.
        if (!pageView.isPageView()) {
            actionBar.update(ResourceHelper.getMenuItemId("menu_goto"), View.GONE);
        } else {
            actionBar.update(ResourceHelper.getMenuItemId("menu_goto"), View.VISIBLE);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_goto"), this.documentReady && !modeController.active);
        }
        // Fit to width is disabled only when the document is ready, no mode is active, and the
        // view is reflow or read-only; in every other case it is enabled.
        if (this.documentReady && !modeController.active) {
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_check_spelling"), true);
            if (!pageView.isPageView() || pageView.isReadOnly()) {
                actionBar.update(ResourceHelper.getMenuItemId("menu_fit_to_width"), View.VISIBLE);
                actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_fit_to_width"), false);
            } else {
                actionBar.update(ResourceHelper.getMenuItemId("menu_fit_to_width"), View.VISIBLE);
                actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_fit_to_width"), true);
            }
        } else {
            actionBar.update(ResourceHelper.getMenuItemId("menu_fit_to_width"), View.VISIBLE);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_fit_to_width"), true);

        }
        actionBar.update(ResourceHelper.getMenuItemId("menu_fit_to_width"), View.VISIBLE);
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_display_mode"), false);
        // Find is disabled while loading, during an active mode, or while a selection is active.
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_find"),
                !this.documentReady || modeController.active || pageView.getSelectionManager().isActive() ? false : true);
        actionBar.update(ResourceHelper.getMenuItemId("check_for_updates"), View.GONE);
    }
    /**
     * Static entry point for other classes to refresh a given action bar.
     */
    public final static void updateMenu(Quickword panel, final ToolbarActions actionBar) {
        panel.updateMenuItems(actionBar);
    }

    @Override
    public final ActionPopup createActionPopup(Context context, ActionPopupListener callback) {
        return new ActionPopup(context, callback);
    }
    @Override
    protected final Bitmap renderPreview(final Rect size) {
        Bitmap image = null;

        if (pageView == null || pageView.getLayout() == null || !(pageView.getLayout() instanceof DocumentCommandHandler)) {
            return null;
        }
            final DocumentCommandHandler mc = pageView.getLayout();
            int width = size.right;
            // The page height is scaled to the preview width, plus 3. For example a 612×792 page
            // at width 306 gives 396 + 3 = 399, then raised to size.bottom if that is larger.
            int height = Math.round(mc.getPageHeight(0) * width / mc.getPageWidth(0)) + 3;
            final int bottom = size.bottom;
            if (bottom > height) {
                height = bottom;
            }
        // RGB_565 uses two bytes per pixel, so 306×400 needs 244,800 bytes. The bitmap is created
        // only when the heap headroom is larger than that; otherwise null is returned.
        final int totalRequiredMemory = width * bottom * 2;
        final long usedMemory = Runtime.getRuntime().totalMemory() + VmRuntimeUtils.getExternalAllocatedBytes();
        final long maxAvailable = Runtime.getRuntime().maxMemory();
        if (maxAvailable - usedMemory > totalRequiredMemory) {
            image = Bitmap.createBitmap(width, bottom, Bitmap.Config.RGB_565);
            if (image != null) {
                final Canvas imageCanvas = new Canvas(image);
                final PagePainter printParams = new PagePainter();
                // The bitmap is width × bottom, while the painter is given the scaled page height.
                printParams.drawItem(imageCanvas, height, 0);
            }
        }
        return image;
    }
    public final boolean isReadOnly() {
        // Read-only here means a mode is active.
        return modeController.active;
    }
    @Override
    public final boolean isLocked() {
        return documentReady && !pageView.isReadOnly();
    }

    public static void showNoOccurrenceFound(Quickword quickword) {
        // The toast is stored so that finish can cancel it.
        quickword.toastManager = ToastManager.showToast(quickword, quickword.getString(ResourceHelper.getStringId("dlg_no_occurrence_found")));
        quickword.toastManager.toast.show();
        Logger.getLogger().log("TESTPOINT: text not found");
    }

    public static Logger getLogger() {
        return logger;
    }
    public final static void beginStartup(Quickword panel) {
        // Acts only while the load is still under way: it asks the load to stop, then runs the
        // same close path as the back key.
        if (panel.startupState == 0) {
            panel.cancelLoading();
            panel.handleBackPress();
        }
    }

    /**
     * Both accessors synchronize on the class, so reads and writes of the instance are ordered
     * across threads.
     */
    public final synchronized static Quickword getInstance() {
        return instance;
    }
    private final synchronized static void setInstance(Quickword panel) {
        Quickword.instance = panel;
    }
    @Override
    public void finish() {
        if(toastManager != null) {
            toastManager.toast.cancel();
        }

        if (!canEditDocument() && !isSaveAllowed() || !TextPropertyUtils.isFeatureEnabled()) {
            File temp = new File(StorageUtils.getTempDir() + "/Data");
            if(temp.exists() )
                temp.delete();
            if (getInstance().layoutModel != null){
                getInstance().layoutModel.release();
            }
            this.releaseResources();
            super.finish();
        } else {
            if (exitMode == 1){
                runDocumentTask(3);
            }
            else {
                runDocumentTask(0);
            }
        }
    }
    @Override
    public final void updateMenuItems(final Menu menu) {
        if(toolbox != null && menu != null) {
            prepareMenu(menu);
            final boolean needDisable = !hasContent();
            final boolean showTableOptions = getFormat() == 2;
            prepareMenu(menu, needDisable, zoomController);
            if(documentContext.format == 2) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_change_view"));
            }
            // The camera item is disabled when the device has neither a back nor a front camera.
            if(!DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA) && !DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA_FRONT)){
                final MenuItem camera = menu.findItem(ResourceHelper.getMenuItemId("menu_insert_from_camera"));
                if (camera != null) {
                    camera.setEnabled(false);
                }
            }

            MenuItem camera = menu.findItem(ResourceHelper.getMenuItemId("menu_undo"));
            if (camera != null) {
                camera.setEnabled(undoManager.canUndo());
            }

            camera = menu.findItem(ResourceHelper.getMenuItemId("menu_redo"));
            if (camera != null) {
                camera.setEnabled(undoManager.canRedo());
            }

            // The view-switch item is titled for the view it switches to: in page view it reads as
            // reflow.
            final MenuItem changeView = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_change_view"));
            if (changeView != null) {
                if (pageView.isPageView()) {
                    changeView.setTitle(getString(ResourceHelper.getStringId("menu_qw_reflow")));
                    changeView.setIcon(ResourceHelper.getDrawableId("sm_toolbar_reflow_page_view"));
                } else {
                    changeView.setTitle(getString(ResourceHelper.getStringId("menu_qw_page_view")));
                    changeView.setIcon(ResourceHelper.getDrawableId("sm_toolbar_default_page_view"));
                }
            }
            if (!pageView.isPageView()) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_goto"));
            }


            // While loading, group 0 is disabled except the info item. A set of items is enabled
            // again once the layout has at least one page. The info item has to exist in the menu.
            if (!documentReady) {
                menu.setGroupEnabled(0, false);
                menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_info")).setEnabled(true);
                TextPropertyUtils.checkState();
                final boolean state = pageView.getLayout().getPageCount() > 0;
                MenuItem item;
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_keyboard"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_format"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_insert_table"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_spellcheck"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_undo"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_redo"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_display_mode"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_tts_start"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_insert"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_change_view"));
                if (item != null) {
                  item.setEnabled(state);
                }
                item = menu.findItem(ResourceHelper.getMenuItemId("menu_print"));
                if (item != null) {
                  item.setEnabled(state);
                }
            }
            // An active mode disables group 0 except the info item.
            if (modeController.active) {
                menu.setGroupEnabled(0, false);
                menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_info")).setEnabled(true);
            }

            if(!pageView.isPageView()) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_fit_to_width"));
            }
            if(pageView.hasHardwareKeyboard()) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_keyboard"));
            }
            // Plain text removes format and insert-table; for word formats in page view the text
            // state is updated.
            if (!showTableOptions) {
                getInstance();
                if (pageView.isPageView()) {
                    TextPropertyUtils.updateState();
                }
            }
            else {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_format"));
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_insert_table"));
            }
            if (!TextPropertyUtils.isFeatureEnabled()) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_undo"));
                menu.removeItem(ResourceHelper.getMenuItemId("menu_redo"));
            }
            if (showTableOptions || !TextPropertyUtils.isFeatureEnabled())
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_insert"));
            menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_display_mode"));
            if (!TextPropertyUtils.isFeatureEnabled()) {
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_spellcheck"));
            }
            if (!TextPropertyUtils.isFeatureEnabled()){
                menu.removeItem(ResourceHelper.getMenuItemId("menu_quickword_insert_table"));
            }
            if(pageView.getSelectionManager().isActive()){
                final MenuItem v = menu.findItem(ResourceHelper.getMenuItemId("menu_quickword_find"));
                v.setEnabled(false);
            }
            // Open popups and bars are closed before the toolbox is refilled from the menu and its
            // enabled states are applied.
            pageView.hidePopups();
            pageView.hideFindBar();
            pageView.hideGoToBar();
            toolbox.clearItems();
            toolbox.loadMenu(menu);
            updateToolbarState();
            toolbox.update();
        }
    }
    /**
     * Later calls override earlier ones. With no content every item is disabled. While loading,
     * all items are disabled and a set is enabled again once a page exists. Camera, read-only,
     * active mode, undo/redo and selection then narrow the result; an active mode leaves only info
     * enabled.
     */
    public final void updateToolbarState() {
        if (toolbox != null) {
            final boolean operationInProgress = !hasContent();
            if (operationInProgress) {
                toolbox.setItemsEnabled(false);
            } else {
                toolbox.setItemsEnabled(true);
                if (!documentReady) {
                    TextPropertyUtils.checkState();
                    toolbox.setItemsEnabled(false);
                    if (pageView.getLayout().getPageCount() > 0) {
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_find"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_keyboard"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_format"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_insert_table"), !pageView.isReadOnly());
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_display_mode"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_tts_start"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_insert"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_change_view"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_print"), true);
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_file"), true);
                    }
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_info"), true);
                }
                if (!DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA) && !DeviceUtils.hasFeature(getInstance(), android.content.pm.PackageManager.FEATURE_CAMERA_FRONT))
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_insert_from_camera"), false);

                if(pageView.isReadOnly())
                        toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_insert_table"), false);
                if (modeController.active) {
                    toolbox.setItemsEnabled(false);
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_info"), true);
                }
                else {
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_undo"), undoManager.canUndo());
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_redo"), undoManager.canRedo());
                }
                if (pageView.getSelectionManager().isActive()) {
                    toolbox.setItemEnabled(ResourceHelper.getMenuItemId("menu_quickword_find"), false);
                }
            }
        }
    }

    private void handleBackPress() {
        // The phase is set to closing, and the page view is prepared, before deciding whether to
        // save.
        this.startupState = 2;
        pageView.prepareExit();
        // With edits to keep and the feature on, task 0 runs. Otherwise loadFailed is set, which
        // makes canEditDocument false, so finish closes without saving; a loadFile still waiting
        // ends with an IOException.
        if (canEditDocument() || isSaveAllowed()) {
            if (TextPropertyUtils.isFeatureEnabled()){
                runDocumentTask(0);
            } else {
                documentContext.loadFailed = true;
                finish();
            }
        }
        else {
            documentContext.loadFailed = true;
            finish();
        }
    }

    /**
     * True only when the editor has changes, the undo manager holds a save point, and the change
     * count equals it; for example save point 5 with count 5 gives true.
     */
    private boolean isSaveAllowed() {
        final UndoManager undo = getInstance().undoManager;
        return pageView.getEditor().hasChanges() && undo.hasSavePoint() &&
                pageView.getEditor().getChangeCount() == undo.getSavePoint();
    }

    public final void runDocumentTask(final int operation) {
        // Each call starts a new SaveMenuAction with the operation code; finish uses 0 and 3, and
        // handleBackPress uses 0.
        new SaveMenuAction(this, operation).start();
    }

    @Override
    protected final void initActionHandler() {
        actionHandler = new QuickwordActionHandler(this);
    }

    /** Drops the layouts the paragraphs keep (LayoutUtils.createLayout), made at another layout's widths. */
    public static void clearCaches() {
        // Does nothing when there is no screen or no document context. The visitor clears each
        // paragraph's layout options and returns true so the walk goes on through the whole body.
        Quickword quickword = getInstance();
        if (quickword != null && quickword.documentContext != null) {
            unnamed.ParagraphLookup.walkParagraphs(quickword.documentContext.body, new unnamed.ParagraphVisitor() {
                @Override
                public boolean visit(unnamed.TextPosition2 position, org.apache.poi.xwpf.usermodel.XParagraph paragraph) {
                    paragraph.getProperties().layoutOptions = null;
                    return true;
                }
            });
        }
    }

    public final EditorHost getDocumentState() {
        return documentContext;
    }

    /** The page view draws again (from any thread). */
    public final void refreshDisplay() {
        pageView.postInvalidate();
    }

    public final GestureHandler getZoomController() {
        return zoomController;
    }

    /** A pinch zoom is under way: the view draws scaled until it is laid out at the new zoom. */
    public final boolean isZoomed() {
        return pageView.isFocusPending();
    }

    /** The width the reading view's text runs in. */
    public final int getContentWidth() {
        return pageView.getTextWidth();
    }

    public final int getViewportWidth() {
        return pageView.getWidth();
    }

    /** The bar over the page: the find bar. */
    public final com.qo.android.quickword.search.QWSearchBar getTopBar() {
        return pageView.getFindBar();
    }

    public final boolean isTopBarShown() {
        return pageView.isFindBarShown();
    }

    @Override
    public final void initViews() {
        // The page view has to exist first, since the context, the zoom and mode controllers, the
        // selection listener and the indicator all attach to it.
        pageView = (PageControl) findViewById(ResourceHelper.getViewId("quickwordview"));
        documentContext.setPageControl(pageView);
        pageView.setDrawingCacheEnabled(false);
        pageView.setHandler(handler);
        this.actionBar = (QOStaticActionBar) findViewById(ResourceHelper.getViewId("static_action_bar"));
        if (this.actionBar != null) {
            // The action bar reports hiding to the page view and starts out hidden.
            this.actionBar.setHideCallback((HideCallback) pageView);
            this.actionBar.setVisibility(View.GONE);
        }
        FrameLayout layout = (FrameLayout) findViewById(ResourceHelper.getViewId("qwRootFrame"));
        // The toolbox sits in the root frame and receives its menu choices through a
        // QuickwordIntListener.
        this.toolbox = new MenuItemHandler(layout, new QuickwordIntListener(this));
        int background = ResourceHelper.getColorId("QW_toolbox_background");
        this.toolbox.setBackgroundRes(background);
        if (this.toolbox != null) {
            getInstance().undoManager.setListener(this.toolbox);
            // the history is app-wide: another document's steps do not carry over to this one
            getInstance().undoManager.clear();
        }
        pageView.setActivity(this);
        // Storage is set up under "qw" before its cleanup runs.
        StorageUtils.init(this, "qw", true);
        StorageUtils.cleanUp();
        ZoomControls controls = (ZoomControls) findViewById(ResourceHelper.getViewId("qword_zoom_control"));
        // Zoom gestures act on the page view's zoom model and post through the same handler.
        zoomController = new GestureHandler(pageView.getZoomModel(), handler, controls);
        // The page view and the screen share one mode controller.
        modeController = new ModeController(this, pageView);
        pageView.modeController = modeController;
        SpeechController.bind(this);
        FontNameUtils.init(getResources());
        spellCheckController.init();
        SpellCheckDictClickListener dictListener = new SpellCheckDictClickListener(this);
        QuickwordHolder spellCheckAction = new QuickwordHolder(this);
        int spellCheckId = ResourceHelper.getMenuItemId("menu_quickword_spellcheck");
        // The spell-check item is routed through menuActions, so onMenuAction toggles the bar for
        // it.
        menuActions.put(spellCheckId, spellCheckAction);
        ((ImageButton) findViewById(ResourceHelper.getViewId("previous_misspelling_button"))).setOnClickListener(new PrimaryActionClickListener(this));
        ((ImageButton) findViewById(ResourceHelper.getViewId("next_misspelling_button"))).setOnClickListener(new SecondaryActionClickListener(this));
        ((ImageButton) findViewById(ResourceHelper.getViewId("spell_check_dictionaries_button"))).setOnClickListener(dictListener);
        pageView.getSelectionManager().addListener(new DocumentListener(this));
        scrollArea = (ScrollArea) findViewById(ResourceHelper.getViewId("scroll_view"));
        whirligig = (Whirligig) findViewById(ResourceHelper.getViewId("whirligig"));
        // The loading indicator follows the scroll area, and the page view holds a reference to
        // it.
        whirligig.setStyle(new PagePainter());
        scrollArea.setListener(whirligig);
        pageView.setWhirligig(whirligig);
    }

    @Override
    public final void setupUi() {
    }

    /** The cursor's char offset in its paragraph. */
    @Override
    public final int getPosition() {
        return pageView.getCursorController().getCursor().getCursorPos();
    }

    @Override
    public final void setPosition(final int position) {
        // Builds a new position from the current cursor with the given offset and makes it the
        // cursor.
        pageView.getCursorController().setCursor(new unnamed.TextPosition2(pageView.getCursorController().getCursor(), position));
    }

    @Override
    public final int getPageIndex() {
        return pageView.getCurrentPage();
    }

    @Override
    public final int getPageCount() {
        // The layout is brought up to date first, so the count reflects the current content.
        pageView.ensureLayout();
        return pageView.getLayout().getPageCount();
    }

    /** Whether a dialog rebuilt after a turn of the screen can still be shown on this screen. */
    public final boolean needsDialogRebuild() {
        return !isFinishing();
    }

    /** The document the screen shows (its body, its blocks), there before the file is read. */
    public final EditorHost getDocument() {
        return documentContext;
    }

    /** The editor of the open screen's page view. */
    public static PageControl.Editor getEditor() {
        return getInstance().pageView.getEditor();
    }

    /** The zoom and layout settings of the page view. */
    public final ZoomController getSettings() {
        return pageView.getZoomModel();
    }

    /** Stops the load under way: the importer's next block ends it. */
    public final void cancelLoading() {
        // beginStartup sets this before running the back-key close path.
        documentContext.closing = true;
    }

    /** Whether a dialog of the screen's own (a background task's) is showing. */
    public final boolean isDialogShown() {
        return backgroundTask != null && backgroundTask.isShowing();
    }

    /** Ends the selection and the keyboard before a save. */
    private void prepareSave() {
        if (pageView != null) {
            pageView.getSelectionManager().endSelection();
            pageView.getEditor().hideKeyboard();
        }
    }

    /** The menu that the options are prepared in is the screen's options menu. */
    private void prepareMenu(final Menu menu) {
        setOptionsMenu(menu);
    }

    /** The height of the screen's action bar. */
    public final int getToolbarHeight() {
        // Returns 0 when there is no action bar.
        return actionBar == null ? 0 : actionBar.getHeight();
    }

    /** A new document comes with the type the file manager's new-document action puts in the intent. */
    public final boolean isNewDocument() {
        return getIntent().hasExtra("com.lormelio.android.NewDocumentType");
    }
    public final boolean isPaused() {
        return paused;
    }
    public final ModeController getModeController() {
        return modeController;
    }
    public final SpellChecker getSpellCheckController() {
        return spellCheckController;
    }
    public final DocumentModel getDocumentModel() {
        return documentContext.model;
    }
    /**
     * Speech is bound both to the screen and to its page view.
     */
    public final void startTts() {
        SpeechController.bind(this);
        SpeechController.bind(pageView);
    }
    public final void showWhirligig(float progress, boolean isDetermined) {
        whirligig.setVisibility(View.VISIBLE);
        whirligig.setProgress(progress, isDetermined);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (documentContext == null || pageView == null) {
            return super.onKeyDown(keyCode, event);
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            try {
                // The long-press and tracking calls are made by reflection, so a failure is logged
                // and the key falls through to the toolbox and superclass. A long press starts
                // speech and begins tracking, and a tracked press is consumed.
                if ((Boolean)event.getClass().getDeclaredMethod("isLongPress").invoke(event)) {
                    startTts();
                    event.getClass().getDeclaredMethod("startTracking").invoke(event);
                }
                if ((Boolean)event.getClass().getDeclaredMethod("isTracking").invoke(event)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.getLogger().log("error calling eclair API ", e);
            }
            break;

        // Back closes things in this order: find bar, go-to bar, spell-check bar, active mode,
        // object selection, text selection, the active handler, then (in page view with the
        // toolbox hidden) a switch of view. Only when none applies, and the toolbox is not
        // showing, does the screen close.
        case KeyEvent.KEYCODE_BACK:
            if (pageView.isFindBarShown()) {
                if (pageView.isReplaceShown())
                    pageView.getFindBar().close();
                else
                    pageView.hideFindBar();
                // Each closed bar also rebuilds the options menu through onPrepareOptionsMenu.
                onPrepareOptionsMenu(optionsMenu);
                return true;
            }
            if (pageView.isGoToBarShown()) {
                pageView.hideGoToBar();
                onPrepareOptionsMenu(optionsMenu);
                return true;
            }
            if (spellCheckController.isEnabled()) {
                showSaveError();
                return true;
            }
            if (modeController.active) {
                endActiveHandler();
                activeHandler = null;
                onSaveComplete();
                pageView.requestFocus();
                return true;
            }
            if (pageView.hasObjectSelection()) {
                pageView.clearObjectSelection();
                pageView.getSelectionManager().endSelection();
                onSaveComplete();
                pageView.requestFocus();
                return true;
            }
            if (pageView.getSelectionManager().isActive()) {
                PageControl.cancelSelection();
                pageView.getSelectionManager().endSelection();
                onSaveComplete();
                return false;
            }
            if (activeHandler != null && activeHandler.onBackPressed()) {
                pendingDismiss = false;
                activeHandler = null;
                onSaveComplete();
                return false;
            }
            // In page view with the toolbox hidden, back switches the view instead of leaving the
            // screen.
            if (pageView.isPageView() && toolbox != null && !((PopupToolbar) toolbox).toolbarShowing) {
                pageView.toggleViewMode();
                onSaveComplete();
                return true;
            }
            // With the toolbox showing, back is passed to the toolbox's own key handling below.
            if (toolbox != null && ((PopupToolbar) toolbox).toolbarShowing) {
                break;
            }
            handleBackPress();
            return true;
        }
        // Every other key is offered to the toolbox before the superclass.
        return toolbox != null && toolbox.handleKey(keyCode) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // A tracked volume-up press is consumed when the key is released as well.
        if (documentContext == null || pageView == null) {
            return super.onKeyUp(keyCode, event);
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            try {
                if ((Boolean)event.getClass().getDeclaredMethod("isTracking").invoke(event)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.getLogger().log("error calling eclair API", e);
            }
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private final unnamed.FontPicker fontPicker = new unnamed.FontPicker(this);

    /** The text encoding chosen in the long-press menu's encoding list, which opens the text again in it. */
    public final unnamed.FontPicker getFontPicker() {
        return fontPicker;
    }

    /** The document's lists and model, as the writer saves them. */
    public final DocumentModel getDocumentWriter() {
        return getDocumentModel();
    }

    /** The screen shows without the status bar. */
    public final boolean isFullScreen() {
        return (getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The input method is connected to the page view. */
    public final boolean isInputActive() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive(pageView);
    }

    /** A hardware keyboard is open. */
    public static boolean isKeyboardOpen() {
        return getInstance().getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /** The table toolbox over the page (its insert tab, layout and styles tabs). */
    public static unnamed.ToolbarCallbacks getLayoutModel() {
        return getInstance().getPageControl().getToolbars();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Zoom controls are hidden and messages 11 and 40 are removed from the handler before the
        // menu is inflated.
        zoomController.hideControls();
        handler.removeMessages(11);
        handler.removeMessages(40);
        getMenuInflater().inflate(ResourceHelper.getMenuId("quickword_menu"), menu);
        return true;
    }


    /** Handles a load message and returns the time spent on it. */
    public final long handleMessageTimed(final Message msg) {
        // Code 2 updates the load progress and code 3 finishes the load; any Throwable is logged.
        // The return value is the time spent, counted even when a failure was caught.
        final long start = System.currentTimeMillis();
        try {
            switch (msg.what) {
                case 2:
                    PageControl.updateLoadProgress();
                    break;
                case 3:
                    // The page view places the cursor and shows the whole document (PageLoader),
                    // then the screen marks it ready (onDocumentReady).
                    if (pageView != null) {
                        new PageLoader(pageView).run();
                    }
                    // Progress is reset and the phase becomes 1 once the page loader has run.
                    super.resetProgress();
                    startupState = 1;
                    String message = "TESTPOINT Document fully loaded.";
                    // For example, a load that started at 1,000 ms and reached this point at 4,500
                    // ms logs "Time from start:3500 ms.".
                    if (loadStartTime != -1) {
                        message += "Time from start:" + (System.currentTimeMillis() - loadStartTime) + " ms. ";
                    }
                    if (poiEndTime != -1) {
                        message += "Time from end of POI:" + (System.currentTimeMillis() - poiEndTime) + " ms.";
                    }
                    Logger.getLogger().log(message);
                    break;
                default:
                    break;
            }
        } catch (final Throwable t) {
            Logger.getLogger().log(t);
        }
        return System.currentTimeMillis() - start;
    }

    /** Toggles the spell-check bar. */
    public final void showSaveError() {
        // Toggles: the bar is shown when spell check is currently off. Focus moves from the
        // toolbar to the bar, and any selection ends. The controller's state is flipped last,
        // after the views.
        boolean showSpellCheckPopup = !spellCheckController.isEnabled();
        View view = findViewById(ResourceHelper.getViewId("spelling_checking_bar"));
        view.setVisibility(showSpellCheckPopup ? View.VISIBLE : View.GONE);
        toolbox.toolbarView.setFocusable(!showSpellCheckPopup);
        toolbox.refresh();
        view.setFocusable(showSpellCheckPopup);
        if (showSpellCheckPopup) {
            view.requestFocus();
        }
        if (showSpellCheckPopup) {
            pageView.getSelectionManager().endSelection();
        }
        spellCheckController.setEnabled(showSpellCheckPopup);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The menu is rebuilt only after a menu key press, and the flag is cleared. Returning
        // false keeps the system menu from showing, because the items go to the toolbox instead.
        if (toolbox != null && menuKeyPressed) {
            menuKeyPressed = false;
            updateMenuItems(menu);
        }
        return false;
    }
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        // Builds a log line of the item titles, for example "[Find;Save;]".
        String menuList = "[";
        for(int i = 0; i < menu.size(); i++) {
            menuList += menu.getItem(i).getTitle() + ";";
        }
        Logger.getLogger().log("TESTPOINT: MENU_IS_SHOWN " + menuList + "]");

        menuShowing = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(final Menu menu) {
        Logger.getLogger().log("TESTPOINT: MENU_IS_HIDDEN");
        menuShowing = false;
        super.onOptionsMenuClosed(menu);
    }

    /** Whether the open document may be edited (TextPropertyUtils.checkState). */
    public final boolean isEditingEnabled() {
        return documentContext.editingAllowed;
    }

    /** The screen's density: pixels to a density-independent pixel. */
    public final float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onSearchRequested() {
        // Returns true in both branches, whether the find bar or the system search opened.
        if (!QuickwordActionHandler.showFind(pageView, this, dismissListener)) {
                super.onSearchRequested();
        }
        return true;
    }

    /** Whether the toolbox's popup shows over the page. */
    public final boolean isToolboxShowing() {
        return toolbox instanceof PopupToolbar && ((PopupToolbar) toolbox).toolbarShowing;
    }

    /** A long press at the page's right edge: the page jumps to that share of the document. */
    public final void onEdgeLongPress(final float y, final boolean atEdge) {
        if (atEdge && pageView != null && pageView.getHeight() > 0) {
            // The touch height as a share of the view is applied to the scrollable range. For
            // example, height 1000, total 5000 and y 250 scroll to 0.25 × 4000 = 1000; content
            // shorter than the view scrolls to 0.
            pageView.scrollTo(0, Math.round(y / pageView.getHeight() * Math.max(0, pageView.getLayout().getTotalHeight() - pageView.getHeight())));
            pageView.invalidate();
        }
    }

    /** Runs a menu action that was kept for later (DelegatingRunnable). */
    public static void performAction(final Quickword quickword, final int actionCode) {
        // Runs a stored action through the same dispatch as a menu choice.
        quickword.onMenuAction(actionCode);
    }

    /** The type of a new document to open once the save under way is done. */
    private String pendingFileName;

    /**
     * The load is finished (PageLoader's last step): the document is marked ready before the state
     * checks and the menu refresh, which depend on that flag.
     */
    public final void onDocumentReady() {
        documentReady = true;
        TextPropertyUtils.checkState();
        onSaveComplete();
        updateMenu();
    }

    /** The edits are dropped: the document closes without asking to save them. */
    public final void discardChanges() {
        if (pageView != null) {
            // Marking the editor saved clears its modified state, so finish and canEditDocument no
            // longer see edits.
            pageView.getEditor().markSaved();
        }
    }

    /** The open document, which closes through it. */
    public final EditorHost getDocumentHandler() {
        return documentContext;
    }

    /** The document has edits not yet saved (PageLoader keeps the cursor in sight then). */
    public final boolean isModified() {
        return isSavePending();
    }

    /** The document has edits to save before another one opens. */
    public final boolean isSavePending() {
        return pageView != null && pageView.getEditor().isModified();
    }

    public final void setPendingFileName(final String fileName) {
        pendingFileName = fileName;
    }

    /** Saves the document, then does the pending step (OfficeActivity's message 38). */
    public final void continueSave(final int pendingStep) {
        // The pending step is stored on the pending action before saving in the load format.
        getPendingAction().count = pendingStep;
        saveInLoadFormat(false);
    }

    /** A new document has no file to read: it is made from an empty one (readFile). */
    @Override
    protected final String getDocumentPath() {
        return isNewDocument() ? "" : null;
    }
}
