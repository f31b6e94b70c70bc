/*
 * All view state lives in one RenderState: the CpdfRender, renderState.rc once it exists, the page
 * number, zoom and reading levels, and the scroll in view pixels. Touches go, in fixed order, to
 * the ink tool, the annotation selector, text selection, and then the gesture detector, whose
 * scrolls and flings end in scrollDelta. Every new comment is added to the document's
 * PdfAnnotList, followed by refreshComments. Conversions between view pixels and page units scale
 * by hDevDPI over hUserDPI about the page's rect from getDevRect.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.am.pdflib.blocker.PageRect;
import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.render.ColorMode;
import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;
import com.qo.android.base.ResourceHelper;

/**
 * The PDF viewer's page view: opens a document into a CpdfRender, keeps its RenderState, and
 * shows the pages through the RenderContext that PDFHandler makes once the document is open. It
 * moves between pages (gotoPage, scrollDelta), brings find hits into view and reports progress.
 */
public class RenderView extends View
{
    /**
     * getBackgroundColor returns this colour; onDraw itself fills with Color.GRAY until a document
     * is loaded.
     */
    private static final int BACKGROUND_COLOR = 0xff808080;
    /** A see-through yellow over the find hit, so its text stays readable. */
    private static final int HIT_COLOR = 0x66ffcc00;
    /** A new sticky note's yellow. */
    private static final int NOTE_COLOR = 0xffffff00;
    /** A new highlight's yellow and a new ink drawing's and text box's blue and black. */
    private static final int HIGHLIGHT_COLOR = 0xffffff00;
    private static final int INK_COLOR = 0xff0000ff;
    private static final int TEXT_BOX_COLOR = 0xff000000;
    /** The ink's width in points. */
    private static final int INK_WIDTH = 2;

    /**
     * Created in the constructor and never replaced. loadDoc and closeDoc fill in and clear its
     * document fields instead.
     */
    private RenderState renderState;
    private FindManager findManager;
    private FlingManager flingManager;
    private GestureDetector gestures;
    /**
     * The last value given to updateProgress; -1 until the first call.
     */
    private int progress = -1;
    /** The next tap on a page places a sticky note there. */
    private boolean placingNote;
    /** The next tap on a page places a text box there. */
    private boolean placingTextBox;
    /** While the ink tool is on, touches draw on the page; each stroke becomes an ink drawing. */
    private unnamed.InkTool inkTool;
    /** While selecting text, a drag selects the page's text from where it starts; lifting highlights it. */
    private boolean selectingText;
    /**
     * The page-unit point where the text-selection drag went down; the selection runs from here to
     * the finger.
     */
    private android.graphics.Point selStart;
    private PageRect selection;
    /**
     * The tallest height onSizeChanged has seen. It only grows, so getMaxHeight still knows the
     * full height while a keyboard shortens the view.
     */
    private int maxHeight;
    /** The annotation selector, while an annotation is selected. */
    private unnamed.PanelTouchHandler selector;
    /**
     * Set by lockScroll; while it is set, onScroll and onFling leave the scroll alone.
     */
    private boolean scrollLocked;

