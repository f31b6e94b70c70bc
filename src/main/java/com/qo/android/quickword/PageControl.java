/*
 * Custom view that ties a word document to its layout, drawing, input and editing.
 * DocumentCommandHandler lays the blocks out lazily: edits, resizes and zooms only mark the layout
 * invalid, and ensureLayout redoes it at the next draw or query. Drawing goes through a
 * DrawDelegate, the page delegate unless a reading view delegate is set, with the selection and
 * cursor painted over it. Keys pass to the selection, then to the input handler, then to the
 * composing input state; the Editor's edits replace block ranges through MVBaseEditor. The static
 * current field lets static methods reach the last view made.
 */
package com.qo.android.quickword;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.OverScroller;

import com.qo.android.quickword.editors.MVBaseEditor;
import com.qo.android.quickword.search.QWSearchBar;
import com.qo.android.quickword.ui.QWDragTableToolbox;
import com.qo.android.quickword.whirligig.Whirligig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

import unnamed.BaseFontFormatTab;
import unnamed.DocumentChangeListener;
import unnamed.DocumentCommandHandler;
import unnamed.DocumentModel;
import unnamed.HideCallback;
import unnamed.LanguageUtils;
import unnamed.ParagraphToolbar;
import unnamed.ScrollLayout;
import unnamed.SelectionHandleListener;
import unnamed.StyleChangeListener;
import unnamed.TextInputListener2;
import unnamed.TextPosition2;
import unnamed.ZoomController;

/**
 * The word editor's view of the document: the pages that its layout (DocumentCommandHandler) makes
 * of the document's blocks, scrolled vertically, with the cursor, the selection and the editing
 * commands (the editor) on the document's paragraphs. In page view the pages stand at their size
 * from the page set-up; in reflow view (and for plain text) the text runs in one column as wide as
 * the view.
 */
public class PageControl extends View implements HideCallback {

    /**
     * Set by each constructor to the view just made and never cleared here; the static zoom,
     * keyboard and selection methods act on it and do nothing while it is null.
     */
    private static PageControl current;