    public RenderView(Context context)
    {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        renderState = new RenderState(0, false, false, true, true, true);
        findManager = new FindManager(this);
        flingManager = new FlingManager(this);
        // The detector sees only touches that onTouchEvent passes on after the ink tool, the
        // selector and text selection have had them.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // A new touch halts a running fling, so the page stops under the finger.
                flingManager.stop();
                // Returning true lets onTouchEvent claim ACTION_DOWN; without that, the view would
                // get no later events of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                // dx and dy are the distances since the last scroll event. scrollDelta adds them
                // to the scroll, so dragging the finger up (dy > 0) moves further down the pages.
                if (!scrollLocked)
                    scrollDelta((int) dx, (int) dy, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
            {
                // There is no fling before renderState.rc exists or while scrolling is locked; the
                // velocities go to FlingManager unchanged.
                if (renderState.rc != null && !scrollLocked)
                    flingManager.start((int) vx, (int) vy);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // A tap is taken in this order: a pending note, a pending text box, an annotation
                // under the tap, and only then the toolbar.
                if (placingNote)
                {
                    // Each placing flag is cleared before its add, so it applies to exactly one
                    // tap.
                    placingNote = false;
                    addNote((int) e.getX(), (int) e.getY());
                    return true;
                }
                if (placingTextBox)
                {
                    placingTextBox = false;
                    addTextBox((int) e.getX(), (int) e.getY());
                    return true;
                }
                com.qo.android.am.pdflib.cpdf.PdfAnnot tapped = annotAt(e);
                if (tapped != null)
                {
                    select(tapped, false);
                    return true;
                }
                // a tap brings up the zoom toolbar, which hides again by itself
                View toolbar = getRootView().findViewById(ResourceHelper.getViewId("cer_toolbar"));
                // The toolbar is shown only when the id finds a Toolbar, a document is loaded, and
                // the view is not in read mode.
                if (toolbar instanceof Toolbar && renderState.docLoaded && !renderState.readMode)
                    ((Toolbar) toolbar).show(true);
                return true;
            }
        });
    }

    /** The menu's add sticky note: the next tap on a page places it. */
    public void placeNote()
    {
        // Stays false without a CpdfRender, when okToAddNotes is false, or in read mode. Unlike
        // canAddComments, it does not test renderState.rc; addNote checks that instead.
        placingNote = renderState.pdfRender != null && renderState.pdfRender.okToAddNotes() && !renderState.readMode;
    }

    /**
     * Puts a new sticky note (PdfAnnot.STICKY_NOTE) where the view was tapped on the current page,
     * then asks for its text.
     */
    private void addNote(int x, int y)
    {
        // A tap before renderState.rc exists drops the note without a trace.
        if (renderState.rc == null)
            return;
        XYRect page = renderState.rc.getDevRect(renderState.pageNum);
        int user = renderState.rc.hUserDPI;
        int dev = renderState.rc.hDevDPI;
        // View pixels become page units here. With hUserDPI 72 and hDevDPI 144, a tap at x 100
        // with scroll.x 50 and the page at x 30 gives (100 + 50 - 30) * 72 / 144 = 60.
        int px = (x + renderState.scroll.x - page.x) * user / dev;
        int py = (y + renderState.scroll.y - page.y) * user / dev;
        // The note is a square of side hUserDPI / 3 page units (24 when hUserDPI is 72), with its
        // top-left corner at the tap.
        int size = user / 3;
        java.util.Vector rects = new java.util.Vector();
        rects.addElement(new XYRect(px, py, size, size));
        final com.qo.android.am.pdflib.cpdf.PdfAnnotList list = renderState.pdfRender.getAnnotList();
        // The page's annotations are read with getAnnotObjs before addUserAnnotObj, as every add
        // in this view does; keep that order.
        list.getAnnotObjs(renderState.pageNum, false);
        final com.qo.android.am.pdflib.cpdf.PdfAnnot note = com.qo.android.am.pdflib.cpdf.PdfAnnot.createInstance(
            com.qo.android.am.pdflib.cpdf.PdfAnnot.STICKY_NOTE, null, null, rects, null, renderState.pageNum, NOTE_COLOR, 0, 0, list);
        // The note is added and drawn before its text is asked for. A dialog closed without OK
        // leaves the note in place with no text set.
        list.addUserAnnotObj(note);
        refreshComments();
        final android.widget.EditText edit = new android.widget.EditText(getContext());
        new android.app.AlertDialog.Builder(getContext())
            .setTitle(ResourceHelper.getStringId("cer_misc_sticky_note"))
            .setView(edit)
            .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new android.content.DialogInterface.OnClickListener()
            {
                public void onClick(android.content.DialogInterface dialog, int which)
                {
                    note.setContents(edit.getText().toString());
                    refreshComments();
                }
            })
            .show();
    }

    /** The menu's text box: the next tap on a page places one and asks for its text. */
    public void placeTextBox()
    {
        placingTextBox = canAddComments();
    }

    /** The menu's freehand: turns the ink tool on (or, when on, off). */
    public void drawFreehand()
    {
        // Each call flips the tool. When canAddComments is false the result is always null, so the
        // call can only turn the tool off; invalidate then shows or removes the tool's drawing.
        inkTool = inkTool == null && canAddComments() ? new unnamed.InkTool(this) : null;
        invalidate();
    }

    /** The menu's select text: the next drag selects text, which is highlighted when the finger lifts. */
    public void selectText()
    {
        // Any earlier selection is dropped, and the mode stays off when canAddComments fails.
        selectingText = canAddComments();
        selection = null;
    }

    private boolean canAddComments()
    {
        // Besides what placeNote tests, this also needs renderState.rc, which the page-unit
        // conversions read.
        return renderState.pdfRender != null && renderState.pdfRender.okToAddNotes() && !renderState.readMode && renderState.rc != null;
    }

    /** Where a touch is in page units (those of the annotations and the find hits) on page pageNum. */
    public android.graphics.Point toPagePoint(int pageNum, MotionEvent event)
    {
        return toPagePoint(pageNum, event.getX(), event.getY());
    }

    /** The point x, y of the view in page units on page pageNum. */
    public android.graphics.Point toPagePoint(int pageNum, float x, float y)
    {
        // There is no check here, so renderState.rc must already be set.
        XYRect page = renderState.rc.getDevRect(pageNum);
        int user = renderState.rc.hUserDPI;
        int dev = renderState.rc.hDevDPI;
        // Points left of or above the page come out negative, and the integer division truncates.
        return new android.graphics.Point(((int) x + renderState.scroll.x - page.x) * user / dev,
            ((int) y + renderState.scroll.y - page.y) * user / dev);
    }

    /** The view's rect r (in view pixels) in page units on page pageNum. */
    public android.graphics.Rect getVisibleRect(int pageNum, XYRect r)
    {
        // Each corner is converted on its own, giving the rect's top-left and bottom-right in page
        // units.
        android.graphics.Point a = toPagePoint(pageNum, r.x, r.y);
        android.graphics.Point b = toPagePoint(pageNum, r.x + r.width, r.y + r.height);
        return new android.graphics.Rect(a.x, a.y, b.x, b.y);
    }

    /** Where page pageNum lies among the pages, in view pixels at the current zoom. */
    public XYRect getPageRect(int pageNum)
    {
        return renderState.rc.getDevRect(pageNum);
    }

    /** The height of the view that shows the pages, in pixels. */
    public int getVisibleHeight()
    {
        return getHeight();
    }

    /** The tallest the view has been laid out (the height a shown keyboard takes away from). */
    public int getMaxHeight()
    {
        return Math.max(maxHeight, getHeight());
    }

    /** What covers the view's bottom; the view is laid out above the keyboard, so nothing. */
    public int getBottomInset()
    {
        return 0;
    }

    /** Shows page pageNum (when another page shows) and draws it again. */
    public void scrollToPage(int pageNum, boolean redraw)
    {
        // The page already shown is not laid out again, so its scroll stays; it is redrawn either
        // way.
        if (pageNum != renderState.pageNum)
            gotoPage(pageNum, null, false, true, redraw);
        invalidate();
    }

    public boolean isPageVisible(int pageNum, boolean partly)
    {
        return renderState.rc != null && renderState.rc.isPageVisible(pageNum);
    }

    /** A tap on an annotation's page mark: shows its page. */
    public void onPageTapped(com.qo.android.am.pdflib.cpdf.PdfAnnot annot)
    {
        scrollToPage(annot.getPageNum(), true);
    }

    /** The find hit and the text selection are drawn over the pages by onDraw, after the tools. */
    public void drawOverlays()
    {
    }

    public com.qo.android.am.pdflib.render.RenderContext getRenderer()
    {
        return renderState.rc;
    }

    /** While an annotation is dragged, the view's own scrolling and fling keep still. */
    public void lockScroll()
    {
        // A running fling is stopped first, so it cannot keep moving the page during the drag.
        flingManager.stop();
        scrollLocked = true;
    }

    public void unlockScroll()
    {
        scrollLocked = false;
    }

    /** Where the point x, y in page units of page pageNum shows in the view. */
    public android.graphics.Point toScreenPoint(int pageNum, int x, int y)
    {
        XYRect page = renderState.rc.getDevRect(pageNum);
        int user = renderState.rc.hUserDPI;
        int dev = renderState.rc.hDevDPI;
        // This is the inverse of toPagePoint. With hDevDPI 144, hUserDPI 72, the page at x 30 and
        // scroll.x 50, page-unit x 60 shows at 30 + 120 - 50 = 100.
        return new android.graphics.Point(page.x + x * dev / user - renderState.scroll.x, page.y + y * dev / user - renderState.scroll.y);
    }

    public int getInkColor()
    {
        return INK_COLOR;
    }

    /** The ink's width in page units. */
    public int getInkWidth()
    {
        // Converts points to page units at 72 points an inch: 2 * 144 / 72 = 4 when hUserDPI is
        // 144. Integer division rounds down, so 100 gives 2.
        return INK_WIDTH * renderState.rc.hUserDPI / 72;
    }

    /** The ink tool finished a stroke: its strokes become an ink drawing (PdfAnnot.PENCIL) on the current page. */
    public void notifyInkChanged()
    {
        // The strokes are copied into a new Vector, so the annotation keeps its own list whatever
        // reset(false) then does to the tool's strokes.
        java.util.Vector strokes = new java.util.Vector(inkTool.strokes);
        com.qo.android.am.pdflib.cpdf.PdfAnnotList list = renderState.pdfRender.getAnnotList();
        list.getAnnotObjs(renderState.pageNum, false);
        list.addUserAnnotObj(com.qo.android.am.pdflib.cpdf.PdfAnnot.createInstance(
            com.qo.android.am.pdflib.cpdf.PdfAnnot.PENCIL, null, null, strokes, null, renderState.pageNum, INK_COLOR, 0, INK_WIDTH, list));
        inkTool.reset(false);
        refreshComments();
    }

    /** Selects the current page's text from where the drag started to where the finger is (selStart to p). */
    private void select(android.graphics.Point p)
    {
        // Text is taken on the current page only; a null range clears the selection.
        com.qo.android.am.pdflib.blocker.ObjRange range = renderState.pdfRender.getObjRangeFromPoints(selStart, p, false, false, false, renderState.pageNum);
        selection = range != null ? renderState.pdfRender.getPageRectFromObjRange(range, true, false, renderState.pageNum) : null;
        invalidate();
    }

    /** Highlights the selected text (PdfAnnot.HIGHLIGHT over its rectangles) and ends the selection. */
    private void highlightSelection()
    {
        // The selection is taken and cleared first, so selection mode ends even when the drag
        // selected nothing.
        PageRect sel = selection;
        selection = null;
        selectingText = false;
        // A drag that selected no rectangles adds no highlight.
        if (sel == null || sel.rects == null || sel.rects.isEmpty())
            return;
        com.qo.android.am.pdflib.cpdf.PdfAnnotList list = renderState.pdfRender.getAnnotList();
        list.getAnnotObjs(renderState.pageNum, false);
        list.addUserAnnotObj(com.qo.android.am.pdflib.cpdf.PdfAnnot.createInstance(
            com.qo.android.am.pdflib.cpdf.PdfAnnot.HIGHLIGHT, null, null, sel.rects, sel.wModes, renderState.pageNum, HIGHLIGHT_COLOR, 0, 0, list));
        refreshComments();
    }

    /**
     * Puts a new text box (PdfAnnot.TEXT_BOX), two inches wide and half an inch high, where the view
     * was tapped on the current page, and selects it for its text to be typed in place (the
     * annotation selector starts its text box editor at once).
     */
    private void addTextBox(int x, int y)
    {
        // The tap becomes the box's top-left corner in page units.
        android.graphics.Point p = toPagePoint(renderState.pageNum, x, y);
        int user = renderState.rc.hUserDPI;
        java.util.Vector rects = new java.util.Vector();
        // At hUserDPI 72 the box is 144 by 36 page units.
        rects.addElement(new XYRect(p.x, p.y, user * 2, user / 2));
        com.qo.android.am.pdflib.cpdf.PdfAnnotList list = renderState.pdfRender.getAnnotList();
        list.getAnnotObjs(renderState.pageNum, false);
        com.qo.android.am.pdflib.cpdf.PdfAnnot box = com.qo.android.am.pdflib.cpdf.PdfAnnot.createInstance(
            com.qo.android.am.pdflib.cpdf.PdfAnnot.TEXT_BOX, null, null, rects, null, renderState.pageNum, TEXT_BOX_COLOR, 0, 1, list);
        list.addUserAnnotObj(box);
        refreshComments();
        // edit is true, so the new box opens straight into its text editor.
        select(box, true);
    }

    /** Selects annot (the annotation selector takes the touches on it); edit starts its text box editor at once. */
    private void select(com.qo.android.am.pdflib.cpdf.PdfAnnot annot, boolean edit)
    {
        // Any earlier selector is ended first, so at most one PanelTouchHandler is attached at a
        // time.
        endSelection();
        selector = new unnamed.PanelTouchHandler(this, annot, edit);
        // onAttached runs before the next draw, which calls selector.draw.
        selector.onAttached();
        invalidate();
    }

    /** The annotation under a tap on the current page, where comments may be changed (the topmost), or null. */
    private com.qo.android.am.pdflib.cpdf.PdfAnnot annotAt(MotionEvent e)
    {
        if (!canAddComments())
            return null;
        android.graphics.Point p = toPagePoint(renderState.pageNum, e);
        java.util.Vector annots = renderState.pdfRender.getAnnotList().getAnnotObjs(renderState.pageNum, true);
        // The walk runs from the last annotation back, so where annotations overlap, the later one
        // in the list wins. A null or empty list gives null.
        for (int i = annots == null ? -1 : annots.size() - 1; i >= 0; i--)
        {
            com.qo.android.am.pdflib.cpdf.PdfAnnot a = (com.qo.android.am.pdflib.cpdf.PdfAnnot) annots.elementAt(i);
            if (a.isSelectable() && a.contains(p.x, p.y, false))
                return a;
        }
        return null;
    }

    /** Ends the annotation selector's work (and its text box editor's). */
    public void endSelection()
    {
        if (selector != null)
        {
            // The selector is disabled before it is dropped, and the pages are then redrawn to
            // show any change made through it.
            selector.onEnabledChanged(false);
            selector = null;
            refreshComments();
        }
    }

    public unnamed.PanelTouchHandler getSelector()
    {
        return selector;
    }

    public FlingManager getFlingManager()
    {
        return flingManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are not consumed until a document is loaded.
        if (!renderState.docLoaded)
            return false;
        // While the ink tool is on, it takes every touch and nothing later sees them.
        if (inkTool != null && renderState.rc != null)
            return inkTool.onTouchEvent(event);
        // the selected annotation takes the touches on it; a touch elsewhere ends the selection
        if (selector != null && !selector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_DOWN)
            endSelection();
        else if (selector != null)
            return true;
        // In selection mode, a down records the start point, and later moves or the lift update
        // the selection; the lift also makes it a highlight. Moves with no recorded start are
        // ignored.
        if (selectingText && renderState.rc != null)
        {
            android.graphics.Point p = toPagePoint(renderState.pageNum, event);
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                selStart = p;
            else if (selStart != null)
            {
                select(p);
                if (event.getAction() == MotionEvent.ACTION_UP)
                    highlightSelection();
            }
            // Every touch is consumed while selecting, so the gesture detector does not scroll at
            // the same time.
            return true;
        }
        return gestures.onTouchEvent(event);
    }

    /**
     * Zooms in (or out) to the next of the render state's zoom levels; level 0 fits the page, and
     * zooming out below the fitting level fits the page again.
     */
    public void zoom(boolean in)
    {
        if (renderState.rc == null || renderState.readMode)
            return;
        // For example, with levels {0, 50, 100, 200} and fit 80, a zoomLevel of 0 means current is
        // 80.
        int[] levels = renderState.zoomLevels;
        int fit = renderState.rc.calcFitPageZoomLevel();
        int current = renderState.zoomLevel == 0 ? fit : renderState.zoomLevel;
        int next = renderState.zoomLevel;
        if (in)
        {
            // Zooming in takes the first level above current, searching from index 1; in the
            // example it picks 100. At the highest level next stays as it is, and nothing changes.
            for (int i = 1; i < levels.length; i++)
                if (levels[i] > current)
                {
                    next = levels[i];
                    break;
                }
        }
        else
        {
            // Zooming out starts from 0 (fit) and takes the largest level below current that is
            // still above fit. In the example, 200 goes to 100, and from 100 no level qualifies,
            // so the page fits again.
            next = 0;
            for (int i = levels.length - 1; i > 0; i--)
                if (levels[i] < current && levels[i] > fit)
                {
                    next = levels[i];
                    break;
                }
        }
        // Only a real change lays the page out again. With scrollToTop false, the vertical place
        // is kept while it stays within the page.
        if (next != renderState.zoomLevel)
        {
            renderState.zoomLevel = next;
            gotoPage(renderState.pageNum, null, false, true, true);
        }
    }

    public RenderState getRenderState()
    {
        return renderState;
    }

    public FindManager getFindManager()
    {
        return findManager;
    }

    /**
     * Opens the document at pathName with a password (null for none). PDFHandler hears the result:
     * the document opened (then page 1 shows), a password wanted, or an error.
     */
    public void loadDoc(String pathName, String password)
    {
        // The flags are cleared first, so a repeated load, for example with a password after
        // DOC_PASSWORD, starts fresh.
        renderState.pathName = pathName;
        renderState.password = password;
        renderState.docLoaded = false;
        renderState.docError = false;
        renderState.docCancelled = false;
        // The PDFHandler and the CpdfRender are made only when missing, so they are reused across
        // loads until closeDoc drops them.
        if (renderState.ph == null)
            renderState.ph = new PDFHandler(this, renderState);
        if (renderState.pdfRender == null)
        {
            renderState.pdfRender = new CpdfRender(0, 0, 0, 0, true, new ColorMode());
            renderState.pdfRender.enableAnnotations(true);
        }
        // The window's progress bar shows zero before loading starts.
        updateProgress(0);
        // Each failure becomes a pdfUpdate on renderState.ph: a password request, or DOC_ERROR
        // with a string id for the message. Any other exception gets cer_err_open_unknown.
        try
        {
            renderState.pdfRender.loadFile(pathName, password, renderState.ph);
        }
        catch (com.qo.android.am.pdflib.pdf.EncryptedException e)
        {
            renderState.ph.pdfUpdate(PDFObserver.DOC_PASSWORD, 0);
        }
        catch (com.qo.android.am.pdflib.pdf.BadCatalogException e)
        {
            renderState.ph.pdfUpdate(PDFObserver.DOC_ERROR, ResourceHelper.getStringId("cer_err_bad_catalog"));
        }
        catch (com.qo.android.am.pdflib.pdf.DamagedException e)
        {
            renderState.ph.pdfUpdate(PDFObserver.DOC_ERROR, ResourceHelper.getStringId("cer_err_damaged_file"));
        }
        catch (com.qo.android.am.pdflib.pdf.OpenFileException e)
        {
            renderState.ph.pdfUpdate(PDFObserver.DOC_ERROR, ResourceHelper.getStringId("cer_err_open_file"));
        }
        catch (Exception e)
        {
            renderState.ph.pdfUpdate(PDFObserver.DOC_ERROR, ResourceHelper.getStringId("cer_err_open_unknown"));
        }
    }

    /**
     * Closes the document; finish also ends the activity that shows it. An open document is
     * remembered among the recent documents with its place (page, view, zoom, scroll), which
     * PDFHandler restores when it opens again.
     */
    public void closeDoc(boolean finish)
    {
        // A document is remembered only when it is loaded, a page is shown, and recent documents
        // are supported. This has to happen before the fields below are cleared.
        if (renderState.docLoaded && renderState.supportsRecentDocuments && renderState.pathName != null && renderState.pageNum > 0)
        {
            RecentDocuments.RecentDocumentInfo info = new RecentDocuments.RecentDocumentInfo();
            info.pathName = renderState.pathName;
            info.pageNum = renderState.pageNum;
            info.readMode = renderState.readMode;
            // In read mode the reading level is saved, otherwise the zoom level.
            info.viewLevel = renderState.readMode ? renderState.readingLevel : renderState.zoomLevel;
            info.xScroll = renderState.scroll.x;
            info.yScroll = renderState.scroll.y;
            info.rotation = renderState.rotation;
            RecentDocuments.add(getContext(), info);
        }
        // The flag goes up before renderState.rc is stopped and the renderer and handler are
        // closed. All three are then dropped, so the next loadDoc makes new ones.
        renderState.docCancelled = true;
        if (renderState.rc != null)
            renderState.rc.stop();
        if (renderState.pdfRender != null)
            renderState.pdfRender.close();
        if (renderState.ph != null)
            renderState.ph.close();
        renderState.ph = null;
        renderState.pdfRender = null;
        renderState.rc = null;
        renderState.docLoaded = false;
        if (finish && getContext() instanceof android.app.Activity)
            ((android.app.Activity) getContext()).finish();
    }

    public int getNumPages()
    {
        return renderState.getNumPages();
    }

    public int getPageNum()
    {
        return renderState.pageNum;
    }

    /**
     * Shows page pageNum at the current zoom: at scroll (page coordinates) when given, else at the
     * page's top when scrollToTop, and asks the renderer to load the page.
     */
    public void gotoPage(int pageNum, XYPoint scroll, boolean scrollToTop, boolean keepZoom, boolean redraw)
    {
        // Out-of-range pages, and calls before renderState.rc exists, are ignored without any
        // report.
        if (renderState.rc == null || pageNum < 1 || pageNum > getNumPages())
            return;
        renderState.pageNum = pageNum;
        if (renderState.readMode)
        {
            calcView(true, renderState.readingLevel, null, 0);
        }
        else
        {
            renderState.rc.calcPage(renderState.zoomLevel, pageNum);
            XYRect rect = renderState.rc.getDevRect(pageNum, true);
            // A given scroll is used as it is. Otherwise a page narrower than the view is centred:
            // an 800-pixel page in a 1080-pixel view gets scroll.x = rect.x - 140. A wider page
            // lines up its left edge.
            if (scroll != null)
            {
                renderState.scroll.x = scroll.x;
                renderState.scroll.y = scroll.y;
            }
            else
            {
                renderState.scroll.x = rect.x - Math.max(0, (getWidth() - rect.width) / 2);
                // The vertical scroll is kept while it lies within the page, so a zoom change
                // stays in place; scrollToTop, or a scroll outside the page, goes to the page's
                // top.
                if (scrollToTop || renderState.scroll.y < rect.y || renderState.scroll.y > rect.y + rect.height)
                    renderState.scroll.y = rect.y;
            }
        }
        // The page is loaded and reset at the new scroll, and drawn if redraw is set.
        // updateSiblingViews then puts the new page number in the title.
        loadPage();
        renderState.rc.reset(true);
        if (redraw)
            renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
        updateSiblingViews(true);
        invalidate();
    }

    private void loadPage()
    {
        // The page is loaded at the view's current size, with renderState.rc's DPIs, in read mode
        // when that is on.
        renderState.pdfRender.loadPdfPage(renderState.pageNum, renderState.rc.hUserDPI, renderState.rc.vUserDPI,
            renderState.rc.hDevDPI, renderState.rc.vDevDPI, getWidth(), getHeight(), false, renderState.readMode, true);
    }

    /** Lays out the reflowed text of the current page at the reading level. */
    public void calcView(boolean reflow, int readingLevel, XYPoint pos, int flags)
    {
        if (renderState.rc == null)
            return;
        renderState.rc.calcReflow(readingLevel, renderState.pageNum, getWidth(), getHeight(), reflow);
        // A given position wins. Otherwise the scroll goes to getFirstReflowPos, or stays where it
        // was when that is null.
        if (pos != null)
        {
            renderState.scroll.x = pos.x;
            renderState.scroll.y = pos.y;
        }
        else
        {
            XYPoint first = renderState.rc.getFirstReflowPos();
            if (first != null)
            {
                renderState.scroll.x = first.x;
                renderState.scroll.y = first.y;
            }
        }
    }

    /** Moves the view by dx, dy; a move that leaves the page makes the most visible page current. */
    public void scrollDelta(int dx, int dy, int flags)
    {
        if (renderState.rc == null)
            return;
        // the view stays within the pages, and moves only the ways they are larger than the view
        XYPoint range = renderState.rc.getScrollRange();
        // The scroll is clamped to the range: with range.y 3000 and height 800, scroll.y 2100 plus
        // dy 200 stops at 2200. A side no larger than the view does not move.
        if (range.x > getWidth())
            renderState.scroll.x = Math.max(0, Math.min(range.x - getWidth(), renderState.scroll.x + dx));
        if (range.y > getHeight())
            renderState.scroll.y = Math.max(0, Math.min(range.y - getHeight(), renderState.scroll.y + dy));
        // Whichever page is most visible at the new scroll becomes current. It is laid out and
        // loaded only when it changes, but the pages are drawn every time.
        int page = renderState.rc.getMostVisiblePage(renderState.scroll);
        if (page > 0 && page != renderState.pageNum)
        {
            renderState.pageNum = page;
            if (renderState.readMode)
                calcView(true, renderState.readingLevel, null, 0);
            else
                renderState.rc.calcPage(renderState.zoomLevel, page);
            loadPage();
            renderState.rc.reset(true);
            updateSiblingViews(true);
        }
        renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
        invalidate();
    }

    /** Scrolls so that the first rectangle of the hit shows. */
    public void ensureVisible(PageRect pageRect, boolean center)
    {
        if (pageRect == null || pageRect.rects == null || pageRect.rects.isEmpty() || renderState.rc == null)
            return;
        // Only the first rectangle counts; its page-unit corner is scaled to view pixels against
        // the current page's rect.
        XYRect r = (XYRect) pageRect.rects.elementAt(0);
        XYRect page = renderState.rc.getDevRect(renderState.pageNum);
        int scale = renderState.rc.hDevDPI;
        int user = renderState.rc.hUserDPI;
        int x = page.x + r.x * scale / user;
        int y = page.y + r.y * scale / user;
        // The view scrolls when centring is asked for, or when the hit's top lies outside the
        // visible band, and the hit's top-left then sits at the view's centre. Otherwise the
        // scroll stays as it was, horizontally too.
        if (center || y < renderState.scroll.y || y > renderState.scroll.y + getHeight())
        {
            renderState.scroll.x = x - getWidth() / 2;
            renderState.scroll.y = y - getHeight() / 2;
        }
        renderState.rc.reset(true);
        renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
        invalidate();
    }

    /** Goes back to the place kept in the render state's location, if any. */
    public void scrollToLocation()
    {
        // Without a location or renderState.rc, only a redraw is requested.
        XYPoint p = renderState.location != null ? renderState.location.getPoint() : null;
        if (renderState.rc != null && p != null)
        {
            renderState.scroll.x = p.x;
            renderState.scroll.y = p.y;
            renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
        }
        invalidate();
    }

    /** Reading aloud is not part of this build: nothing to continue. */
    public void continueTTS()
    {
    }

    /** Makes the current page's links for taps, once the page is blocked. */
    public void calcLinks()
    {
        // pageLinkified stays false while getLinkRects gives null, so a later call tries again;
        // once it is true, the page is not asked again.
        if (renderState.pdfRender != null && renderState.pageNum > 0 && !renderState.pageLinkified)
        {
            renderState.pageLinkified = renderState.pdfRender.getLinkRects(false, renderState.pageNum) != null;
        }
    }

    public boolean areAnnotationsVisible(int pageNum)
    {
        // Returns true for every page once the document has an annotation list; pageNum does not
        // change the answer.
        return renderState.pdfRender != null && renderState.pdfRender.getAnnotList() != null;
    }

    public void updateProgress(int progress)
    {
        this.progress = progress;
        if (getContext() instanceof android.app.Activity)
        {
            android.app.Activity a = (android.app.Activity) getContext();
            // Values outside 0–99 hide the window's progress bar. Others are scaled to the
            // window's 0–10000 range, so 45 becomes 4500.
            if (progress < 0 || progress >= 100)
                a.setProgressBarVisibility(false);
            else
                a.setProgress(progress * 100);
        }
    }

    public int getProgress()
    {
        return progress;
    }

    /** The page-number line shown over the pages ("3 / 12"). */
    public String getPageMsg()
    {
        // Gives null until a page is current (pageNum above 0).
        return renderState.pageNum > 0 ? renderState.pageNum + " / " + getNumPages() : null;
    }

    /** Brings the activity's title (and what shows the page number) up to date. */
    public void updateSiblingViews(boolean pageChanged)
    {
        if (getContext() instanceof android.app.Activity && renderState.pageNum > 0)
        {
            android.app.Activity a = (android.app.Activity) getContext();
            // The title falls back from docTitle to the file's name to empty, and the page line
            // follows, as in "report.pdf (3 / 12)".
            String title = renderState.docTitle != null ? renderState.docTitle
                : renderState.pathName != null ? new java.io.File(renderState.pathName).getName() : "";
            a.setTitle(title + " (" + getPageMsg() + ")");
        }
    }

    public int getOrientationZoomLevel()
    {
        return 0;
    }

    public int getScreenDPI()
    {
        return getResources().getDisplayMetrics().densityDpi;
    }

    /** The view's larger side in pixels, the size RenderContext.updateDisplaySize takes the page bitmap at. */
    public int getDisplaySize()
    {
        return Math.max(getWidth(), getHeight());
    }

    public int getScrollbarWH()
    {
        return 0;
    }

    public int getBackgroundColor()
    {
        return BACKGROUND_COLOR;
    }

    public Drawable getBackgroundDrawable()
    {
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The height is recorded before the document check, so the tallest height is known even
        // before loading.
        maxHeight = Math.max(maxHeight, h);
        // Zero sizes are skipped. Otherwise renderState.rc takes the new size, and the current
        // page is laid out again at it.
        if (renderState.rc != null && w > 0 && h > 0)
        {
            renderState.rc.updateDisplaySize(w, h);
            renderState.rc.setScreenSize(w, h);
            gotoPage(renderState.pageNum, null, false, true, true);
        }
    }

    /** Draws the pages again after a comment changed or went. */
    public void refreshComments()
    {
        // Pages are redrawn into renderState.rc only for a loaded document. postInvalidate, unlike
        // invalidate, also works when called off the UI thread.
        if (renderState.rc != null && renderState.docLoaded)
        {
            renderState.rc.reset(true);
            renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
        }
        postInvalidate();
    }

    /** Asks for a page number and goes to it (the menu's go to page). */
    public void showGoToPageDialog()
    {
        new GoToPageDialog(getContext(), this).show();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Drawing order sets what lies on top: pages, annotations, find hit, text selection, ink,
        // and finally the selector.
        if (renderState.rc != null && renderState.docLoaded)
        {
            renderState.rc.drawPages(canvas, renderState.scroll, getPageMsg(), true);
            drawAnnotations(canvas);
            markHit(canvas);
            if (selection != null)
                markRects(canvas, selection);
            if (inkTool != null)
                inkTool.draw(canvas);
            if (selector != null)
                selector.draw(canvas);
        }
        else
            canvas.drawColor(Color.GRAY);
    }

    /**
     * Draws the current page's annotations (PdfAnnotList's render objects, in page units) over it,
     * so that a comment added, moved or typed into shows at once.
     */
    private void drawAnnotations(Canvas canvas)
    {
        com.qo.android.am.pdflib.cpdf.PdfAnnotList list = renderState.pdfRender.getAnnotList();
        // Nothing is drawn in read mode or when the page is rotated. getRenderObjs must return a
        // Vector, since isEmpty is called on it.
        if (list == null || renderState.readMode || renderState.rotation != 0)
            return;
        java.util.Vector objs = list.getRenderObjs(renderState.pageNum);
        if (objs.isEmpty())
            return;
        XYRect page = renderState.rc.getDevRect(renderState.pageNum);
        // save and restoreToCount keep the translate and the clip from reaching the find hit and
        // tools drawn afterwards.
        int save = canvas.save();
        // The origin moves to the page's on-screen top-left, and the clip keeps render objects
        // from drawing past the page.
        canvas.translate(page.x - renderState.scroll.x, page.y - renderState.scroll.y);
        canvas.clipRect(0, 0, page.width, page.height);
        com.qo.android.am.pdflib.render.RenderComps comps = new com.qo.android.am.pdflib.render.RenderComps(canvas, new android.graphics.Paint(), null);
        comps.setParms(renderState.rc.hDevDPI, renderState.rc.hUserDPI, 0, 0, new XYRect(0, 0, page.width, page.height),
            renderState.pdfRender.getColorMode());
        for (int i = 0; i < objs.size(); i++)
            ((com.qo.android.am.pdflib.render.RenderObj) objs.elementAt(i)).render(comps);
        canvas.restoreToCount(save);
    }

    /** Marks the current find hit over the page: its rectangles, in page units, are scaled and scrolled to the screen. */
    private void markHit(Canvas canvas)
    {
        // A hit is marked only in find mode, with hits found, on the page being shown; read mode
        // marks nothing.
        PageRect hit = findManager.inFindMode() && findManager.getNumHits() > 0 && findManager.getCurPageNum() == renderState.pageNum
            ? findManager.getHitRect(findManager.getHitIndex()) : null;
        if (hit == null || hit.rects == null || renderState.readMode)
            return;
        markRects(canvas, hit);
    }

    /** Marks rectangles of the current page (in page units) in see-through yellow. */
    private void markRects(Canvas canvas, PageRect hit)
    {
        if (hit.rects == null)
            return;
        XYRect page = renderState.rc.getDevRect(renderState.pageNum);
        int scale = renderState.rc.hDevDPI;
        int user = renderState.rc.hUserDPI;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(HIT_COLOR);
        for (int i = 0; i < hit.rects.size(); i++)
        {
            XYRect r = (XYRect) hit.rects.elementAt(i);
            // With hDevDPI 144 and hUserDPI 72, a rect at x 10 and width 50, on a page at x 30
            // with scroll.x 0, covers pixels 50 to 150.
            int x = page.x + r.x * scale / user - renderState.scroll.x;
            int y = page.y + r.y * scale / user - renderState.scroll.y;
            canvas.drawRect(x, y, x + r.width * scale / user, y + r.height * scale / user, paint);
        }
    }
}