    /** Set while the view follows a drag. */
    public boolean scrolling;
    /**
     * Null until setActivity; many methods check it, but getTableToolbox, getToolbar and
     * showToolbars use it unguarded.
     */
    public Quickword quickword;
    public Handler handler;
    private Whirligig whirligig;
    /** The document's layout in pages (or one column), which draws them. */
    public final DocumentCommandHandler document;
    /**
     * One editor per view; getEditor, getTransaction and getEditController all return it.
     */
    private final Editor editor = new Editor();
    /** The selection: its range, handles, floating toolbar and menu. */
    public final unnamed.SelectionController selection;
    /** A picture is selected (a double tap on it). */
    private boolean imageSelected;
    private final CursorController cursorController = new CursorController();
    /**
     * Made by setActivity. getScale and ensureLayout treat a missing one as zoom 1, but
     * toggleViewMode, setZoom and the static zoom methods call it directly, so setActivity must
     * come first.
     */
    private ZoomController zoomModel;
    private QWSearchBar findBar;
    /** Word documents lay out in pages; plain text only in one column. */
    public boolean pageLayoutEnabled = true;
    /** In page view now (else reflow view). */
    public boolean pageLayoutMode = true;
    private boolean hardKeyboardOpen;
    private boolean zooming;
    /**
     * How many beginUpdate calls have no endUpdate yet; redraw stays quiet while it is above 0.
     */
    private int updateDepth;
    private int displayMode;
    private int background = Color.WHITE;
    private int foreground = Color.BLACK;
    /**
     * The last down point, which the loupe shows rather than the finger's current place.
     */
    private float downX;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Taps, scrolls, flings and long presses go to the TapHandler. */
    private final GestureDetector gestures;
    /**
     * Drives flings; computeScroll advances it each frame.
     */
    private final OverScroller scroller;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tableController, used by the listener below, is a field initializer and so already
        // exists when the constructor body runs.
        document = new DocumentCommandHandler(this);
        selection = new unnamed.SelectionController(this);
        // the selection's floating toolbar goes when the selection ends
        selection.addListener(new SelectionHandleListener() {
            @Override
            public void onDragStart() {
                // A new handle drag drops the cells marked by an earlier drag across a table.
                tableController.cells = null;
            }

            @Override
            public void onDragEnd() {
                hideSelectionMenu();
            }
        });
        gestures = new GestureDetector(context, new TapHandler(this));
        scroller = new OverScroller(context);
        // Focus lets the view receive key events and, in showSoftKeyboard, the input method.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The newest view replaces any earlier one as the target of the static methods.
        current = this;
    }

    // ---- the activity and its parts

    public final void setActivity(Quickword activity) {
        this.quickword = activity;
        zoomModel = new ZoomController(activity, this, false);
    }

    public final Quickword getActivity() {
        return quickword;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The screen's mode (an object being worked on), in which the menu's commands stay off. */
    public unnamed.ModeController modeController;

    /** The screen's toolbar, whose items follow the mode (ToolbarClickListener). */
    public static unnamed.MenuItemHandler getToolbarController(PageControl control) {
        // The cast fails with ClassCastException if the screen's toolbox is not a MenuItemHandler.
        return (unnamed.MenuItemHandler) Quickword.getToolbox(control.quickword);
    }

    public final void setWhirligig(Whirligig whirligig) {
        this.whirligig = whirligig;
    }

    /** The document shown, or null before loading. */
    public final DocumentModel getDocument() {
        // Null while no activity is set, so callers see the same null as before loading.
        return quickword == null ? null : quickword.getDocumentModel();
    }

    public final DocumentCommandHandler getLayout() {
        return document;
    }

    /**
     * getCommandHandler, getPageDelegate, getState, getLayout and getDocumentLayout all hand out
     * the one layout object.
     */
    public final Object getCommandHandler() {
        return document;
    }

    public final Object getPageDelegate() {
        return document;
    }

    public final DocumentCommandHandler getState() {
        return document;
    }

    public final ZoomController getZoomModel() {
        return zoomModel;
    }

    public final Editor getEditor() {
        return editor;
    }

    /** The input handler, which takes the input at the cursor (the picture inserter's). */
    public final unnamed.EditorInputHandler getEditorInputHandler() {
        // May create the handler on the way, and gives null before a document with at least one
        // block is loaded.
        return getInputHandler();
    }

    /** The edit under way, which commit() makes a step of its own (QWUndoRedoControls). */
    public final Editor getTransaction() {
        return editor;
    }

    public final unnamed.SelectionController getSelectionManager() {
        return selection;
    }

    public final unnamed.SelectionController getSelection() {
        return selection;
    }

    public final CursorController getCursorController() {
        return cursorController;
    }

    // ---- modes

    /** Paged layout for word documents, one column for plain text. */
    public final void setPagedLayout(boolean paged) {
        // All three flags take the same value, so page view, the target of a later switch and the
        // permission to switch agree; with false, toggleViewMode does nothing.
        pageLayoutEnabled = paged;
        pageLayoutMode = paged;
        plLayout = paged;
        // Dropping the delegate makes getDrawDelegate build a page delegate again, and the invalid
        // layout is redone at the next draw.
        drawDelegate = null;
        document.setLayoutValid(false);
    }

    public final boolean isPageView() {
        // True only when the document allows pages and the mode is page view.
        return pageLayoutMode && pageLayoutEnabled;
    }

    public final boolean isReflowMode() {
        return !isPageView();
    }

    /** In page view the page layout takes the zoom messages itself. */
    public final boolean isCommandMode() {
        return isPageView();
    }

    /**
     * Switches between page view and reflow view (plain text stays in one column): LayoutSwitcher
     * lays the other out in the background and puts it in place.
     */
    public final void toggleViewMode() {
        // busy makes a second toggle do nothing until it is cleared; this method only sets it.
        if (pageLayoutEnabled && !busy) {
            pageLayoutMode = !pageLayoutMode;
            plLayout = pageLayoutMode;
            // The flags flip at once while the delegate changes only when LayoutSwitcher finishes,
            // so meanwhile isReflowMode and isReflowView can disagree.
            zoomModel.switchZoomSteps(!pageLayoutMode);
            busy = true;
            layoutPending = true;
            new unnamed.LayoutSwitcher(this, "LayoutSwitcher").executeTask();
        }
    }

    /** Read only while the document is still loading or the load failed. */
    public final boolean isReadOnly() {
        DocumentModel model = getDocument();
        // quickword is never null in the last test: getDocument returns null without it, which the
        // first test catches.
        return model == null || !model.isLoaded() || quickword.getEditorHost().loadFailed;
    }

    public final boolean hasHardwareKeyboard() {
        // Reports whether the device has a QWERTY keyboard at all, not whether it is open;
        // setHardKeyboardOpen tracks that.
        return getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    public final void setHardKeyboardOpen(boolean open) {
        // While true, showSoftKeyboard does not ask for the soft keyboard.
        hardKeyboardOpen = open;
    }

    /** Display modes: 0 the document's colours, 1 negative, 2 the given colour on white. */
    public final void setDisplayMode(int mode, int color) {
        // The colour argument is used only by mode 2, where setDisplayMode(2, c) draws text in c
        // on white; any mode other than 1 and 2 gets the plain colours.
        displayMode = mode;
        if (mode == 1) {
            background = Color.BLACK;
            foreground = Color.WHITE;
        } else if (mode == 2) {
            background = Color.WHITE;
            foreground = color;
        } else {
            background = Color.WHITE;
            foreground = Color.BLACK;
        }
        invalidate();
    }

    public final void setNightMode(int mode, int bg, int fg) {
        displayMode = mode;
        // Takes the colours as given, whatever the mode number.
        background = bg;
        foreground = fg;
        invalidate();
    }

    public final int getDisplayMode() {
        return displayMode;
    }

    public final int getPageBackground() {
        return background;
    }

    public final int getTextColor() {
        return foreground;
    }

    // ---- layout and drawing

    /** Drops the layout of the previous document. */
    public final void clearContent() {
        selection.endSelection();
        // The cursor goes back to the first block's start, and the next draw rebuilds both
        // delegate and layout.
        cursorController.cursor = new TextPosition2(0, 0);
        drawDelegate = null;
        document.setLayoutValid(false);
    }

    public final void resetView() {
        scrollTo(0, 0);
        // Clears zooming, which isFocusPending reports to the tap handling.
        zooming = false;
    }

    /** Lays the document out again and draws it (PageUpdater). */
    public final void relayout() {
        if (drawDelegate != null) {
            // the reading view's nodes are laid out anew too (at the zoom now set)
            drawDelegate.clearCache();
        }
        // PageUpdater's run is called directly, on the calling thread, after the cache is cleared.
        new unnamed.PageUpdater(this).run();
    }

    /** The view that draws the pages: this one. */
    public static PageControl getRenderer(PageControl control) {
        return control;
    }

    /** Draws the pages again. */
    public final void render() {
        invalidate();
    }

    public final void updateLayout() {
        relayout();
    }

    public final void refresh() {
        invalidate();
    }

    public final void redraw() {
        if (updateDepth == 0) {
            // postInvalidate may be called from any thread.
            postInvalidate();
        }
    }

    public final void beginUpdate() {
        // Brackets a batch of changes so they cause one redraw: begin, begin, end leaves the depth
        // at 1 and draws nothing; the second end brings it to 0 and redraws.
        updateDepth++;
    }

    public final void endUpdate() {
        // An unmatched end does not take the depth below 0.
        if (updateDepth > 0) {
            updateDepth--;
        }
        redraw();
    }

    public final void reset() {
        // reset, resume, updateLayout, redrawAll and invalidateLayout all just call relayout.
        relayout();
    }

    public final void resume() {
        relayout();
    }

    public final void stop() {
        // Clears the gesture flags only; a running fling is not stopped.
        scrolling = false;
        zooming = false;
    }

    public final void prepareExit() {
        stop();
        // hideSoftKeyboard is static and acts on current, which is this view unless another was
        // made later.
        hideSoftKeyboard();
    }

    /** Lays the document out for the view's width when the layout is out of date. */
    public final void ensureLayout() {
        DocumentModel model = getDocument();
        // Nothing happens before the view has a width, so the first layout waits for the first
        // sizing; a valid layout is reused as it is.
        if (model != null && !document.isLayoutValid() && getWidth() > 0) {
            // The model's monitor is held during layout, so it cannot overlap other code that
            // locks the same model.
            synchronized (model) {
                // The layout width is the whole view width; page view and scale come from the
                // current state, with zoom 1 before setActivity.
                document.layout(model, getWidth(), isPageView(), zoomModel == null ? 1 : zoomModel.getScale());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change may change the width the text runs in, so the layout is marked stale and
        // redone at the next draw.
        document.setLayoutValid(false);
        // resized (the keyboard shown or hidden): the cursor comes back in sight once the size stands
        if (oldw > 0 && oldh > 0) {
            // The first sizing, from 0, is skipped.
            new Thread(new unnamed.DelayedPoster(this)).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout runs here first, so drawing always uses a layout for the current width.
        ensureLayout();
        // The canvas is filled first, so anything the delegate leaves undrawn shows this colour.
        canvas.drawColor(0xFF808080);
        if (getModel() != null) {
            // Draws only with a loaded model; the delegate gets the view's size and scroll to pick
            // what is in sight.
            getDrawDelegate().draw(canvas, getWidth(), getHeight(), getScrollX(), getScrollY());
        }
        // the selection's handles stand in view coordinates (the reading view draws them itself)
        if (!isReflowView()) {
            canvas.save();
            // Translating by the scroll cancels the offset the framework gives a scrolled view's
            // canvas.
            canvas.translate(getScrollX(), getScrollY());
            selection.draw(canvas, unnamed.RenderContext.DEFAULT);
            canvas.restore();
        }
        // The cursor is not drawn while a selection is active or in the reading view.
        if (inputHandler != null && !isReflowView() && !selection.isActive()) {
            // the input handler draws the cursor (and the composing underline) in view coordinates
            canvas.save();
            // Only the vertical scroll is cancelled, so the cursor's x stays in content
            // coordinates.
            canvas.translate(0, getScrollY());
            inputHandler.drawCursor(canvas);
            canvas.restore();
        }
    }

    // ---- pages and scrolling

    public final void setPage(int page) {
        // The layout is made first so page count and tops are known; a page out of range is
        // ignored, and otherwise the view also returns to the left edge.
        ensureLayout();
        if (page >= 0 && page < document.getPageCount()) {
            scrollTo(0, Math.round(document.getPageTop(page)));
            invalidate();
        }
    }

    /** The page shown at the top of the view. */
    public final int getCurrentPage() {
        ensureLayout();
        // The page is found from the vertical scroll alone.
        return document.getPageAt(getScrollY());
    }

    /** The rect that scrolling keeps in sight: the cursor's (VisibleRectProvider). */
    private final unnamed.ScrollListener visibleRect = new unnamed.VisibleRectProvider(this);

    /**
     * The reading view scrolls to the cursor itself; the page layout scrolls this view.
     */
    public final void scrollToCursor() {
        if (isReflowView()) {
            showPosition(cursorController.cursor);
            return;
        }
        ensureLayout();
        android.graphics.Rect rect = visibleRect.getVisibleRect();
        if (rect == null) {
            return;
        }
        // Scrolls only when the cursor's rect is partly out of sight, putting its top a third of
        // the height from the top: with height 900 and top 2000 the view goes to 1700. Never above
        // 0, and when it scrolls it also returns to the left edge.
        if (rect.top < getScrollY() || rect.bottom > getScrollY() + getHeight()) {
            scrollTo(0, Math.max(0, Math.round(rect.top - getHeight() / 3f)));
        }
        invalidate();
    }

    private void scrollByClamped(float dy) {
        // The furthest scroll leaves the document's bottom at the view's bottom, or 0 for a short
        // document: total 5000, height 1000 and scroll 3900 plus 300 gives 4000, not 4200. The
        // horizontal scroll goes back to 0.
        int max = Math.max(0, Math.round(document.getTotalHeight()) - getHeight());
        scrollTo(0, Math.max(0, Math.min(max, Math.round(getScrollY() + dy))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each gesture starts by stopping any fling and recording the down point for the loupe.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            scroller.forceFinished(true);
            scrolling = false;
            // a touch on a handle of the selection drags that end
            selection.onTouchStart(event);
        }
        // Every event goes to the gesture detector, which turns them into TapHandler calls.
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
            // When the finger lifts or the gesture is cancelled, the selection gets a flush.
            selection.flush();
        }
        // Always true, so the view receives the whole gesture.
        return true;
    }

    /** Lays out and draws everything again (PageRefresher). */
    public final void redrawAll() {
        relayout();
    }

    /** Scrolls the view to show the position (SelectionRedrawer). */
    public final void moveTo(TextPosition2 position) {
        if (isReflowView()) {
            showPosition(position);
            return;
        }
        ensureLayout();
        // The caret is read as x, top and height; the view scrolls when any part lies outside,
        // with the same one-third placement as scrollToCursor, and a null caret only redraws.
        float[] caret = document.getCaret(position);
        if (caret != null && (caret[1] < getScrollY() || caret[1] + caret[2] > getScrollY() + getHeight())) {
            scrollTo(0, Math.max(0, Math.round(caret[1] - getHeight() / 3f)));
        }
        invalidate();
    }

    /** Where the cursor stands once the document is read (PageLoader): where it is, in its paragraph. */
    public final TextPosition2 computeCursor() {
        // Returns the cursor as it stands, unchanged.
        return cursorController.cursor;
    }

    /** The load's progress is shown complete (PageLoader). */
    public final void showProgress() {
        if (quickword != null) {
            // 100 marks the load complete.
            quickword.setLoadProgress(100);
        }
    }

    /** The page and what stands over it draw again (PageLoader). */
    public final void refreshViews() {
        invalidate();
    }

    /** After the view has taken its new size (the keyboard shown or hidden): the cursor stays in sight. */
    public final void updateAfterDelay() {
        scrollToCursor();
    }

    // ---- what the TapHandler asks and does

    /** Set while an edit is applied: touches wait for it. */
    public boolean inputLocked;
    /** The sideways scroll range: the pages are laid out as wide as the view. */
    public int maxScrollX;
    private long lastTouchTime;
    /**
     * Created with the view; the platform loupe inside it is made on the first start.
     */
    public final Magnifier magnifier = new Magnifier();
    /** The paste check and the end of a selection with its undo step (PageActions). */
    private final unnamed.PageActions pageActions = new unnamed.PageActions(this);

    public final unnamed.PageActions getPageActions() {
        return pageActions;
    }

    /** Whether an edit is being applied (touches wait for it). */
    public final boolean isLocked() {
        return inputLocked;
    }

    public final void setLastTouchTime(long time) {
        lastTouchTime = time;
    }

    public final Handler getHandler() {
        return handler;
    }

    /** The layout of the pages, asked for the page at a point and sideways scrolls. */
    public final Object getLayoutModel() {
        return document;
    }

    /** Hides the spell checker's suggestions over the text. */
    public final void closeInlineEditors() {
        if (quickword != null) {
            quickword.spellCheckController.hideSuggestions();
        }
    }

    /** Back to page view from reflow view. */
    public final void showPageLayout() {
        if (!isPageView()) {
            toggleViewMode();
        }
    }

    /** Whether the whole document has been read. */
    public final boolean isLoadingComplete() {
        DocumentModel model = getDocument();
        return model != null && model.isLoaded();
    }

    /** The view scrolls sideways only in a layout wider than itself; pages and reflow are not. */
    public final boolean isHorizontalMode() {
        return maxScrollX > 0;
    }

    /** A point on a table wider than the view (tables are laid out as wide as the page). */
    public final boolean pointOnTable(int y) {
        // getLayoutModel returns the page layout, so this is true only when that layout is a
        // ScrollLayout whose page lookup at y finds a page and sideways scroll is possible.
        return maxScrollX > 0 && getLayoutModel() instanceof ScrollLayout && ((ScrollLayout) getLayoutModel()).findPageAt(y).pageIndex != -1;
    }

    /** A double tap on a picture can select it in an editable document. */
    public final boolean hasSelectionTarget() {
        return !isReadOnly();
    }

    /** Whether the char at the position is a picture. */
    public final boolean canSelectAt(TextPosition2 position) {
        XParagraph paragraph = getParagraph(position);
        // A position at or past the paragraph's end never selects.
        if (paragraph == null || position.getCursorPos() >= paragraph.getLength()) {
            return false;
        }
        // The run holding the offset must carry a picture and the char there must be 1; both are
        // needed.
        org.apache.poi.xwpf.usermodel.XCharacterRun run = (org.apache.poi.xwpf.usermodel.XCharacterRun) paragraph.getRuns().get(paragraph.runIndexAt(position.getCursorPos()));
        return run.getPicture() != null && paragraph.getText().charAt(position.getCursorPos()) == 1;
    }

    /** Selects the picture at the position: the cursor goes before it. */
    public final void selectAt(TextPosition2 position) {
        cursorController.setCursor(position);
        // setCursor already redraws; the flag makes hasObjectSelection true until a tap or
        // clearObjectSelection.
        imageSelected = true;
    }

    /** Goes to the zoom step nearest the scale. */
    public final void setZoom(float scale) {
        int nearest = 0;
        // The scan stops at the first step equal to the one before it, which is taken as the end
        // of the list. With steps 0.5, 1, 2, 2 and scale 1.4: step 1 is 0.4 away and wins, step 2
        // is 0.6 away, the repeat stops the loop, and zoomTo(1) follows; ties keep the lower step
        // because the test is strict.
        for (int i = 1; zoomModel.getZoomAt(i) != zoomModel.getZoomAt(i - 1); i++) {
            if (Math.abs(zoomModel.getZoomAt(i) - scale) < Math.abs(zoomModel.getZoomAt(nearest) - scale)) {
                nearest = i;
            }
        }
        zoomModel.zoomTo(nearest);
    }

    /** Scrolls with inertia, vertically over the document (or sideways over one page). */
    public final void fling(float velocityX, float velocityY, int maxX, boolean page, int pageIndex) {
        if (isReflowView()) {
            // the reading view scrolls by drags only
            return;
        }
        int maxY = Math.max(0, Math.round(document.getTotalHeight()) - getHeight());
        // Velocities are negated because scrolling moves content against the finger; x is bounded
        // by maxX and y by the document's scroll range.
        scroller.fling(getScrollX(), getScrollY(), -Math.round(velocityX), -Math.round(velocityY), 0, Math.max(0, maxX), 0, maxY);
        // The redraw starts the computeScroll calls that move the view along the fling.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame scrolls to its next point and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public final void scrollHorizontally(float dx) {
        if (isReflowView()) {
            // the reading view moves a wide table sideways
            getDrawDelegate().scrollBy(dx);
            invalidate();
            return;
        }
        // Bounded to 0 through maxScrollX, so with maxScrollX 0 the view never leaves the left
        // edge.
        scrollTo(Math.max(0, Math.min(maxScrollX, Math.round(getScrollX() + dx))), getScrollY());
    }

    public final void scrollVertically(float dy) {
        // Set even in the reading view; cleared on touch down or lift, and by stop and stopScroll.
        scrolling = true;
        if (isReflowView()) {
            // the reading view moves its blocks itself
            getDrawDelegate().onScroll(dy);
            return;
        }
        // scrollByClamped also returns the view to the left edge.
        scrollByClamped(dy);
        invalidate();
    }

    /** A single tap ends the selection of a picture. */
    public final void handleTap(float y, float x) {
        // The arguments come y first. Any tap clears the marked table cells, and one that ends a
        // picture selection also redraws.
        tableController.cells = null;
        if (imageSelected) {
            clearObjectSelection();
        }
    }

    /** A zoom step is being laid out: the tap leaves the pending messages alone. */
    public final boolean isFocusPending() {
        return zooming;
    }

    /** The editor, as the tap's edit controller. */
    public final Editor getEditController() {
        return editor;
    }

    /** The layout a switch (LayoutSwitcher) goes to: page layout, else the reading view. */
    public boolean plLayout = true;
    /** Set from the menu's switch until the new layout stands. */
    public boolean layoutPending;
    /**
     * Set by toggleViewMode; while it is set, further toggles do nothing.
     */
    public boolean busy;
    /** The selection's ends while the reading view draws it, else null. */
    public TextPosition2[] selectionBounds;
    /** What lays the document out and draws it: PageLayoutDelegate or ReflowPageDelegate. */
    private unnamed.DrawDelegate drawDelegate;
    private final unnamed.ColumnResizer columnResizer = new unnamed.ColumnResizer();

    public static TextPosition2 getLayoutPosition(PageControl control) {
        // Reads the field directly, so a delegate must already be set; unlike getDrawDelegate it
        // makes none.
        return control.drawDelegate.getStartPosition();
    }

    public static unnamed.SelectionController getSelectionView(PageControl control) {
        return control.selection;
    }

    /** The zoom in percent. */
    public static float getZoom(PageControl control) {
        // A scale of 1.25 gives 125.
        return control.zoomModel.getScale() * 100;
    }

    public final int getViewWidth() {
        return getWidth();
    }

    /** Scrolls sideways to x (from any thread). */
    public final void scrollTo(final int x) {
        // Posted to the view's thread, so it may be called from any thread; the vertical scroll is
        // read when the runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(x, getScrollY());
            }
        });
    }

    public static void setLayout(PageControl control, unnamed.DrawDelegate layout) {
        // Setting a ReflowPageDelegate turns isReflowView on; setting null makes the next
        // getDrawDelegate build a page delegate.
        control.drawDelegate = layout;
    }

    public final unnamed.DrawDelegate getDrawDelegate() {
        // Made on first use, so after setPagedLayout or clearContent drop it, the page delegate
        // comes back.
        if (drawDelegate == null) {
            drawDelegate = new unnamed.PageLayoutDelegate(quickword, this);
        }
        return drawDelegate;
    }

    /** The reading view draws the document now. */
    public final boolean isReflowView() {
        // Goes by the delegate in use, while isReflowMode goes by the flags; during a switch the
        // two can differ.
        return drawDelegate instanceof unnamed.ReflowPageDelegate;
    }

    /** The cursor shows again where it stands in the new layout. */
    public static void refreshCursor(PageControl control) {
        control.postInvalidate();
    }

    /** The new layout stands: the reading view scrolls itself, the view's own scroll goes back to the top. */
    public static void onLayoutComplete(final PageControl control) {
        // Only the reading view resets: on the view's thread the fling stops and the scroll
        // returns to the origin. Both cases redraw.
        if (control.isReflowView()) {
            control.post(new Runnable() {
                @Override
                public void run() {
                    control.scroller.forceFinished(true);
                    control.scrollTo(0, 0);
                }
            });
        }
        control.postInvalidate();
    }

    public final Paint getPaint() {
        return paint;
    }

    /** The height of the block's node in the current layout, 0 for a hidden block. */
    public final float getBlockHeight(int index) {
        DocumentModel model = getModel();
        // Needs a loaded document: getModel is not checked for null here.
        if (unnamed.LayoutUtils.isHidden(model.getBlock(index))) {
            return 0;
        }
        unnamed.DrawDelegate layout = getDrawDelegate();
        // The node is measured at the paragraph width the delegate gives and at the current scale,
        // so the height follows the zoom.
        return layout.getNode(index).measure(layout.getParagraphWidth(index), false, getScale());
    }

    public final DocumentModel getModel() {
        return getDocument();
    }

    public final unnamed.RenderContext getTheme() {
        return unnamed.RenderContext.DEFAULT;
    }

    /** Pixels to a point of the text as shown: the base scale at the zoom. */
    public final float getScale() {
        // At zoom 1.5 this is 1.5 times the base scale; without a zoom controller the zoom counts
        // as 1.
        return getBaseScale() * (zoomModel == null ? 1 : zoomModel.getScale());
    }

    /** Pixels to a point at zoom 1. */
    public final float getBaseScale() {
        return DocumentCommandHandler.POINT;
    }

    public final unnamed.ColumnResizer getColumnResizer() {
        return columnResizer;
    }

    public final unnamed.SelectionController getSelectionDrawer() {
        return selection;
    }

    public final CursorController getCursorDrawer() {
        return cursorController;
    }

    /** The format toolbox under the page. */
    public final unnamed.PopupToolbar getBottomToolbar() {
        // Null before setActivity.
        return quickword == null ? null : Quickword.getToolbox(quickword);
    }

    /** Shows the position (the reading view scrolls to it). */
    public final void showPosition(TextPosition2 position) {
        getDrawDelegate().ensureVisible(position);
        // postInvalidate lets this run from any thread.
        postInvalidate();
    }

    /** The height the view scrolls over. */
    public final int getScrollRange() {
        int range = 0;
        // Each block's height is rounded before it is added, so the sum can differ from rounding
        // the total; getModel is asked again on each pass, and no document gives 0.
        for (int i = 0; getModel() != null && i < getModel().getBlockCount(); i++) {
            range += Math.round(getBlockHeight(i));
        }
        return range;
    }

    /** The width the text runs in: the view's less its padding. */
    public final int getTextWidth() {
        // Padding of 16 on each side of a 1080-wide view gives 1048.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** The loupe over the text under the finger (devices with DeviceFeatures.hasMagnifier). */
    public final class Magnifier {
        private android.widget.Magnifier loupe;

        public final void start() {
            if (loupe == null) {
                loupe = new android.widget.Magnifier(PageControl.this);
            }
            // The loupe shows the last down point, not where the finger has moved since.
            loupe.show(downX, downY);
        }
    }


    // ---- zoom

    public final void prepareZoom() {
        // Only marks the layout stale; the next draw lays out at the new zoom.
        document.setLayoutValid(false);
    }

    public static void startZoom() {
        if (current != null) {
            // zooming tells the tap handling, through isFocusPending, that a zoom is under way.
            current.zooming = true;
        }
    }

    public static void endZoom() {
        if (current != null) {
            // Ending a zoom clears the flag and lays out again at the new scale.
            current.zooming = false;
            current.relayout();
        }
    }

    public final boolean isZooming() {
        return zooming;
    }

    public static void zoomIn() {
        if (current != null) {
            // Uses current's zoom controller without a null check, so setActivity must have run on
            // that view.
            current.zoomModel.zoomIn();
        }
    }

    public static void zoomOut() {
        if (current != null) {
            current.zoomModel.zoomOut();
        }
    }

    /** Lays out again at the zoom now set. */
    public static void resetAll() {
        if (current != null) {
            current.relayout();
        }
    }

    // ---- loading

    /** A part of the document has been read: the pages made so far show. */
    public static void updateLoadProgress() {
        // Each part read lays out the whole view again.
        if (current != null) {
            current.relayout();
        }
    }

    /** The language of the document's first words with a language set, or null. */
    public static Locale detectLocale(DocumentModel model) {
        // A null model gives null without asking LanguageUtils.
        return model == null ? null : LanguageUtils.toLocale(model.getLanguageId());
    }

    // ---- popups and bars

    public final void hidePopups() {
        // Only toolbars made by getToolbars are hidden; before that nothing happens.
        if (toolbars != null && toolbars.isVisible()) {
            toolbars.onHide();
        }
    }

    private unnamed.ToolbarCallbacks toolbars;

    /** The screen's table toolbox. */
    public final QWDragTableToolbox getTableToolbox() {
        // Looked up in the activity on each call; null when the layout has no such view.
        return (QWDragTableToolbox) quickword.findViewById(ResourceHelper.getViewId("drag_toolbox_table_id"));
    }

    /** The table toolbox's handler (ReflowToolbar), made the first time. */
    public final unnamed.ToolbarCallbacks getToolbars() {
        if (toolbars == null) {
            // Made on first use and kept; hidePopups reaches it only after that.
            toolbars = new unnamed.ReflowToolbar(quickword, this);
        }
        return toolbars;
    }

    public final QWSearchBar getFindBar() {
        return findBar;
    }

    public final void setFindBar(QWSearchBar findBar) {
        this.findBar = findBar;
    }

    public final boolean isFindBarShown() {
        // False when no find bar was set.
        return findBar != null && findBar.isShowing();
    }

    public final boolean isReplaceShown() {
        return findBar != null && findBar.isReplaceShown();
    }

    public final void hideFindBar() {
        if (findBar != null) {
            findBar.close();
        }
    }

    /** Replacing is off while the document cannot be edited. */
    public final boolean isReplaceDisabled() {
        // TextPropertyUtils.isFeatureEnabled also gates the format toolbox in showToolbars.
        return isReadOnly() || !unnamed.TextPropertyUtils.isFeatureEnabled();
    }

    public final void scrollDown() {
        // A quarter of the view height per step, 200 pixels on an 800-high view, bounded like a
        // drag.
        scrollByClamped(getHeight() / 4f);
        invalidate();
    }

    public final void scrollUp() {
        scrollByClamped(-getHeight() / 4f);
        invalidate();
    }

    public final boolean isGoToBarShown() {
        return false;
    }

    public final void hideGoToBar() {
    }

    public final boolean hasObjectSelection() {
        return imageSelected;
    }

    public final void clearObjectSelection() {
        imageSelected = false;
        invalidate();
    }

    @Override
    public final void onHidden() {
        // Once the hidden part is gone the page takes focus back, so key events come here again.
        requestFocus();
    }

    // ---- keyboard

    /** The item waiting to be selected (ItemSelector selects it); null when none waits. */
    public unnamed.SelectableItem pendingItem;
    /**
     * Only selectItem writes it.
     */
    private unnamed.SelectableItem selectedItem;

    /** Selects an item of the page; the one selected before is no longer. */
    public final void selectItem(unnamed.SelectableItem item) {
        // The old item's flag is cleared; the new item's flag is left as the caller set it.
        // Passing the same item again changes nothing, and null just clears the old one.
        if (selectedItem != null && selectedItem != item) {
            selectedItem.selected = false;
        }
        selectedItem = item;
        invalidate();
    }

    /** The page lays out again. */
    public final void invalidateLayout() {
        relayout();
    }

    public final void showSoftKeyboard() {
        // The input method shows only for a focused view, so focus is asked for first.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !hardKeyboardOpen) {
            imm.showSoftInput(this, 0);
            // Recorded as shown once it is asked for, whatever showSoftInput returns; hideKeyboard
            // clears it.
            keyboardShown = true;
        }
    }

    public static void hideSoftKeyboard() {
        if (current != null) {
            // Goes through current's editor, which clears keyboardShown.
            current.editor.hideKeyboard();
        }
    }

    /** Ends the selection of the current page view. */
    public static void cancelSelection() {
        if (current != null) {
            current.selection.endSelection();
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // True makes the input method treat the view as a text editor.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // the input handler's composing listener takes the input method's edits of the cursor's paragraph
        getInputHandler();
        return inputState.createInputConnection(outAttrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A read-only document gets only the default key handling.
        if (isReadOnly()) {
            return super.onKeyDown(keyCode, event);
        }
        // shift with an arrow starts a selection at the cursor; the selection takes the keys first
        if (!selection.isActive() && event.isShiftPressed() && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The selection starts here so that the same key then extends it below.
            selection.extendSelection();
        }
        if (selection.onKeyDown(keyCode, event)) {
            return true;
        }
        // else the input handler takes the key (Enter, the arrows, a delete at a paragraph's start), the
        // rest edits the input text, whose changes reach it
        if (getInputHandler() != null) {
            // inputEdit keeps setCursor from pushing the cursor back into the handler while the
            // handler's own key runs; finally clears it even when the handler throws.
            inputEdit = true;
            try {
                if (inputHandler.onKeyDown(keyCode, event)) {
                    return true;
                }
            } finally {
                inputEdit = false;
            }
            // Keys the handler leaves go to the composing text.
            if (inputState.sendKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- the document's text

    /** The paragraph at a top-level position, or null when the block there is no paragraph. */
    public final XParagraph getParagraph(TextPosition2 position) {
        DocumentModel model = getDocument();
        // getStartIndex(0) is the top-level block index; past the last block, or with no document
        // or position, the answer is null.
        if (model == null || position == null || position.getStartIndex(0) >= model.getBlockCount()) {
            return null;
        }
        XPOIBlock block = model.getBlock(position.getStartIndex(0));
        return block instanceof XParagraph ? (XParagraph) block : null;
    }

    /** The paragraph at a position, in a table cell too (where the cursor goes and typing edits). */
    final XParagraph getCellParagraph(TextPosition2 position) {
        if (position == null || !position.isNested()) {
            return getParagraph(position);
        }
        // Nested positions are resolved by the model, which is not checked for null here.
        XPOIBlock block = getDocument().getBlockAt(position);
        return block instanceof XParagraph ? (XParagraph) block : null;
    }

    /** The text from the cursor to the end of the document, for reading aloud. */
    public final String getSpeechSource() {
        DocumentModel model = getDocument();
        // An empty string rather than null when nothing is loaded.
        if (model == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        TextPosition2 from = cursorController.cursor;
        // Only paragraphs add text; other blocks, such as tables, add nothing.
        for (int i = from.getStartIndex(0); i < model.getBlockCount(); i++) {
            XPOIBlock block = model.getBlock(i);
            if (block instanceof XParagraph) {
                String s = ((XParagraph) block).getText();
                // Only the cursor's paragraph is cut, at the cursor clamped to its length, and
                // each paragraph ends with a newline: the cursor at offset 5 in Hello world yields
                // " world" and a newline.
                text.append(i == from.getStartIndex(0) ? s.substring(Math.min(s.length(), from.getCursorPos())) : s).append('\n');
            }
        }
        return text.toString();
    }

    /** Moves the cursor after an edit made elsewhere (the spell checker's replace). */
    public final void updateCursor(TextPosition2 position) {
        cursorController.setCursor(position);
        // The whole view lays out again after the cursor moves.
        relayout();
    }

    /** The edited document has changed: lay out again and tell the listeners. */
    public final void documentChanged() {
        // Both the layout and the reading view's cached nodes are dropped, so the next draw
        // rebuilds from the changed model.
        document.setLayoutValid(false);
        if (drawDelegate != null) {
            drawDelegate.clearCache();
        }
        if (quickword != null) {
            quickword.updateToolbarState();
        }
        invalidate();
    }

    // ---- the cursor

    /** The text the input method edits: the cursor's paragraph, its changes go to the input handler. */
    private final unnamed.ComposingInputState inputState = new unnamed.ComposingInputState(this);
    private unnamed.EditorInputHandler inputHandler;
    /** Set while the input handler makes an edit of several steps (a key's, a paste): it places its cursor after them itself. */
    public boolean inputEdit;

    /** The word editor's input handler (typing, keys, composition, the long-press menu), made once the screen has a document. */
    public final unnamed.EditorInputHandler getInputHandler() {
        // Made only once a screen, a document and at least one block are there; until then every
        // call returns null and tries again.
        if (inputHandler == null && quickword != null && getDocument() != null && getDocument().getBlockCount() > 0) {
            inputHandler = new unnamed.EditorInputHandler();
            inputHandler.addListener(new DocumentChangeListener() {
                @Override
                public void onChanged() {
                    invalidate();
                }

                @Override
                public void onChangedAt(TextPosition2 position) {
                    // The field is written directly instead of through setCursor, so the handler's
                    // move reaches no cursor listeners and is not sent back to it.
                    cursorController.cursor = position;
                }
            });
            // The layout is made before the handler receives the cursor.
            ensureLayout();
            // In a read-only document the handler is made but gets no cursor and starts no
            // selection.
            if (!isReadOnly()) {
                inputHandler.setCursor(cursorController.cursor);
                inputHandler.startSelection();
            }
        }
        return inputHandler;
    }

    public final DocumentCommandHandler getDocumentLayout() {
        return document;
    }

    /** The index of the paragraph before the position's, among the blocks that hold it; -1 when the block before is none or no paragraph. */
    public final int getPreviousParagraphIndex(TextPosition2 position, boolean sameList) {
        // getLastIndex is the position's index among the blocks that hold it, so at index 0 the
        // answer is -1; a table just before also gives -1.
        int index = position.getLastIndex() - 1;
        List blocks = getDocument().getBlocks(position);
        return index >= 0 && index < blocks.size() && blocks.get(index) instanceof XParagraph ? index : -1;
    }

    /** The input method edits the text now, its changes going to the listener. */
    public final void setInputHandler(unnamed.ComposingListener listener, android.text.SpannableStringBuilder text) {
        inputState.listener = listener;
        // The input method's cursor starts at the text's start.
        inputState.setText(text, 0);
    }

    /** As setInputHandler, with the input's cursor at the offset. */
    public final void updateInputText(unnamed.ComposingListener listener, android.text.SpannableStringBuilder text, int offset) {
        inputState.listener = listener;
        // An offset past the end is cut back: 15 on 10 chars gives 10.
        inputState.setText(text, Math.min(offset, text.length()));
    }

    public final unnamed.ComposingInputState getInputConnection() {
        return inputState;
    }

    public final unnamed.ComposingInputState getEditableBuffer() {
        return inputState;
    }

    public final void restartInput() {
        // restartInput makes the input method build a fresh connection to this view.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.restartInput(this);
        }
    }

    public final void hideSoftInput() {
        editor.hideKeyboard();
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    /** A scroll or fling under way stops. */
    public final void stopScroll() {
        // Stops a fling at its current point.
        scroller.forceFinished(true);
        scrolling = false;
    }

    /** A tap not yet taken as single is dropped (a key came first). */
    public final void cancelPendingTap() {
        // A synthetic cancel at time 0 and point (0, 0) makes the detector drop the gesture it was
        // tracking, including a tap still waiting to be confirmed.
        gestures.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    /** The cursor's paragraph lays out again. */
    public final void refreshParagraph() {
        // Lays out the whole document again, not only the one paragraph.
        documentChanged();
    }

    /** The page's height follows the edit: the layout is redone at the next draw. */
    public final void updateScrollRange() {
        // Only marks the layout stale.
        document.setLayoutValid(false);
    }

    public final void notifyContentChanged() {
        if (quickword != null) {
            quickword.onContentChanged();
        }
    }

    /** The cursor shows steadily while text is typed (the blink starts again after). */
    public final void stopCursorBlink() {
        // Only redraws here.
        invalidate();
    }

    /** The long-press menu and the selection's popups (its floating toolbar) close. */
    public final void hideSelectionMenu() {
        hidePopups();
        // The floating toolbar is hidden only once getToolbar has found it.
        if (floatingToolbar != null) {
            floatingToolbar.hide();
        }
    }

    private final CursorPainter cursorPainter = new CursorPainter();

    public final CursorPainter getCursorPainter() {
        return cursorPainter;
    }

    /** Paints the cursor in the text colour, or against a cell's shading in its opposite. */
    public final class CursorPainter {
        public final void applyTo(Paint paint, int background) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            // Background 0 counts as no shading and gives the text colour; otherwise the RGB bits
            // are inverted and alpha made opaque, so 0xFFFFFF00 gives 0xFF0000FF.
            paint.setColor(background == 0 ? foreground : (background ^ 0x00FFFFFF) | 0xFF000000);
        }
    }

    /** The cursor: a position in a top-level paragraph, and the listeners told of its moves. */
    public final class CursorController {
        /**
         * Package-private so the enclosing view writes it directly (clearContent, the input
         * handler's listener), skipping setCursor's checks and listeners.
         */
        TextPosition2 cursor = new TextPosition2(0, 0);
        /**
         * Listeners get onChangedAt at once from setCursor, and later on the view's thread from
         * flush.
         */
        private final List listeners = new ArrayList();

        /** The edit under way ends (a selection starts). */
        public final void reset() {
            // Makes a paste that was recorded in the history but not yet done.
            editor.commitPendingEdit();
        }

        /** Marks the document changed (or, with false, saved). */
        public final void setModified(boolean modified) {
            // false sets the count to 0; true only lifts a count of 0 to 1, so 3 stays 3.
            if (!modified) {
                editor.markSaved();
            } else if (!editor.isModified()) {
                editor.changed(1);
            }
        }

        /** Tells the listeners where the cursor stands (on the view's thread). */
        public final void flush() {
            // The cursor is read now, so the listeners get this position even if it moves before
            // the posted runnable runs.
            final TextPosition2 at = cursor;
            post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        ((DocumentChangeListener) listeners.get(i)).onChangedAt(at);
                    }
                }
            });
        }

        /** Draws the cursor where the current layout puts it (the reading view's), while there is no selection. */
        public final void draw(Canvas canvas) {
            // No caret without focus or while a selection stands; the delegate gives it as x, top
            // and height.
            float[] caret = hasFocus() && !selection.isActive() ? getDrawDelegate().getCursorOffset(cursor, false, true) : null;
            if (caret != null) {
                // Sets the shared paint's colour, which stays set for later users of that paint.
                paint.setColor(foreground);
                // Two pixels wide and the full line height.
                canvas.drawRect(caret[0], caret[1], caret[0] + 2, caret[1] + caret[2], paint);
            }
        }

        public final TextPosition2 getCursor() {
            return cursor;
        }

        public final TextPosition2 getPosition() {
            return cursor;
        }

        /** The cursor's rect in the document, or null before it is laid out. */
        public final android.graphics.Rect getRect() {
            // One pixel wide; the edges are rounded separately, so the bottom is round(top +
            // height) rather than round(top) + round(height).
            float[] caret = document.getCaret(cursor);
            return caret == null ? null : new android.graphics.Rect(Math.round(caret[0]), Math.round(caret[1]), Math.round(caret[0]) + 1, Math.round(caret[1] + caret[2]));
        }

        /** Ends the selection (the cursor stays). */
        public final void clearSelection() {
            selection.endSelection();
        }

        /** Puts the cursor at a position (PageLoader); as setCursor. */
        public final void setPosition(TextPosition2 position) {
            setCursor(position);
        }

        /** The cursor draws again where it stands. */
        public final void refresh() {
            invalidate();
        }

        public final void setCursor(TextPosition2 position) {
            // A position not in a paragraph is ignored completely: no move, no listeners, no
            // redraw.
            XParagraph paragraph = getCellParagraph(position);
            if (paragraph == null) {
                return;
            }
            // The offset is clamped to the paragraph: 20 on a 12-char paragraph gives 12, and -3
            // gives 0.
            cursor = new TextPosition2(position, Math.max(0, Math.min(position.getCursorPos(), paragraph.getLength())));
            // The handler is told only of a real change made outside its own edits, in an editable
            // document, so a move it reported does not come back to it.
            if (inputHandler != null && !inputEdit && !isReadOnly() && !cursor.equals(inputHandler.getCursor())) {
                inputHandler.setCursor(cursor);
            }
            // Listeners are told on the calling thread, unlike with flush.
            for (int i = 0; i < listeners.size(); i++) {
                ((DocumentChangeListener) listeners.get(i)).onChangedAt(cursor);
            }
            invalidate();
        }

        public final void addChangeListener(DocumentChangeListener listener) {
            listeners.add(listener);
        }

        /** The format of the word at the cursor. */
        public final unnamed.CharStyle getCharStyle() {
            return editor.getSelectionStyle();
        }

        /** The list level of the cursor's paragraph: 0 none, 1 bullets, 101 numbering. */
        public final int getBulletLevel() {
            return listLevelAt(cursor);
        }

        /** The outline numbering level: the document's lists are bullets or numbers, none outline. */
        public final int getNumberingLevel() {
            return 0;
        }

        public final float getLineSpacing() {
            return lineSpacingAt(cursor);
        }

        /** Whether the cursor stands in no paragraph (it shows no line spacing). */
        public final boolean isHidden() {
            // Also true when no document is loaded.
            return getParagraph(cursor) == null;
        }

        /** Formats the word at the cursor with what the style changes from the baseline (one undo step). */
        public final void applyStyleChange(unnamed.CharStyle style, unnamed.CharStyle baseline) {
            editor.applyStyle(style, baseline);
        }
    }

    public static CursorController getCursor(PageControl control) {
        return control.cursorController;
    }

    // ---- the format toolbox

    private BaseDragToolbox formatToolbox;
    private BaseFontFormatTab formatPanel;
    private ParagraphToolbar paragraphToolbar;

    /** The screen's format toolbox, its tabs made the first time; null where the screen has none. */
    private BaseDragToolbox getFormatToolbox() {
        // The toolbox is looked up once an activity is set; if the layout lacks it nothing is
        // cached, and the next call looks again.
        if (formatToolbox == null && quickword != null) {
            BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(ResourceHelper.getViewId("drag_toolbox_layout_id"));
            if (toolbox != null) {
                // One style listener serves both tabs.
                TextInputListener2 styleListener = new StyleChangeListener(this);
                formatPanel = new BaseFontFormatTab(quickword, toolbox);
                formatPanel.changeListener = styleListener;
                toolbox.addTab(quickword.getString(ResourceHelper.getStringId("tbl_toolbox_font")), formatPanel.container);
                paragraphToolbar = new ParagraphToolbar(quickword, toolbox);
                paragraphToolbar.formatListener = styleListener;
                // The paragraph tab reads the current format from the editor.
                paragraphToolbar.activeFormat = editor;
                paragraphToolbar.setCallback(quickword.getEditorHost());
                // the line spacing control: each step (or a value typed in) is one change
                paragraphToolbar.styleSet = new unnamed.SliderWidget() {
                    private float value;

                    @Override
                    public void setValue(float value) {
                        this.value = value;
                        // While adjusting is set the value is only kept, and endAdjust applies the
                        // last value as one change.
                        if (!adjusting) {
                            // Outside an adjustment every value is applied at once.
                            editor.setLineSpacing(value);
                        }
                    }

                    @Override
                    public void beginAdjust() {
                    }

                    @Override
                    public void endAdjust() {
                        editor.setLineSpacing(value);
                    }
                };
                toolbox.addTab(quickword.getString(ResourceHelper.getStringId("tbl_toolbox_paragraph")), paragraphToolbar.container);
                // Set last, after both tabs are added, so the tabs are added only once.
                formatToolbox = toolbox;
            }
        }
        return formatToolbox;
    }

    /**
     * A tap put the cursor in the text: the format toolbox's tab row stands (where the document
     * can be formatted: an editable build, a loaded document that is not plain text), its tabs
     * showing the format there.
     */
    public final void showToolbars() {
        // getFormatToolbox is tested last, so the toolbox is not built when an earlier test
        // already refuses.
        if (!unnamed.TextPropertyUtils.isFeatureEnabled() || isReadOnly() || quickword.getFormat() == 2 || getFormatToolbox() == null) {
            return;
        }
        // The tabs are refreshed before the toolbox appears, so it does not show a stale format.
        refreshToolbars();
        formatToolbox.show();
    }

    /** The format toolbox goes (a picture goes in). */
    public final void hideToolbox() {
        if (formatToolbox != null) {
            formatToolbox.hide();
        }
    }

    /** The format toolbox's tabs show the format of the selection, or of the word at the cursor (LayoutRefresher). */
    public final void refreshToolbars() {
        if (formatToolbox != null) {
            // Runs LayoutRefresher at once, and only after the toolbox exists.
            new unnamed.LayoutRefresher(this).run();
        }
    }

    /** The line spacing of the paragraph at a position (1 where none is set). */
    private float lineSpacingAt(TextPosition2 position) {
        XParagraph paragraph = getParagraph(position);
        float spacing = paragraph == null ? 0 : paragraph.getProperties().getLineSpacing();
        // A missing paragraph, or spacing of 0 or less, gives 1; 1.5 stays 1.5.
        return spacing > 0 ? spacing : 1;
    }

    /** The view the page is drawn in: this one. */
    public static PageControl getPageView(PageControl control) {
        return control;
    }

    /** The running page view lays the document out again. */
    public static void resetLayout() {
        // Goes through Quickword.getInstance, not the static current.
        Quickword.getInstance().getPageControl().relayout();
    }

    /** The list level of the paragraph at a position: 0 none, 1 bullets, 101 numbering. */
    private int listLevelAt(TextPosition2 position) {
        XParagraph paragraph = getParagraph(position);
        // Needs a loaded document whenever a paragraph is found.
        org.apache.poi.xwpf.model.AbstractNumbering list = paragraph == null ? null : getDocument().getListDefinition(paragraph);
        if (list == null || list.getLevels().isEmpty()) {
            return 0;
        }
        // Only the first level's format decides: "bullet" gives 1, anything else 101.
        return "bullet".equals(list.getLevel(0).getFormat()) ? 1 : 101;
    }

    public static ParagraphToolbar getParagraphToolbar(PageControl control) {
        return control.paragraphToolbar;
    }

    public static BaseFontFormatTab getFormatPanel(PageControl control) {
        return control.formatPanel;
    }

    // ---- the selection

    /** The layout node of the paragraph at a position (in a table cell too). */
    public final unnamed.ParagraphNode getParagraphNode(TextPosition2 position) {
        // Asks the model directly; a document must be loaded.
        return getDocument().getNodeAt(position);
    }

    /** The layout node of the body's block at an index. */
    public final unnamed.LayoutNode getNode(int index) {
        return getDocument().getNode(getDocument().getBlock(index));
    }

    /** Pixels to a point of the laid-out text, as the pages draw it. */
    public final float getZoom() {
        ensureLayout();
        // Lays out first, so the scale matches the current zoom and width.
        return document.getPointScale();
    }

    /** The cursor stops showing: the page draws it only while no selection stands. */
    public final void hideCursor() {
        invalidate();
    }

    public final void showCursor() {
        invalidate();
    }

    /** The loupe goes. */
    public final void hideMagnifier() {
        // Nothing to dismiss until start has made the loupe.
        if (magnifier.loupe != null) {
            magnifier.loupe.dismiss();
        }
    }

    private com.qo.android.quickcommon.ui.ButtonsFloatingToolbar floatingToolbar;

    /** The selection's floating toolbar (cut, copy, paste...) over the page. */
    public final com.qo.android.quickcommon.ui.ButtonsFloatingToolbar getToolbar() {
        if (floatingToolbar == null) {
            // Looked up until found; null while the layout has no such view.
            floatingToolbar = (com.qo.android.quickcommon.ui.ButtonsFloatingToolbar) quickword.findViewById(ResourceHelper.getViewId("floating_toolbar"));
        }
        return floatingToolbar;
    }

    /** The selection changed: its toolbar shows beside it, the format tabs show its format, and it draws again. */
    public final void updateSelectionUi() {
        // Needs the floating toolbar in the layout, since getToolbar's result is used unchecked.
        getToolbar().show();
        refreshToolbars();
        invalidate();
    }

    /** The index of the paragraph before (or after) the one at the position, at its level; -1 for none. */
    public final int findAdjacentParagraph(TextPosition2 position, boolean previous) {
        List blocks = getDocument().getBlocks(position);
        int step = previous ? -1 : 1;
        // Steps over non-paragraph blocks. With blocks paragraph, table, paragraph and the
        // position at index 2, previous skips the table and returns 0; finding nothing gives -1.
        for (int i = position.getLastIndex() + step; i >= 0 && i < blocks.size(); i += step) {
            if (blocks.get(i) instanceof XParagraph) {
                return i;
            }
        }
        return -1;
    }

    /** The text between two positions draws again. */
    public final void redrawRange(TextPosition2 start, TextPosition2 end) {
        invalidate();
    }

    /** The selection's format changed: the toolbox shows it. */
    public final void onFormatChanged() {
        refreshToolbars();
    }

    /** The screen's menu and toolbar follow the document's state. */
    public final void updateStatus() {
        if (quickword != null) {
            quickword.updateToolbarState();
        }
    }

    /** The room kept above and below the selection when it is scrolled into sight. */
    public static final class ScrollMargins {
        int top;
        int bottom;

        public final void setTop(int top) {
            this.top = top;
        }

        public final void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }

    private final ScrollMargins scrollMargins = new ScrollMargins();

    public final ScrollMargins getScrollMargins() {
        return scrollMargins;
    }

    /**
     * Set by showSoftKeyboard, cleared by the editor's hideKeyboard.
     */
    private boolean keyboardShown;

    /** Whether the soft keyboard was asked for (and not hidden since). */
    public final boolean isKeyboardShown() {
        return keyboardShown;
    }

    /** The editor's clipboard, which paste reads. */
    public unnamed.ClipboardContent pasteSource;

    public final unnamed.SelectionController getSelectionController() {
        return selection;
    }

    /** Scrolls the selection's moving end into sight. */
    public final void scrollToSelection() {
        if (selection.isActive()) {
            // Does nothing without an active selection.
            moveTo(selection.getActivePosition());
        }
    }

    /** The selected range (or the document's first run of paragraphs when nothing is selected), which speech reads. */
    public final unnamed.PageRange getSelectedRange() {
        return selection.createRange();
    }

    /** The table cells a drag over cells selects, drawn marked until the next selection or tap. */
    public final class TableController {
        /** Whether a drag across cells selects them: in a document that can be edited. */
        public boolean enabled = true;
        /**
         * Set by applySelectionChange, cleared by a tap or a new handle drag.
         */
        public unnamed.SelectionChange cells;

        public final void applySelectionChange(Object source, unnamed.SelectionChange change) {
            // The change replaces any earlier one.
            cells = change;
            invalidate();
        }
    }

    private final TableController tableController = new TableController();

    public final TableController getTableController() {
        // enabled is refreshed from isReadOnly on every call, so it follows the load.
        tableController.enabled = !isReadOnly();
        return tableController;
    }

    /** A change of a paragraph's formatting. */
    private interface ParagraphChange {
        void apply(XParagraph paragraph);
    }

    // ---- the editor

    /** Edits the document's paragraphs at the cursor; each edit is one undo step. */
    public final class Editor {
        /**
         * setActive(false) makes isEditing false and every replace do nothing.
         */
        private boolean active = true;
        /**
         * Counts edits since the last save; only changed and markSaved alter it.
         */
        private int changeCount;
        private unnamed.SearchController2 searchController;

        /** The format at the cursor. */
        public final CursorController getCursorFormatting() {
            return cursorController;
        }

        /** Walks the document's sections (the document is one). */
        public final DocumentModel getSectionWalker() {
            return getDocument();
        }

        /** Whether taps place the cursor for typing: in an editable document. */
        public final boolean isEditing() {
            return active && !isReadOnly();
        }

        /** A tap in the text puts the cursor there (and asks the spell checker about the word). */
        public final boolean handleEdit(MotionEvent event) {
            // No text at the tap returns false and leaves cursor and selection as they were.
            TextPosition2 hit = unnamed.ParagraphLookup.hitTest(event.getX(), event.getY(), PageControl.this);
            if (hit == null) {
                return false;
            }
            // The selection ends before the cursor moves, then the format toolbox shows for the
            // new place.
            selection.endSelection();
            cursorController.setCursor(hit);
            showToolbars();
            if (quickword != null && quickword.spellCheckController.isEnabled()) {
                quickword.spellCheckController.handleTouch(event);
            }
            return true;
        }

        /** Find and replace in the document. */
        public final unnamed.SearchController2 getSearchController() {
            if (searchController == null) {
                searchController = new unnamed.SearchController2(PageControl.this);
            }
            return searchController;
        }

        public final void setActive(boolean active) {
            this.active = active;
        }

        public final void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            // Cleared even when no input method manager is found.
            keyboardShown = false;
        }

        /** Whether the document has edits not yet saved. */
        public final boolean isModified() {
            return changeCount > 0;
        }

        public final boolean hasChanges() {
            // Same as isModified.
            return changeCount > 0;
        }

        public final int getChangeCount() {
            return changeCount;
        }

        /** The document's text, for the load's progress. */
        public final unnamed.TextRange getRange() {
            // Built from the layout's character count.
            return new unnamed.TextRange(document.getCharCount());
        }

        /** The document was saved: it has no unsaved edits. */
        public final void markSaved() {
            changeCount = 0;
        }

        public final void changed(int delta) {
            // The delta is added as given; no bound is kept.
            changeCount += delta;
        }

        /** Replaces blocks as one undo step and puts the cursor after them. */
        private void replace(int index, int count, List blocks, TextPosition2 after) {
            // Inactive or read-only, the edit is dropped without any message.
            if (!active || isReadOnly()) {
                return;
            }
            // MVBaseEditor replaces count blocks from index with the list and puts the cursor at
            // after.
            MVBaseEditor.applyBlocks(PageControl.this, index, count, blocks, after);
        }

        /** Types text in place of the selection (the replace bar); a line break splits the paragraph. */
        public final void type(String text) {
            // The selection goes first, and the cursor is read after that, where the deletion left
            // it.
            deleteSelection();
            TextPosition2 at = cursorController.cursor;
            XParagraph paragraph = getCellParagraph(at);
            if (paragraph == null) {
                return;
            }
            // The -1 limit keeps empty parts: a trailing newline gives an empty last part, so the
            // cursor ends at the start of the last paragraph.
            String[] parts = text.split("\n", -1);
            List blocks = new ArrayList();
            if (parts.length == 1) {
                blocks.add(MVBaseEditor.insertText(text, at.getCursorPos(), paragraph));
                // Without a line break the cursor's paragraph, in a cell too, is replaced by a
                // copy with the text in it, and the cursor ends after the text: offset 3 plus xyz
                // gives 6.
                replace(at.getLastIndex(), 1, blocks, new TextPosition2(at, at.getCursorPos() + text.length()));
                return;
            }
            // The paragraph splits at the cursor into a head and a tail, each as chars and runs.
            Object[] halves = MVBaseEditor.split(MVBaseEditor.getContent(paragraph), at.getCursorPos());
            XParagraph head = MVBaseEditor.buildParagraph((char[]) halves[0], (org.apache.poi.xwpf.usermodel.XCharacterRun[]) halves[1], paragraph);
            XParagraph tail = MVBaseEditor.buildParagraph((char[]) halves[2], (org.apache.poi.xwpf.usermodel.XCharacterRun[]) halves[3], paragraph);
            blocks.add(MVBaseEditor.insertText(parts[0], head.getLength(), head));
            for (int i = 1; i < parts.length - 1; i++) {
                // Inner parts become new paragraphs built with no chars and the runs that an empty
                // range at the tail's start gives, then filled with their text.
                blocks.add(MVBaseEditor.insertText(parts[i], 0, MVBaseEditor.buildParagraph(new char[0], (org.apache.poi.xwpf.usermodel.XCharacterRun[]) MVBaseEditor.extractRange(0, 0, MVBaseEditor.getContent(tail))[1], paragraph)));
            }
            String last = parts[parts.length - 1];
            blocks.add(MVBaseEditor.insertText(last, 0, tail));
            // The first part ends the head and the last starts the tail. Typing a, b and c with
            // two breaks at block 4 makes three paragraphs in place of one, with the cursor in the
            // third after c.
            replace(at.getLastIndex(), 1, blocks, new TextPosition2(at, at.getLastIndex() + parts.length - 1, last.length()));
        }

        /** Whether text is selected (a selection that is no empty range). */
        private boolean hasSelectedText() {
            TextPosition2[] range = selection.isActive() ? selection.getOrderedRange() : null;
            // A collapsed selection, both ends equal, counts as nothing selected.
            return range != null && !range[0].equals(range[1]);
        }

        /** Deletes the selected text, joining the paragraphs at its ends (SelectionController). */
        public final void deleteSelection() {
            if (hasSelectedText()) {
                selection.deleteSelection();
            }
        }

        /** Stores the paragraphs between two positions (the ends cut) in the clipboard. */
        final void copyRange(TextPosition2 from, TextPosition2 to) throws IOException {
            // The clipboard is cleared first, so a copy always replaces what was there.
            unnamed.ClipboardContent clipboard = Quickword.getClipboard();
            clipboard.clear();
            DocumentModel model = getDocument();
            // Walks top-level blocks from the start block to the end block inclusive;
            // non-paragraphs, such as tables, are skipped.
            for (int i = from.getStartIndex(0); i <= to.getStartIndex(0); i++) {
                XPOIBlock block = model.getBlock(i);
                if (!(block instanceof XParagraph)) {
                    continue;
                }
                XParagraph paragraph = (XParagraph) block;
                int a = i == from.getStartIndex(0) ? Math.min(from.getCursorPos(), paragraph.getLength()) : 0;
                // Only the end paragraphs are cut: from (2, 4) to (3, 3) takes paragraph 2 from
                // offset 4 to its end and paragraph 3 up to offset 3. The upper bound is raised to
                // the lower, so a reversed pair yields an empty part rather than a bad range.
                int b = i == to.getStartIndex(0) ? Math.min(to.getCursorPos(), paragraph.getLength()) : paragraph.getLength();
                XParagraph part = MVBaseEditor.buildParagraphFromData(MVBaseEditor.extractRange(a, Math.max(a, b), MVBaseEditor.getContent(paragraph)), paragraph);
                part.keepInCache();
                // The clipboard receives only the part's key; the part is kept in the cache first.
                clipboard.add(part.getKey());
            }
            // The clipboard is committed once, after all parts.
            clipboard.commit();
        }

        private MVBaseEditor.ContentUpdate pendingPaste;

        /**
         * The edit that pasting the clipboard at the cursor makes, not yet made: the screen records
         * it in the undo history, then paste() makes it. Null when there is nothing to paste.
         */
        public final MVBaseEditor.ContentUpdate createPasteEdit() {
            // Kept in pendingPaste so that paste or commitPendingEdit makes this same edit later.
            pendingPaste = pasteUpdate();
            return pendingPaste;
        }

        /** Puts the clipboard's paragraphs in at the cursor (the edit createPasteEdit made, if any). */
        public final void paste() {
            MVBaseEditor.ContentUpdate update = pendingPaste;
            // Cleared before redo, so a second call cannot replay it.
            pendingPaste = null;
            if (update != null) {
                // A recorded edit is only redone here, since the history already holds it.
                update.redo();
                return;
            }
            update = pasteUpdate();
            if (update != null) {
                update.redo();
                // Without one, the edit is made and then given to the undo history.
                unnamed.UndoManager.getInstance().execute(update);
            }
        }

        /** The paste: the first clipboard paragraph joins the text before the cursor, the last the text after it. */
        private MVBaseEditor.ContentUpdate pasteUpdate() {
            unnamed.ClipboardContent clipboard = Quickword.getClipboard();
            TextPosition2 at = cursorController.cursor;
            XParagraph paragraph = getParagraph(at);
            // Only a top-level paragraph takes a paste; a position in or on a table gives null.
            if (!active || isReadOnly() || clipboard == null || paragraph == null) {
                return null;
            }
            try {
                // A failed load, or a clipboard with no paragraphs, gives nothing to paste.
                clipboard.load(null);
            } catch (IOException e) {
                return null;
            }
            int count = clipboard.getParagraphCount();
            if (count == 0) {
                return null;
            }
            // The cursor's paragraph splits into head and tail, chars and runs each.
            Object[] halves = MVBaseEditor.split(MVBaseEditor.getContent(paragraph), at.getCursorPos());
            Object[] head = new Object[] {halves[0], halves[1]};
            Object[] tail = new Object[] {halves[2], halves[3]};
            List blocks = new ArrayList();
            TextPosition2 after;
            if (count == 1) {
                Object[] middle = MVBaseEditor.getContent(clipboard.getParagraph(0));
                // One clipboard paragraph joins both halves into a single paragraph with the
                // cursor paragraph's properties; a cursor at 5 plus 7 pasted chars lands at 12.
                blocks.add(MVBaseEditor.buildParagraphFromData(MVBaseEditor.concatRuns(MVBaseEditor.concatRuns(head, middle), tail), paragraph));
                after = new TextPosition2(at.getStartIndex(0), at.getCursorPos() + ((char[]) middle[0]).length);
            } else {
                XParagraph firstPart = clipboard.getParagraph(0);
                blocks.add(MVBaseEditor.buildParagraphFromData(MVBaseEditor.concatRuns(head, MVBaseEditor.getContent(firstPart)), paragraph));
                for (int i = 1; i < count - 1; i++) {
                    blocks.add(clipboard.getParagraph(i));
                }
                XParagraph lastPart = clipboard.getParagraph(count - 1);
                Object[] last = MVBaseEditor.getContent(lastPart);
                // With several, the first joins the head, the middle ones go in as they are, and
                // the last is joined to the tail with the last part's own properties.
                blocks.add(MVBaseEditor.buildParagraphFromData(MVBaseEditor.concatRuns(last, tail), lastPart));
                // With 3 paragraphs pasted at block 4, blocks 4 to 6 replace block 4 and the
                // cursor stands in block 6 after the pasted text.
                after = new TextPosition2(at.getStartIndex(0) + count - 1, ((char[]) last[0]).length);
            }
            // The edit is only described here; nothing changes until redo.
            return MVBaseEditor.createUpdate(PageControl.this, at.getStartIndex(0), 1, blocks, after);
        }

        /** The range formatting applies to: the selection, else the word at the cursor. */
        private TextPosition2[] formatRange() {
            if (hasSelectedText()) {
                // A real selection wins over the word at the cursor.
                return selection.getOrderedRange();
            }
            TextPosition2 at = cursorController.cursor;
            XParagraph paragraph = getParagraph(at);
            if (paragraph == null) {
                return null;
            }
            String text = paragraph.getText();
            int start = Math.min(at.getCursorPos(), text.length());
            int end = start;
            // Grows over letters and digits both ways: in hello world at offset 2 the range is 0
            // to 5; between two spaces it stays empty.
            while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
                start--;
            }
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            return new TextPosition2[] {new TextPosition2(at.getStartIndex(0), start), new TextPosition2(at.getStartIndex(0), end)};
        }

        /** The formatting that the whole range (the selection, or the word at the cursor) shares. */
        public final unnamed.CharStyle getSelectionStyle() {
            TextPosition2[] range = formatRange();
            XParagraph paragraph = range == null ? null : getParagraph(range[0]);
            if (paragraph == null) {
                return new unnamed.CharStyle();
            }
            // A range over several paragraphs is read only in its first, from the start offset to
            // that paragraph's end.
            int end = range[1].getStartIndex(0) == range[0].getStartIndex(0) ? range[1].getCursorPos() : paragraph.getLength();
            unnamed.CharStyle style = unnamed.TextPropertyUtils.extractStyle(MVBaseEditor.getContent(paragraph), range[0].getCursorPos(),
                    Math.max(range[0].getCursorPos(), end), paragraph.getProperties());
            // a style with no alignment of its own takes the paragraph's (see applyStyle)
            if (style.getAlignment().length() == 0 && paragraph.getProperties().getAlignment() != null) {
                style.setAlignment(paragraph.getProperties().getAlignment());
            }
            return style;
        }

        /** Formats the range with what the style changes from the baseline, as one undo step. */
        public final void applyStyle(unnamed.CharStyle style, unnamed.CharStyle baseline) {
            // a change of the style's alignment (TextPropertyUtils.alignmentName) aligns the paragraphs
            if (style.getAlignment().length() > 0 && !style.getAlignment().equals(baseline.getAlignment())) {
                // An alignment change is applied alone: the call ends there, and other changes in
                // the style need another call.
                setAlignment(style.getAlignment());
                return;
            }
            TextPosition2[] range = formatRange();
            if (range == null) {
                return;
            }
            int first = range[0].getStartIndex(0);
            int last = range[1].getStartIndex(0);
            List blocks = new ArrayList();
            for (int i = first; i <= last; i++) {
                XPOIBlock block = getDocument().getBlock(i);
                // Non-paragraph blocks inside the range stay as they are.
                if (!(block instanceof XParagraph)) {
                    blocks.add(block);
                    continue;
                }
                XParagraph paragraph = (XParagraph) block;
                int start = i == first ? range[0].getCursorPos() : 0;
                int end = i == last ? range[1].getCursorPos() : paragraph.getLength();
                // A paragraph with nothing in range stays as it is; an empty word range still
                // makes a replace step.
                if (start >= end) {
                    blocks.add(paragraph);
                    continue;
                }
                Object[] content = unnamed.TextPropertyUtils.applyStyleToRange(MVBaseEditor.getContent(paragraph), start, end, style, baseline);
                blocks.add(MVBaseEditor.buildParagraphFromData(content, paragraph));
            }
            TextPosition2 cursor = cursorController.cursor;
            // The selection is read before the blocks are swapped and re-selected after, so the
            // same text stays selected.
            TextPosition2[] selected = hasSelectedText() ? selection.getOrderedRange() : null;
            replace(first, last - first + 1, blocks, cursor);
            if (selected != null) {
                selection.select(selected[0], selected[1]);
            }
        }

        /** The paragraphs the paragraph formatting applies to: those of the selection, else the cursor's. */
        private int[] paragraphRange() {
            if (hasSelectedText()) {
                TextPosition2[] range = selection.getOrderedRange();
                // Paragraph formats go by whole top-level blocks; the end offsets do not matter.
                return new int[] {range[0].getStartIndex(0), range[1].getStartIndex(0)};
            }
            int index = cursorController.cursor.getStartIndex(0);
            return new int[] {index, index};
        }

        /** Changes the paragraphs' formatting (a copy of each), as one undo step. */
        private void formatParagraphs(ParagraphChange change) {
            int[] range = paragraphRange();
            List blocks = new ArrayList();
            for (int i = range[0]; i <= range[1]; i++) {
                XPOIBlock block = getDocument().getBlock(i);
                if (block instanceof XParagraph) {
                    // A copy of the paragraph and of its properties is changed, so the old block,
                    // which the undo step keeps, stays as it was.
                    XParagraph copy = MVBaseEditor.copyParagraph((XParagraph) block);
                    copy.setProperties(copy.getProperties().copy());
                    change.apply(copy);
                    blocks.add(copy);
                } else {
                    blocks.add(block);
                }
            }
            // All blocks of the range, changed or not, go in as one replacement.
            replace(range[0], range[1] - range[0] + 1, blocks, cursorController.cursor);
        }

        /** Aligns the paragraphs: "left", "center", "right" or "both". */
        public final void setAlignment(final String alignment) {
            formatParagraphs(new ParagraphChange() {
                @Override
                public void apply(XParagraph paragraph) {
                    paragraph.getProperties().setAlignment(alignment);
                }
            });
        }

        /** Moves the paragraphs' left indent a step (half an inch) in or out. */
        public final void changeIndent(final boolean increase) {
            changeIndent(increase, false);
        }

        /** Moves the paragraphs' first line indent a step (half an inch) in or out. */
        public final void changeFirstLineIndent(final boolean increase) {
            changeIndent(increase, true);
        }

        private void changeIndent(final boolean increase, final boolean firstLine) {
            formatParagraphs(new ParagraphChange() {
                @Override
                public void apply(XParagraph paragraph) {
                    org.apache.poi.xwpf.usermodel.IndentationProperties indent = paragraph.getProperties().getIndentation();
                    org.apache.poi.xwpf.usermodel.IndentationProperties changed = new org.apache.poi.xwpf.usermodel.IndentationProperties();
                    // Missing values count as 0.
                    int left = indent == null || indent.getLeft() == null ? 0 : indent.getLeft().intValue();
                    int first = indent == null || indent.getFirstLine() == null ? 0 : indent.getFirstLine().intValue();
                    // The new indentation starts as a copy of left, right, first line and hanging,
                    // then one of them moves.
                    changed.setLeft(indent == null ? null : indent.getLeft());
                    if (indent != null) {
                        changed.setRight(indent.getRight());
                        changed.setFirstLine(indent.getFirstLine());
                        changed.setHanging(indent.getHanging());
                    }
                    if (firstLine) {
                        // Steps of 720 never go below 0: a left indent of 360 made smaller becomes
                        // 0, and a first line indent of 0 made larger becomes 720.
                        changed.setFirstLine(Integer.valueOf(Math.max(0, first + (increase ? 720 : -720))));
                    } else {
                        changed.setLeft(Integer.valueOf(Math.max(0, left + (increase ? 720 : -720))));
                    }
                    paragraph.getProperties().setIndentation(changed);
                }
            });
        }

        /** Sets the paragraphs' line spacing, a multiple of single lines. */
        public final void setLineSpacing(final float spacing) {
            formatParagraphs(new ParagraphChange() {
                @Override
                public void apply(XParagraph paragraph) {
                    paragraph.getProperties().setLineSpacing(spacing);
                }
            });
        }

        /**
         * Makes the paragraphs items of a bulleted list (list levels 1 to 100), of a numbered one
         * (101 and up) or, for level 0, plain paragraphs again.
         */
        public final void setListLevel(final int level) {
            // One list is added before the loop, so every paragraph of the range joins the same
            // new list, numbered above 100; each paragraph is placed at level 0 of it.
            final int numberingId = level == 0 ? 0 : getDocument().addList(level > 100);
            formatParagraphs(new ParagraphChange() {
                @Override
                public void apply(XParagraph paragraph) {
                    paragraph.setList(level == 0 ? null : new org.apache.poi.xwpf.usermodel.XListProperties(numberingId, 0));
                }
            });
        }

        /**
         * Makes the paragraphs items of a list (bullets, or numbers) or, when the first already
         * is one of that kind, plain paragraphs again.
         */
        public final void toggleList(final boolean numbered) {
            final DocumentModel model = getDocument();
            int[] range = paragraphRange();
            XPOIBlock firstBlock = model.getBlock(range[0]);
            org.apache.poi.xwpf.model.AbstractNumbering current = firstBlock instanceof XParagraph ? model.getListDefinition((XParagraph) firstBlock) : null;
            // Only the first paragraph decides, for the whole range: a bullet list asked for
            // bullets, or a numbered list asked for numbers, is removed; a list of the other kind,
            // or none, makes a new list of the kind asked for.
            final boolean remove = current != null && !current.getLevels().isEmpty()
                    && "bullet".equals(current.getLevel(0).getFormat()) != numbered;
            // addList runs only when a list is made.
            final int numberingId = remove ? 0 : model.addList(numbered);
            formatParagraphs(new ParagraphChange() {
                @Override
                public void apply(XParagraph paragraph) {
                    paragraph.setList(remove ? null : new org.apache.poi.xwpf.usermodel.XListProperties(numberingId, 0));
                }
            });
        }

        /** The edit under way becomes a step of its own before an undo or redo (QWUndoRedoControls): as commitPendingEdit. */
        public final void commit() {
            // Same as commitPendingEdit.
            commitPendingEdit();
        }

        /** A paste recorded in the undo history and not yet made is made now. */
        public final void commitPendingEdit() {
            if (pendingPaste != null) {
                // paste takes the recorded edit and clears it, so a second call does nothing.
                paste();
            }
        }

        public final TextPosition2 getCursor() {
            return cursorController.cursor;
        }

        public final void setCursor(TextPosition2 position) {
            cursorController.setCursor(position);
        }

        /** The format of the char before the cursor. */
        public final unnamed.CharStyle getCurrentFormat() {
            TextPosition2 at = cursorController.cursor;
            XParagraph paragraph = getParagraph(at);
            if (paragraph == null) {
                return new unnamed.CharStyle();
            }
            // At a paragraph's start the range is 0 to 0.
            return unnamed.TextPropertyUtils.extractStyle(MVBaseEditor.getContent(paragraph), Math.max(0, at.getCursorPos() - 1), at.getCursorPos(), paragraph.getProperties());
        }

        /** The undo history the editor's steps go to (its table commands: TableStyleClickListener). */
        public final unnamed.UndoManager getUndoManager() {
            // The shared undo manager, not one per editor.
            return unnamed.UndoManager.getInstance();
        }

        private unnamed.DocumentNavigator navigator;

        /** Goes to named places of the document (MVSelectedAreaManager$10). */
        public final unnamed.DocumentNavigator getNavigator() {
            if (navigator == null) {
                navigator = new unnamed.DocumentNavigator(PageControl.this);
            }
            return navigator;
        }

        /** Puts a block (a table) in after the cursor's paragraph, or after the table the cursor stands in. */
        public final void insertBlock(XPOIBlock block) {
            TextPosition2 at = cursorController.cursor;
            List blocks = new ArrayList();
            // The block at the cursor's top-level index stays first; in a table cell that is the
            // whole table.
            XPOIBlock paragraph = getDocument().getBlock(at.getStartIndex(0));
            blocks.add(paragraph);
            blocks.add(block);
            blocks.add(new XParagraph());
            // That block, the new block and a new empty paragraph replace it, and the cursor goes
            // to the empty paragraph's start, two blocks on.
            replace(at.getStartIndex(0), 1, blocks, new TextPosition2(at.getStartIndex(0) + 2, 0));
        }
    }
}
