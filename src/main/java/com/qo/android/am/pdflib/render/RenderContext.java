/*
 * Lays out a PDF document's pages in device pixels, paints them into an offscreen square RGB_565
 * bitmap, and draws page content on a background thread into the screen areas that still need it.
 * Page sizes come from the renderer in user units at hUserDPI/vUserDPI. They are cached per page
 * and scaled by the device DPI that calcPage or calcReflow chooses, and getDevRect turns them into
 * document-space rectangles shared by the visibility, scroll-range and drawing methods. drawPages
 * shifts the bitmap for a scroll, records the uncovered screen strips in clipAreas, paints paper,
 * background and borders, copies the bitmap to the caller's canvas and then wakes the worker,
 * whose render pass draws page objects into those strips. In read mode the current page is drawn
 * from reflowed blocks that calcReflow indexes in lineLocs, which also drive paging; setScreenSize
 * must supply the view size, and stop ends the worker and frees the bitmap.
 */
package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.blocker.CharObj;
import com.qo.android.am.pdflib.blocker.ImageColl;
import com.qo.android.am.pdflib.blocker.PathColl;
import com.qo.android.am.pdflib.blocker.ReflowBlockObj;
import com.qo.android.am.pdflib.blocker.ReflowTextLineObj;
import com.qo.android.am.pdflib.blocker.TextLineObj;
import com.qo.android.am.pdflib.blocker.WordObj;
import com.qo.android.am.pdflib.pdf.CpdfRender;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The run loop is the worker thread started by the constructor; the worker and callers on other
 * threads share state, clipAreas, lastNumObjs and the bitmap, coordinated through this object's
 * monitor and the clipAreas monitor.
 */
public class RenderContext implements Runnable {

    /**
     * One of STATE_PAUSED, STATE_RUNNING or STATE_STOPPED, written under this object's monitor;
     * the run loop reads it to decide whether to wait, render or exit.
     */
    private int state;
    private Thread thread;
    /**
     * Set by calcReflow and cleared by calcPage; every layout and drawing method branches on it
     * between reflowed and page layout.
     */
    public boolean readMode;
    /**
     * Written without the monitor so that a render pass in progress sees it between clip areas and
     * objects and returns early; render clears it when a pass starts.
     */
    private boolean cancelled;
    /**
     * Current scroll position in document pixels; subtracting it from a getDevRect rectangle gives
     * screen coordinates.
     */
    private XYPoint scroll;
    /**
     * Cached document extent from getScrollRange; both components zero mark it as stale.
     */
    private XYPoint scrollRange;
    /**
     * Reflow margin in pixels, passed to the renderer's reflow layout and used for paging offsets
     * and reflow background fills.
     */
    private int margin;

    /**
     * Padding set by calcPagePadding: the gap before each page along the layout axis and the
     * margin across it.
     */
    private int pagePadX;
    private int pagePadY;
    /**
     * Screen-space part of bm that already holds up-to-date pixels; an empty rectangle makes
     * scroll skip the bitmap copy.
     */
    private XYRect validRect;
    /**
     * Screen-space rectangles of bm still to be painted by render; a pass that finishes
     * uncancelled clears it. drawPages and reset also lock on it while rebuilding it.
     */
    private Vector clipAreas;
    /**
     * One of ALIGN_LEFT, ALIGN_HCENTER or ALIGN_RIGHT; getDevRect reads it only for vertical page
     * layout.
     */
    private int alignment;
    private int backColor;
    private Drawable backDrawable;
    private PDFObserver pdfObserver;
    private CpdfRender pdfRender;
    private int displayWidth;
    private int displayHeight;
    /**
     * Screen resolution that zoom levels are relative to.
     */
    private int screenRes;
    private int screenWidth;
    private int screenHeight;
    /**
     * Scroll bar thickness in pixels, kept free by the fit zoom levels and the page alignment.
     */
    private int scrollBarWH;
    /**
     * Page rotation in degrees; render and drawPaper handle 0, 90, 180 and 270.
     */
    private int rotation;
    private int layout;

    /**
     * Page count read once from the renderer; pages are numbered 1..numPages.
     */
    private int numPages;
    /**
     * User DPI is the resolution at which page sizes are requested and cached, device DPI the
     * resolution of the current zoom; their ratio scales every page rectangle.
     */
    public int hUserDPI;
    /** True while a zoom is under way; the annotation selector draws nothing then. The zoom controls step at once, so it stays false. */
    public boolean zoomLocked;
    public int vUserDPI;
    public int hDevDPI;
    public int vDevDPI;
    /**
     * DPI and current page of the previous drawPages call; a change in either forces paper and
     * borders to be repainted.
     */
    private int lastDevDPI;
    private int lastPageNum;

    /**
     * Count of the current page's objects already drawn into bm; render starts at this index, so a
     * later pass paints only objects added since, and zero means the page must be painted from its
     * first object.
     */
    private int lastNumObjs;
    /**
     * Size of page 1 in user units, assumed for pages whose size has not been fetched; the min and
     * max fields track the extremes seen so far and feed the fit zoom levels and single-page
     * padding.
     */
    private int defPageWidth;
    private int defPageHeight;
    private int maxPageWidth;
    private int maxPageHeight;
    private int minPageWidth;

    private int minPageHeight;
    /**
     * Reading-order positions of the current page's reflowed text lines and graphic strips, built
     * by calcReflow; null when no reflow was made.
     */
    public Vector lineLocs;
    /**
     * Length of the current reflowed page along the layout axis in device pixels; zero means there
     * is none.
     */
    private int curPageReflowSize;
    /**
     * Square offscreen bitmap whose side is the longer display side, so it covers the screen in
     * either orientation; all drawing goes here and drawPages copies it out.
     */
    public Bitmap bm;

    private int curPageNum;
    private Canvas canvas;
    private Paint paint;
    /**
     * Per-page size and offset in user units, indexed by page number; index 0 stays null, so page
     * 1 finds no predecessor.
     */
    private XYRect[] userRects;

    /**
     * Layout values are bit flags OR-ed into one int; for example LAYOUT_CONTINUOUS |
     * LAYOUT_VERTICAL is 131073, and each is...Layout method tests a single bit.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_HCENTER = 2;
    public static final int ALIGN_RIGHT = 4;
    public static final int LAYOUT_CONTINUOUS = 1;
    public static final int LAYOUT_SINGLEPAGE = 2;
    public static final int LAYOUT_HORIZONTAL = 65536;
    public static final int LAYOUT_VERTICAL = 131072;
    public static final int LAYOUT_FITPAGES = 262144;
    private static final int STATE_PAUSED = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    /**
     * MINPAGEPAD is the default gap between pages and the padding taken off each side by the fit
     * zoom levels.
     */
    private static final int MINPAGEPAD = 5;
    private static final int MARGIN = 5;
    private static final int NO_CLIP = 10000;
    /**
     * Zoom levels are fixed point in ZOOMSCALE*ZOOMSCALE units of screenRes, so a level of 10000
     * gives a DPI equal to screenRes.
     */
    public static final int ZOOMSCALE = 100;
    /**
     * Height in pixels of the strips into which calcReflow cuts a graphic block in continuous
     * vertical reflow, so that paging can stop inside a tall image.
     */
    private static final int IMAGESCROLLAMOUNT = 20;

    /**
     * Fields are set first and start is called last, so the worker thread only sees a fully built
     * object. screenWidth and screenHeight are still 0 here, so the first clip area and the
     * padding are computed for a zero-sized screen until setScreenSize and a later reset, calcPage
     * or calcReflow. calcPagePadding runs before setBackColor, so its transparent-background test
     * sees the default gray.
     */
    public RenderContext(PDFObserver observer, CpdfRender cpdfRend, int dispWidth, int dispHeight,
            int resolution, int scrollBarWH, int rotation, int layoutSettings, int alignSettings,
            int backC, Drawable backDrawable) {

        scroll = new XYPoint();
        scrollRange = new XYPoint();
        margin = MARGIN;
        validRect = new XYRect();
        clipAreas = new Vector();
        alignment = ALIGN_HCENTER;
        backColor = Color.GRAY;

        pdfObserver = observer;
        pdfRender = cpdfRend;
        displayWidth = dispWidth;
        displayHeight = dispHeight;
        screenRes = resolution;
        this.scrollBarWH = scrollBarWH;
        this.rotation = rotation;
        layout = layoutSettings;
        this.alignment = alignSettings;
        // Page dimensions are requested from the renderer at 300 DPI in both directions.
        this.vUserDPI = 300;
        this.hUserDPI = 300;
        reset(true);
        int bitmapSize = Math.max(displayWidth, displayHeight);
        this.bm = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.RGB_565);
        this.canvas = new Canvas(this.bm);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // initUserRects sizes its cache from numPages, so the count must be read first.
        numPages = this.pdfRender.getCachedNumPages();
        initUserRects();
        calcPagePadding();
        // A zero colour argument keeps the gray default.
        if (backC != 0) {
            setBackColor(backC);
        }
        if (backDrawable != null) {
            setBackDrawable(backDrawable);
        }
        start();
    }

    // sizeMode 0..3 selects fit page, fit width, fit height or fit portrait; anything else is a zoom level
    private int calcDPI(int sizeMode) {
        int zoomLevel;
        if (sizeMode == 0) {
            zoomLevel = calcFitPageZoomLevel();
        } else if (sizeMode == 1) {
            zoomLevel = calcFitWidthZoomLevel();
        } else if (sizeMode == 2) {
            zoomLevel = calcFitHeightZoomLevel();
        } else if (sizeMode == 3) {
            zoomLevel = calcFitPortraitZoomLevel();
        } else {
            zoomLevel = sizeMode;
        }
        // Example: screenRes 160 and a fit-page level of 5146 give 160 * 5146 / 10000 = 82 DPI,
        // while an explicit level of 10000 gives exactly screenRes.
        return screenRes * zoomLevel / (100 * 100);
    }

    /**
     * DPI at the default zoom level; in fit-pages layout getDevRect sizes every page except the
     * current one with it.
     */
    private int calcDefaultDPI() {
        return calcDPI(calcDefaultZoomLevel());
    }

    /**
     * Read mode pads only between pages, and only in multi-page layouts. Non-read single-page
     * layout centres the smallest page, sized at fit-page DPI, on the screen along the layout
     * axis, with at least 40 pixels; other layouts use MINPAGEPAD.
     */
    private void calcPagePadding() {
        if (readMode) {
            pagePadX = 0;
            if (isSinglePageLayout()) {
                pagePadY = 0;
            } else {
                pagePadY = MINPAGEPAD;
            }
        } else if (isSinglePageLayout()) {
            int dpi = calcDPI(0);
            int minSize;
            if (isHorizontalLayout()) {
                // Example: screenWidth 480 and a smallest page 400 pixels wide give (480 - 400) /
                // 2 = 40.
                minSize = minPageWidth * dpi / hUserDPI;
                pagePadX = (screenWidth - minSize) / 2;
                if (pagePadX < 40) {
                    pagePadX = 40;
                }
                pagePadY = MINPAGEPAD;
            } else {
                // Example: screenHeight 800 and a smallest page 748 pixels high give 26 + 4 = 30,
                // which the floor below raises to 40.
                minSize = minPageHeight * dpi / vUserDPI;
                pagePadY = (screenHeight - minSize) / 2;
                pagePadY += MINPAGEPAD - 1;
                if (pagePadY < 40) {
                    pagePadY = 40;
                }
                pagePadX = MINPAGEPAD;
            }
        } else {
            pagePadY = MINPAGEPAD;
            pagePadX = MINPAGEPAD;
        }
        // With a transparent background and no drawable the vertical padding is dropped; if
        // pagePadX is also 0, isPagePadded turns false and no background or borders are drawn.
        if (this.backColor == Color.TRANSPARENT && this.backDrawable == null) {
            pagePadY = 0;
        }
    }

    /**
     * Moves the pixels of area within bm by (dx, dy) by drawing bm onto itself. When the
     * destination lies below, or to the right on the same rows, a single copy would read pixels it
     * has already overwritten, so the area is copied in strips starting at the far edge; other
     * directions use one drawBitmap call. The return value is always true.
     */
    private boolean copyArea(XYRect area, int dx, int dy) {
        Rect srcRect, dstRect;
        srcRect = area.getRect();
        dstRect = new Rect(srcRect);
        dstRect.offset(dx, dy);
        if ((dy >= 0) && ((dy != 0) || (dx >= 0))) {
            // Copy in strips so that source and destination do not overlap
            if ((dy == 0) && (dx >= 0)) {
                srcRect.left = srcRect.right;
                dstRect.left = dstRect.right;
                do {
                    int xrun = Math.min(dx, srcRect.left - area.x);
                    srcRect.left -= xrun;
                    dstRect.left -= xrun;
                    this.canvas.drawBitmap(this.bm, srcRect, dstRect, null);
                    srcRect.right = srcRect.left;
                    dstRect.right = dstRect.left;
                } while (srcRect.left > area.x);
            } else {
                // Downward shift, whatever dx is: strips dy rows high from the bottom edge, in the
                // same way.
                srcRect.top = srcRect.bottom;
                dstRect.top = dstRect.bottom;
                do {
                    int yrun = Math.min(dy, srcRect.top - area.y);
                    srcRect.top -= yrun;
                    dstRect.top -= yrun;
                    this.canvas.drawBitmap(this.bm, srcRect, dstRect, null);
                    srcRect.bottom = srcRect.top;
                    dstRect.bottom = dstRect.top;
                } while (srcRect.top > area.y);
            }
        } else {
            this.canvas.drawBitmap(this.bm, srcRect, dstRect, null);
        }
        return true;
    }

    /**
     * Draws the current page's reflowed annotation blocks within the clip area. Each block sets
     * its own scale and offset in rendComps, with a new ColorMode in place of the renderer's
     * colour mode. A TextObj is rendered only when it differs from the previous character's, so a
     * run of characters sharing one draws it once; paths and images are rendered one by one. An
     * empty block list draws nothing.
     */
    private void drawReflowAnnotations(XYRect pageClipArea, XYRect pageRect) {
        Vector blocks = pdfRender.getReflowAnnotationBlocks(curPageNum);
        if (blocks.size() > 0) {
            RenderComps rendComps = new RenderComps(this.canvas, this.paint, this.bm);
            TextObj lastTextObj;
            ReflowBlockObj rnaBlock;
            int n = blocks.size();
            for (int i = 0; i < n; i++) {
                rnaBlock = (ReflowBlockObj) blocks.elementAt(i);
                rendComps.setParms(rnaBlock.scaleNumerator, rnaBlock.scaleDenominator,
                        rnaBlock.translateX, rnaBlock.translateY, pageClipArea, new ColorMode());
                Enumeration e = rnaBlock.objs.elements();
                while (e.hasMoreElements()) {
                    Object obj = e.nextElement();
                    if (obj instanceof TextLineObj) {
                        TextLineObj textline = (TextLineObj) obj;
                        WordObj wordobj = textline.firstWord;
                        lastTextObj = null;
                        while (wordobj != null) {
                            CharObj charobj = wordobj.firstChar;
                            while (charobj != null) {
                                if (charobj.textObj != lastTextObj) {
                                    charobj.textObj.render(rendComps);
                                    lastTextObj = charobj.textObj;
                                }
                                charobj = charobj.nextChar;
                            }
                            wordobj = wordobj.nextWord;
                        }
                    } else if (obj instanceof PathColl) {
                        PathColl paths = (PathColl) obj;
                        Enumeration f = paths.pathObjs.elements();
                        PathObj pathObj;
                        while (f.hasMoreElements()) {
                            pathObj = (PathObj) f.nextElement();
                            pathObj.render(rendComps);
                        }
                    } else if (obj instanceof ImageColl) {
                        ImageColl images = (ImageColl) obj;
                        Enumeration g = images.imageObjs.elements();
                        ImageObj imageObj;
                        while (g.hasMoreElements()) {
                            imageObj = (ImageObj) g.nextElement();
                            imageObj.render(rendComps);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the page-size cache for the current rotation and layout. Page 1 is fetched first
     * and its size becomes the default, minimum and maximum; the range checks inside that first
     * getUserRect compare against the previous values, which are then overwritten. Up to ten pages
     * are then fetched, so the extremes and offsets cover the start of the document.
     */
    private void initUserRects() {
        userRects = new XYRect[numPages + 1];
        XYRect rect = getUserRect(1, true);
        defPageWidth = rect.width;
        minPageWidth = maxPageWidth = defPageWidth;
        defPageHeight = rect.height;
        minPageHeight = maxPageHeight = defPageHeight;
        int count = Math.min(10, numPages);
        for (int i = 2; i <= count; i++) {
            getUserRect(i, true);
        }
    }

    /**
     * Zero in both components is the marker that isScrollRangeValid tests.
     */
    private void invalidateScrollRange() {
        scrollRange.y = scrollRange.x = 0;
    }

    /**
     * Backgrounds, borders and the one-pixel content inset in render are used only when some
     * padding exists.
     */
    private boolean isPagePadded() {
        return getPagePadX() > 0 || getPagePadY() > 0;
    }

    private boolean isScrollRangeValid() {
        return scrollRange.x != 0 || scrollRange.y != 0;
    }

    /**
     * Stops the worker: cancelled makes a running pass return at its next check, and the state
     * change waits for the monitor, which the worker holds for a whole pass, so pause returns only
     * after that pass has ended. A worker woken by notify finds STATE_PAUSED and waits again.
     */
    private void pause() {
        cancelled = true;
        synchronized (this) {
            state = STATE_PAUSED;
            notify();
        }
    }

    /**
     * Runs on the worker thread with this object's monitor held, or directly from drawPages in
     * single-page read mode. For each pending clip area it clips the canvas to that area and to
     * the current page, maps the area into page coordinates for the rotation, and draws reflowed
     * lines in read mode or the page's objects otherwise. Only curPageNum is drawn; other pages
     * keep the paper painted by drawPaper.
     */
    private void render() {
        cancelled = false;
        XYRect prect = getDevRect(curPageNum);
        Rect pmap = prect.getRect();
        // Insetting by one pixel keeps content inside the border lines drawn on the page edges.
        if (isPagePadded()) {
            pmap.inset(1, 1);
        }
        pmap.offset(-scroll.x, -scroll.y);
        RenderComps rendComps = new RenderComps(this.canvas, this.paint, this.bm);
        XYRect clipArea;
        Enumeration cas = clipAreas.elements();
        int n = 0;
        // Checking cancelled between clip areas lets pause end the pass early.
        while (cas.hasMoreElements() && !cancelled) {
            // finally restores to this save count, so an exception or a continue leaves no clip or
            // transform behind for the next area.
            int save = this.canvas.getSaveCount();
            try {
                this.canvas.save();
                // A copy is taken because clipArea is rewritten into page coordinates below, while
                // the stored rectangle must stay in screen coordinates.
                clipArea = new XYRect((XYRect) cas.nextElement());
                this.canvas.clipRect(clipArea.getRect());
                this.canvas.clipRect(pmap);
                // Read mode ignores rotation because reflowed content is laid out upright; for
                // rotation 0 the canvas moves to the page origin and the clip rectangle moves the
                // opposite way.
                if (rotation == 0 || readMode) {
                    int x = prect.x - scroll.x;
                    int y = prect.y - scroll.y;
                    this.canvas.translate(x, y);
                    clipArea.translate(-x, -y);
                } else if (rotation == 90) {
                    int save1 = clipArea.x;
                    this.canvas.translate(prect.x + prect.width - scroll.x, prect.y - scroll.y);
                    this.canvas.rotate(90);

                    clipArea.x = clipArea.y - prect.y + scroll.y;
                    clipArea.y = prect.x + prect.width - scroll.x - save1 - clipArea.width;
                    int dummy = clipArea.width;
                    clipArea.width = clipArea.height;
                    clipArea.height = dummy;
                } else if (rotation == 180) {
                    this.canvas.translate(prect.x + prect.width - scroll.x, prect.y + prect.height
                            - scroll.y);
                    this.canvas.rotate(180);
                    clipArea.x = prect.x - scroll.x + prect.width - clipArea.x - clipArea.width;
                    clipArea.y = prect.y - scroll.y + prect.height - clipArea.y - clipArea.height;
                } else if (rotation == 270) {
                    int save2 = clipArea.x;
                    this.canvas.translate(prect.x - scroll.x, prect.y + prect.height - scroll.y);
                    this.canvas.rotate(270);
                    clipArea.x = prect.y + prect.height - scroll.y - clipArea.y - clipArea.height;
                    clipArea.y = save2 - prect.x + scroll.x;
                    int dummy = clipArea.width;
                    clipArea.width = clipArea.height;
                    clipArea.height = dummy;
                }
                if (readMode) {
                    int xEnd = clipArea.x + clipArea.width;
                    int yEnd = clipArea.y + clipArea.height;
                    ReflowBlockObj rblk;
                    Vector reflowBlocks = pdfRender.getReflowBlocks(curPageNum);
                    // Without reflow blocks there is nothing to draw in this area; finally still
                    // restores the canvas.
                    if (reflowBlocks == null) {
                        continue;
                    }
                    int coli = lineLocs.size();
                    // bi and bki hold the highest block index already drawn as a graphic and
                    // already background-filled, so blocks spanning several LineLocations are
                    // handled once.
                    int bi = -1;
                    int bki = -1;
                    for (int li = 0; li < coli && !cancelled; li++) {
                        LineLocation lineLoc = (LineLocation) lineLocs.elementAt(li);
                        rblk = (ReflowBlockObj) reflowBlocks.elementAt(lineLoc.blockNumber);
                        // Fill the background of consecutive blocks sharing a non-white color
                        if (pdfRender.getColorMode().backColor == Color.WHITE
                                && lineLoc.blockNumber > bki) {
                            bki = lineLoc.blockNumber;
                            // Only the RGB bits are compared; a block that is white in them needs
                            // no fill, and the paint forces full alpha.
                            if ((rblk.backgroundColor & 0xffffff) != 0xffffff) {
                                Paint p = new Paint();
                                p.setColor(0xff000000 | rblk.backgroundColor);
                                p.setStyle(Paint.Style.FILL);
                                // x, y and h describe one fill rectangle: the left edge of the
                                // column, its top, and its bottom, since h holds a bottom
                                // coordinate rather than a height.
                                int x = lineLoc.xBegin;
                                int y = lineLoc.yBegin;
                                int h = lineLoc.yEnd;
                                // The fill runs on over following lines while their blocks keep
                                // the same background colour. A line in the same column (equal
                                // xBegin) lengthens the rectangle; a column change draws it and
                                // starts another. Each rectangle starts margin pixels left of its
                                // column and spans screenWidth.
                                for (int i = li + 1; i < coli; i++) {
                                    LineLocation nextLoc = (LineLocation) lineLocs.elementAt(i);
                                    if (nextLoc.blockNumber != bki) {
                                        ReflowBlockObj nextBlk = (ReflowBlockObj) reflowBlocks
                                                .elementAt(nextLoc.blockNumber);
                                        if (nextBlk.backgroundColor != rblk.backgroundColor)
                                            break;
                                        bki = nextLoc.blockNumber;
                                    }
                                    if (nextLoc.xBegin == x) {
                                        h = nextLoc.yEnd;
                                    } else {
                                        this.canvas.drawRect(x - margin, y, x - margin + screenWidth, h, p);
                                        x = nextLoc.xBegin;
                                        y = nextLoc.yBegin;
                                        h = nextLoc.yEnd;
                                    }
                                }
                                this.canvas.drawRect(x - margin, y, x - margin + screenWidth, h, p);
                            }
                        }
                        // Locations that do not overlap the clip area are skipped.
                        if (lineLoc.xEnd < clipArea.x || lineLoc.yEnd < clipArea.y
                                || lineLoc.xBegin > xEnd || lineLoc.yBegin > yEnd) {
                            continue;
                        }
                        // Text lines are already positioned in device pixels, so they render at
                        // scale 1 with no offset.
                        if (lineLoc.type == LineLocation.LOCTYPETEXTLINE) {
                            rendComps.setParms(1, 1, 0, 0, clipArea, pdfRender.getColorMode());
                            ReflowTextLineObj rnLine = (ReflowTextLineObj) rblk.objs
                                    .elementAt(lineLoc.lineNumber);
                            Enumeration e = rnLine.textObjs.elements();
                            while (e.hasMoreElements()) {
                                ((RenderObj) e.nextElement()).render(rendComps);
                            }
                            // Underlines are filled rectangles in the colour of the line's first
                            // TextObj, forced opaque.
                            if (rnLine.underlines != null) {
                                TextObj txo = (TextObj) rnLine.textObjs.firstElement();
                                this.paint.setColor(0xff000000 | txo.color);
                                Enumeration ulens = rnLine.underlines.elements();
                                while (ulens.hasMoreElements()) {
                                    XYRect ulin = (XYRect) ulens.nextElement();
                                    this.canvas.drawRect(ulin.x, ulin.y, ulin.x + ulin.width,
                                            ulin.y + ulin.height, this.paint);
                                }
                            }
                        } else if (lineLoc.type == LineLocation.LOCTYPEGRAPHIC && lineLoc.blockNumber > bi) {
                            bi = lineLoc.blockNumber;
                            rendComps.setParms(rblk.scaleNumerator, rblk.scaleDenominator,
                                    rblk.translateX, rblk.translateY, clipArea,
                                    pdfRender.getColorMode());
                            Enumeration e = rblk.objs.elements();
                            while (e.hasMoreElements()) {
                                Object obj = e.nextElement();
                                if (obj instanceof TextLineObj) {
                                    TextLineObj textline = (TextLineObj) obj;
                                    TextObj lastTextObj = null;
                                    WordObj wordobj = textline.firstWord;
                                    while (wordobj != null) {
                                        CharObj charobj = wordobj.firstChar;
                                        while (charobj != null) {
                                            if (charobj.textObj != lastTextObj) {
                                                charobj.textObj.render(rendComps);
                                                lastTextObj = charobj.textObj;
                                            }
                                            charobj = charobj.nextChar;
                                        }
                                        wordobj = wordobj.nextWord;
                                    }
                                } else if (obj instanceof PathColl) {
                                    PathColl paths = (PathColl) obj;
                                    Enumeration f = paths.pathObjs.elements();
                                    PathObj pathObj;
                                    while (f.hasMoreElements()) {
                                        pathObj = (PathObj) f.nextElement();
                                        pathObj.render(rendComps);
                                    }
                                } else if (obj instanceof ImageColl) {
                                    ImageColl images = (ImageColl) obj;
                                    Enumeration g = images.imageObjs.elements();
                                    ImageObj imageObj;
                                    while (g.hasMoreElements()) {
                                        imageObj = (ImageObj) g.nextElement();
                                        imageObj.render(rendComps);
                                    }
                                }
                            }
                        }
                    }
                    // Annotations are drawn after all lines, over them.
                    drawReflowAnnotations(clipArea, prect);
                } else {
                    Object obj;
                    // Pages drawn from a bitmap get no vector pass; drawPaper has already painted
                    // them.
                    if (pdfRender.getDrawWithBitmap(curPageNum)) {
                        continue;
                    }
                    // The scale hDevDPI / hUserDPI maps user units to device pixels.
                    rendComps.setParms(hDevDPI, hUserDPI, 0, 0, clipArea, pdfRender.getColorMode());
                    Vector objs = pdfRender.getObjs(curPageNum, false);
                    if (objs == null || objs.size() <= 0) {
                        continue;
                    }
                    // On a fresh pass over a page that also has a page bitmap, the clipped area is
                    // filled with the colour-mode background first, covering the bitmap painted by
                    // drawPaper before objects are drawn over it.
                    if (lastNumObjs == 0 && pdfRender.getPageBitmap(curPageNum) != null) {
                        this.canvas.drawColor(pdfRender.getColorMode().backColor);
                    }
                    // If the last object is an image with flag bit 4 set, the bit is cleared and
                    // the image is left out of this pass; n is then one lower, so the next
                    // incremental pass, which starts at lastNumObjs, draws it.
                    n = objs.size();
                    if (n > 0) {
                        obj = objs.lastElement();
                        if (obj instanceof ImageObj) {
                            ImageObj imageObj = (ImageObj) obj;
                            if ((imageObj.flags & 4) == 4) {
                                imageObj.flags &= ~4;
                                n--;
                            }
                        }
                    }
                    // Objects before lastNumObjs are already in bm, so only the rest are drawn.
                    for (int i = lastNumObjs; i < n && !cancelled; i++) {
                        ((RenderObj) objs.elementAt(i)).render(rendComps);
                    }
                }
            } catch (Exception e) {
                System.out.println("RenderContext: Rendering Exception");
            } catch (Error e) {
                System.out.println("RenderContext: Rendering Error");
            } finally {
                this.canvas.restoreToCount(save);
            }
        }
        // A completed pass records the drawn count, marks the whole screen valid, clears the
        // pending areas and tells the observer. A cancelled pass keeps the areas and zeroes
        // lastNumObjs, so the next pass starts from the first object.
        if (!cancelled) {
            lastNumObjs = n;
            clipAreas.removeAllElements();
            validRect.set(0, 0, screenWidth, screenHeight);
            if (pdfObserver != null) {
                pdfObserver.pdfUpdate(PDFObserver.PAGE_RENDERED, curPageNum);
            }
        } else {
            lastNumObjs = 0;
        }
    }

    /**
     * Moves the valid part of bm by (dx, dy), where positive values shift content right or down,
     * and rebuilds clipAreas with the screen strips the move uncovered. A zero move, or a bm with
     * no valid part, changes nothing.
     */
    private void scroll(int dx, int dy) {
        if ((dx == 0 && dy == 0) || validRect.width == 0 || validRect.height == 0) {
            return;
        }
        // rect1 is the whole screen, used to clip rectangles after they move.
        XYRect rect1 = new XYRect(0, 0, screenWidth, screenHeight);
        // Copy the valid clip rectangle
        if (validRect.width != 0 && validRect.height != 0) {
            copyArea(validRect, dx, dy);
            validRect.translate(dx, dy);
            validRect.intersect(rect1);
        }
        // When the moved valid area sits in a screen corner, the uncovered region is at most one
        // side strip and one full-width strip. Example: a 480x800 screen scrolled with dy = -100
        // leaves valid (0, 0, 480, 700) and one clip area (0, 700, 480, 100).
        if (validRect.x == 0 && validRect.y == 0) {
            clipAreas.removeAllElements();
            if (validRect.width < screenWidth) {
                clipAreas.addElement(new XYRect(validRect.width, 0, screenWidth - validRect.width,
                        validRect.height));
            }
            if (validRect.height < screenHeight) {
                clipAreas.addElement(new XYRect(0, validRect.height, screenWidth, screenHeight
                        - validRect.height));
            }
        } else if (validRect.x > 0 && validRect.y == 0
                && validRect.x + validRect.width == screenWidth) {
            clipAreas.removeAllElements();
            if (validRect.width < screenWidth) {
                clipAreas.addElement(new XYRect(0, 0, screenWidth - validRect.width,
                        validRect.height));
            }
            if (validRect.height < screenHeight) {
                clipAreas.addElement(new XYRect(0, validRect.height, screenWidth, screenHeight
                        - validRect.height));
            }
        } else if (validRect.x > 0 && validRect.y > 0
                && validRect.x + validRect.width == screenWidth
                && validRect.y + validRect.height == screenHeight) {
            clipAreas.removeAllElements();
            if (validRect.width < screenWidth) {
                clipAreas.addElement(new XYRect(0, validRect.y, screenWidth - validRect.width,
                        validRect.height));
            }
            if (validRect.height < screenHeight) {
                clipAreas.addElement(new XYRect(0, 0, screenWidth, screenHeight - validRect.height));
            }
        } else if (validRect.x == 0 && validRect.y > 0
                && validRect.y + validRect.height == screenHeight) {
            clipAreas.removeAllElements();
            if (validRect.width < screenWidth) {
                clipAreas.addElement(new XYRect(validRect.width, validRect.y, screenWidth
                        - validRect.width, validRect.height));
            }
            if (validRect.height < screenHeight) {
                clipAreas.addElement(new XYRect(0, 0, screenWidth, screenHeight - validRect.height));
            }
        } else {
            // In any other position, the pending areas move with the content and are clipped to
            // the screen, and the strips uncovered by dx and dy are appended; these may overlap
            // areas already listed.
            XYRect newArea;
            Enumeration enumeration = clipAreas.elements();
            while (enumeration.hasMoreElements()) {
                newArea = (XYRect) enumeration.nextElement();
                newArea.translate(dx, dy);
                newArea.intersect(rect1);
            }
            if (dx < 0) {
                newArea = new XYRect(screenWidth + dx, 0, -dx, screenHeight);
                clipAreas.addElement(newArea);
            } else if (dx > 0) {
                newArea = new XYRect(0, 0, dx, screenHeight);
                clipAreas.addElement(newArea);
            }
            if (dy < 0) {
                newArea = new XYRect(0, screenHeight + dy, screenWidth, -dy);
                clipAreas.addElement(newArea);
            } else if (dy > 0) {
                newArea = new XYRect(0, 0, screenWidth, dy);
                clipAreas.addElement(newArea);
            }
        }
    }

    /**
     * The worker starts paused at normal priority (5) and renders only after drawPages sets
     * STATE_RUNNING.
     */
    private void start() {
        state = STATE_PAUSED;
        thread = new Thread(this);
        thread.setPriority(5);
        thread.start();
    }

    /**
     * The default zoom is the fit-width level.
     */
    public int calcDefaultZoomLevel() {
        calcFitPageZoomLevel();
        return calcFitWidthZoomLevel();
    }

    /**
     * Level at which the tallest page fills the screen height less padding and scroll bar. If the
     * widest page would then be wider than the screen, a horizontal scroll bar appears, so
     * scrollBarWH is taken off the height once more. The result is in the units calcDPI expects.
     */
    public int calcFitHeightZoomLevel() {
        int pageHeight = screenHeight - MINPAGEPAD * 2 - scrollBarWH;
        int level1 = ZOOMSCALE * pageHeight * vUserDPI / maxPageHeight;
        int level2;
        if (maxPageWidth * level1 / (vUserDPI * ZOOMSCALE) > screenWidth) {
            pageHeight = (pageHeight - scrollBarWH) * vUserDPI * ZOOMSCALE / maxPageHeight;
            level2 = pageHeight * ZOOMSCALE / screenRes;
        } else {
            level2 = level1 * ZOOMSCALE / screenRes;
        }
        return level2;
    }

    /**
     * Takes the smaller of the fit-width and fit-height levels for the largest extents, so the
     * largest page fits both ways. Example with hUserDPI 300, screenWidth 720, scrollBarWH 10 and
     * maxPageWidth 2550: level1 = 100 * 700 * 300 / 2550 = 8235; if that is the smaller, screenRes
     * 160 gives 8235 * 100 / 160 = 5146, which calcDPI turns into 82 DPI.
     */
    public int calcFitPageZoomLevel() {
        int pageWidth = screenWidth - MINPAGEPAD * 2 - scrollBarWH;
        int pageHeight = screenHeight - MINPAGEPAD * 2 - scrollBarWH;
        int level1 = ZOOMSCALE * pageWidth * hUserDPI / maxPageWidth;
        int level2 = ZOOMSCALE * pageHeight * vUserDPI / maxPageHeight;
        int level3 = Math.min(level1, level2);
        return level3 * ZOOMSCALE / screenRes;
    }

    /**
     * Same as fit page, but for the display held in portrait: the shorter display side is the
     * width and the longer one the height, whatever the current screen orientation.
     */
    public int calcFitPortraitZoomLevel() {
        int pageWidth = Math.min(displayWidth, displayHeight) - MINPAGEPAD * 2 - scrollBarWH;
        int pageHeight = Math.max(displayWidth, displayHeight) - MINPAGEPAD * 2 - scrollBarWH;
        int level1 = ZOOMSCALE * pageWidth * hUserDPI / maxPageWidth;
        int level2 = ZOOMSCALE * pageHeight * vUserDPI / maxPageHeight;
        int level3 = Math.min(level1, level2);
        return level3 * ZOOMSCALE / screenRes;
    }

    /**
     * Width counterpart of calcFitHeightZoomLevel: if the tallest page would overflow the screen
     * height at fit width, a vertical scroll bar takes scrollBarWH more off the width.
     */
    public int calcFitWidthZoomLevel() {
        int width = screenWidth - MINPAGEPAD * 2 - scrollBarWH;
        int level1 = ZOOMSCALE * width * hUserDPI / maxPageWidth;
        int level2;
        if (maxPageHeight * level1 / (hUserDPI * ZOOMSCALE) > screenHeight) {
            width = (width - scrollBarWH) * hUserDPI * ZOOMSCALE / maxPageWidth;
            level2 = width * ZOOMSCALE / screenRes;
        } else {
            level2 = level1 * ZOOMSCALE / screenRes;
        }
        return level2;
    }

    /**
     * Computes fit-width and fit-height levels for a given page size in user units, each with the
     * same scroll-bar correction, and returns the smaller.
     */
    public int calcFitZoomLevel(int pageWidth, int pageHeight) {
        int width = screenWidth - MINPAGEPAD * 2 - scrollBarWH;
        int level1 = ZOOMSCALE * width * hUserDPI / pageWidth;
        int level2;
        if (pageHeight * level1 / (hUserDPI * ZOOMSCALE) > screenHeight) {
            width = (width - scrollBarWH) * hUserDPI * ZOOMSCALE / pageWidth;
        } else {
            width = level1;
        }
        int pageHeight2 = screenHeight - MINPAGEPAD * 2 - scrollBarWH;
        int level3 = ZOOMSCALE * pageHeight2 * vUserDPI / pageHeight;
        if (pageWidth * level3 / (vUserDPI * ZOOMSCALE) > screenWidth) {
            level2 = (pageHeight2 - scrollBarWH) * vUserDPI * ZOOMSCALE / pageHeight;
        } else {
            level2 = level3;
        }
        return Math.min(width * ZOOMSCALE / screenRes, level2 * ZOOMSCALE / screenRes);
    }

    /**
     * Switches to page mode at the DPI for sizeMode and makes pageNum current; padding and scroll
     * range depend on both, so they are recomputed and marked stale.
     */
    public void calcPage(int sizeMode, int pageNum) {
        readMode = false;
        curPageNum = pageNum;
        hDevDPI = vDevDPI = calcDPI(sizeMode);
        calcPagePadding();
        invalidateScrollRange();
    }

    /**
     * Switches to read mode for one page at the given zoom level. With reflow set, the renderer
     * lays the page out into blocks for width and height and returns its length, and lineLocs is
     * rebuilt; without it, the length is cleared and lineLocs dropped. The length is then adjusted
     * to the layout so that scrolling and paging cover whole screens.
     */
    public void calcReflow(int zoomLevel, int pageNum, int width, int height, boolean reflow) {
        readMode = true;
        curPageNum = pageNum;
        // Same formula as calcDPI, applied to an explicit zoom level.
        vDevDPI = screenRes * zoomLevel / (100 * 100);
        hDevDPI = vDevDPI;
        calcPagePadding();
        if (!reflow) {
            curPageReflowSize = 0;
            lineLocs = null;
        } else {
            curPageReflowSize = pdfRender.makeReflowBlocks(width, height, margin, hDevDPI,
                    hUserDPI, screenRes, layout, pageNum);
            pdfRender.makeReflowAnnotationBlocks(pageNum, hDevDPI, hUserDPI);
        }
        boolean pageFlow = isContinuousLayout();
        boolean vertical = isVerticalLayout();
        if (curPageReflowSize > 0) {
            Vector reflowBlocks = pdfRender.getReflowBlocks(curPageNum);
            lineLocs = new Vector(100, 50);
            ReflowBlockObj reflowBlock;
            int k = reflowBlocks.size();
            for (int i = 0; i < k; i++) {
                reflowBlock = (ReflowBlockObj) reflowBlocks.elementAt(i);
                // Block type 1 holds text lines: each ReflowTextLineObj gets a LineLocation
                // numbered by a counter that advances only for text lines.
                if (reflowBlock.type == 1) {
                    int m = 0;
                    Enumeration e = reflowBlock.objs.elements();
                    while (e.hasMoreElements()) {
                        Object obj = e.nextElement();
                        ReflowTextLineObj rtline;
                        if (obj instanceof ReflowTextLineObj) {
                            rtline = (ReflowTextLineObj) obj;
                            LineLocation lineLoc = new LineLocation(rtline.xBegin, rtline.yBegin,
                                    rtline.xEnd, rtline.yEnd, LineLocation.LOCTYPETEXTLINE, i, m++);

                            lineLocs.addElement(lineLoc);
                        }
                    }
                } else if (reflowBlock.type == 2 || reflowBlock.type == 3) {
                    if (pageFlow && vertical) {
                        // The strip count is rounded up: a block 95 pixels high gives (95 + 19) /
                        // 20 = 5 strips, the last reaching 5 pixels below the block.
                        int p = (reflowBlock.yEnd - reflowBlock.yBegin + IMAGESCROLLAMOUNT - 1)
                                / IMAGESCROLLAMOUNT;
                        int q = reflowBlock.yBegin;
                        for (int i1 = 0; i1 < p; i1++) {
                            LineLocation lineLoc = new LineLocation(reflowBlock.xBegin, q,
                                    reflowBlock.xEnd, q + IMAGESCROLLAMOUNT, LineLocation.LOCTYPEGRAPHIC, i, i1);
                            lineLocs.addElement(lineLoc);
                            q += IMAGESCROLLAMOUNT;
                        }
                    } else {
                        LineLocation lineLoc = new LineLocation(reflowBlock.xBegin,
                                reflowBlock.yBegin, reflowBlock.xEnd, reflowBlock.yEnd, LineLocation.LOCTYPEGRAPHIC, i, 0);
                        lineLocs.addElement(lineLoc);
                    }
                }
            }
        }
        int paginatedExtent;
        // Continuous vertical: at least one screen less the vertical padding. Continuous
        // horizontal: rounded up to whole screen widths, at least one; e.g. 2500 with width 480
        // gives 6 * 480 = 2880.
        if (pageFlow) {
            if (vertical) {
                curPageReflowSize = Math.max(curPageReflowSize, height - pagePadY * 2);
            } else {
                paginatedExtent = Math.max(1, (curPageReflowSize + width - 1) / width);
                curPageReflowSize = paginatedExtent * width;
            }
        } else {
            // Paged layouts: distance from the first to the last paging position plus one screen,
            // so the last screen is complete. The positions come from getDevRect with the
            // unadjusted length, and with no line locations the result is a single screen.
            XYPoint firstPos = getFirstReflowPos();
            XYPoint lastPos = getLastReflowPos();
            if (vertical) {
                curPageReflowSize = lastPos.y - firstPos.y + height;
            } else {
                curPageReflowSize = lastPos.x - firstPos.x + width;
            }
        }
        invalidateScrollRange();
    }

    /**
     * Paints the background colour or drawable outside pages pageSt..pageEn. Each page rectangle
     * grows by one pixel right and bottom so the border lines stay uncovered; the path is shifted
     * by the scroll into screen coordinates and used as a DIFFERENCE clip. Nothing is drawn
     * without padding.
     */
    public void drawBackground(Canvas canvas, int pageSt, int pageEn) {
        if (isPagePadded()) {
            Path path = new Path();
            int pageNum = pageSt;
            while (pageNum <= pageEn) {
                XYRect pageRect = getDevRect(pageNum);
                RectF pageRectF = pageRect.getRectF();
                pageRectF.right += 1.0f;
                pageRectF.bottom += 1.0f;
                path.addRect(pageRectF, Path.Direction.CW);
                pageNum++;
            }
            canvas.save();
            path.offset(-scroll.x, -scroll.y);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            if (backDrawable != null) {
                backDrawable.draw(canvas);
            } else {
                canvas.drawColor(backColor);
            }
            canvas.restore();
        }
    }

    /**
     * Outlines the page one pixel wide, black when selected and dark gray otherwise, then draws
     * half-transparent shadow lines just outside the left, right and bottom edges, starting 3
     * pixels below the top. pageRect is in document coordinates; the canvas is shifted by the
     * scroll.
     */
    public void drawBorder(Canvas canvas, XYRect pageRect, boolean selected) {
        if (isPagePadded()) {
            Paint paint = new Paint();
            canvas.save();
            canvas.translate(-scroll.x, -scroll.y);
            if (selected) {
                paint.setColor(0xff000000);
            } else {
                paint.setColor(Color.DKGRAY);
            }
            int endX = pageRect.x + pageRect.width;
            int endY = pageRect.y + pageRect.height;
            canvas.drawLine(pageRect.x, pageRect.y, endX, pageRect.y, paint);
            canvas.drawLine(endX, pageRect.y, endX, endY + 1, paint);
            canvas.drawLine(pageRect.x, endY, endX, endY, paint);
            canvas.drawLine(pageRect.x, pageRect.y, pageRect.x, endY + 1, paint);
            paint.setColor(0xff000000);
            paint.setAlpha(128);
            // Draw the shadows
            canvas.drawLine(pageRect.x - 1, pageRect.y + 3, pageRect.x - 1, endY + 1 + 1, paint);
            canvas.drawLine(endX + 1, pageRect.y + 3, endX + 1, endY + 1 + 1, paint);
            canvas.drawLine(pageRect.x - 1, endY + 1, endX + 1 + 1, endY + 1, paint);
            canvas.drawLine(pageRect.x - 1 + 1, endY + 1 + 1, endX + 1, endY + 1 + 1, paint);
            canvas.drawLine(pageRect.x - 1 + 2, endY + 1 + 2, endX + 1 - 1, endY + 1 + 2,
                    paint);
            paint.setAlpha(255);
            canvas.restore();
        }
    }

    /**
     * Brings bm up to date for scroll position pos and copies it onto canvas: pause the worker,
     * shift bm by the scroll change, refresh the sizes of nearby pages, correct the scroll if the
     * most visible page moved, repaint background, paper and borders if anything changed, copy bm
     * out, then start the worker or discard the pending areas. pos receives any correction.
     * Nothing is drawn before a current page is set.
     */
    public void drawPages(Canvas canvas, XYPoint pos, String message, boolean display) {
        if (curPageNum == 0) {
            return;
        }
        pause();
        synchronized (clipAreas) {
            XYPoint oldScroll = new XYPoint(scroll.x, scroll.y);
            XYPoint newScroll = new XYPoint(pos.x, pos.y);
            // dx and dy are old minus new, so scrolling down by 100 gives dy = -100 and content
            // moves up.
            int dx = oldScroll.x - newScroll.x;
            int dy = oldScroll.y - newScroll.y;
            scroll(dx, dy);
            scroll.x = newScroll.x;
            scroll.y = newScroll.y;
            int dxp = 0;
            int dyp = 0;
            // Pages within two of the most visible page are fetched with visible=true to cache
            // their real sizes; that can move this page, which the comparison below detects.
            int curPageNum1 = getMostVisiblePage(null);
            XYRect curPageRect = getDevRect(curPageNum1);
            int pageSt = Math.max(1, curPageNum1 - 2);
            int pageEn = Math.min(numPages, curPageNum1 + 2);
            for (int p = pageSt; p <= pageEn; p++) {
                getDevRect(p, true);
            }
            XYRect newPageRect = getDevRect(curPageNum1);
            // The scroll follows the page's move along the layout axis. If its size changed while
            // it was shorter than the screen, half the change is also taken off so it stays
            // centred; e.g. a page grown from 600 to 700 pixels high that moved down by 40 gives
            // dyp = 40 + 50 = 90.
            if (isVerticalLayout()) {
                dyp = newPageRect.y - curPageRect.y;
                if (curPageRect.height != newPageRect.height && curPageRect.height < screenHeight) {
                    dyp -= (curPageRect.height - newPageRect.height) / 2;
                    dxp = 0;
                }
            } else {
                dxp = newPageRect.x - curPageRect.x;
                if (curPageRect.width != newPageRect.width && curPageRect.width < screenWidth) {
                    dxp -= (curPageRect.width - newPageRect.width) / 2;
                    dyp = 0;
                }
            }
            // A correction applies to both the internal scroll and the caller's position, and
            // reset queues the whole screen for repainting from the first object.
            if (dxp != 0 || dyp != 0) {
                scroll.x += dxp;
                scroll.y += dyp;
                pos.x += dxp;
                pos.y += dyp;
                reset(true);
            }
            if (clipAreas.size() > 0) {
                // Paper and borders are repainted only if the view moved, the zoom or page
                // changed, nothing was drawn yet, or the scroll was corrected; otherwise, as after
                // reset(false), the render pass draws new objects over what bm already holds.
                if (dx != 0 || dy != 0 || hDevDPI != lastDevDPI || curPageNum != lastPageNum
                        || lastNumObjs == 0 || dxp != 0 || dyp != 0) {
                    lastNumObjs = 0;
                    XYRect pageRect;
                    boolean selected;
                    int pageNum = getFirstVisiblePage(null);
                    pageEn = getLastVisiblePage(pageNum, null);
                    drawBackground(this.canvas, pageNum, pageEn);
                    for (int p = pageNum; p <= pageEn; p++) {
                        // Only the current page is painted once per pending clip area; other pages
                        // are painted once, unclipped.
                        selected = p == curPageNum;
                        pageRect = getDevRect(p);
                        drawPaper(this.canvas, pageRect, p, selected, message);
                        drawBorder(this.canvas, pageRect, selected);
                    }
                }
            }
        }
        lastDevDPI = hDevDPI;
        lastPageNum = curPageNum;
        // In single-page read mode the pending areas are rendered on this thread at once instead
        // of by the worker.
        if (readMode && isSinglePageLayout() && clipAreas.size() > 0) {
            render();
        }
        // A null canvas updates bm only.
        if (canvas != null) {
            canvas.drawBitmap(this.bm, 0, 0, null);
        }
        // With display true the worker is started on the remaining areas; otherwise they are
        // dropped and the whole screen counts as valid.
        if (clipAreas.size() > 0) {
            if (display) {
                synchronized (this) {
                    state = STATE_RUNNING;
                    notify();
                }
            } else {
                clipAreas.removeAllElements();
                validRect.set(0, 0, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Paints one page's paper: the page bitmap scaled and rotated into the page rectangle when
     * there is one and the page is neither blank nor in error, else a flat colour, with message
     * drawn on blank, error or bitmap-drawn read pages. A selected page is painted once per
     * pending clip area, clipped to it, and not at all if none are pending; an unselected page
     * runs the loop once unclipped and leaves by the break.
     */
    public void drawPaper(Canvas canvas, XYRect region, int pageNum, boolean selected,
            String message) {
        Paint paint = new Paint();
        XYRect clipArea;
        paint.setStyle(Paint.Style.FILL);
        Rect pageRect = region.getRect();
        int color;
        Bitmap pageBitmap = null;
        // In read mode drawPaper never uses the page bitmap.
        if (!readMode) {
            pageBitmap = pdfRender.getPageBitmap(pageNum);
        }
        boolean pageBlank = pdfRender.isPageBlank(pageNum);
        boolean pageError = pdfRender.isPageError(pageNum);
        boolean readDrawBitmap = readMode && pdfRender.getDrawWithBitmap(pageNum);
        Enumeration enumeration = clipAreas.elements();
        while (enumeration.hasMoreElements() || !selected) {
            canvas.save();
            if (selected) {
                clipArea = (XYRect) enumeration.nextElement();
                canvas.clipRect(clipArea.getRect());
            }
            if (pageBitmap != null && !pageBlank && !pageError) {
                Matrix matrix;
                RectF dstRect = null;
                // The translations and rotations match render's, so bitmap and vector content line
                // up; for 90 and 270 degrees the destination swaps width and height before
                // rotation.
                if (rotation == 0) {
                    dstRect = new RectF(0, 0, region.width, region.height);
                    canvas.translate(region.x - scroll.x, region.y - scroll.y);
                } else if (rotation == 90) {
                    dstRect = new RectF(0, 0, region.height, region.width);
                    canvas.translate(region.x + region.width - scroll.x, region.y - scroll.y);
                    canvas.rotate(90);
                } else if (rotation == 180) {
                    dstRect = new RectF(0, 0, region.width, region.height);
                    canvas.translate(region.x + region.width - scroll.x, region.y + region.height
                            - scroll.y);
                    canvas.rotate(180);
                } else if (rotation == 270) {
                    dstRect = new RectF(0, 0, region.height, region.width);
                    canvas.translate(region.x - scroll.x, region.y + region.height - scroll.y);
                    canvas.rotate(270);
                }
                RectF srcRect = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
                matrix = new Matrix();
                // FILL scales the bitmap to the whole page rectangle, stretching it if the aspect
                // ratios differ.
                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
                Paint paint1 = new Paint();
                // Drawing a recycled Bitmap throws, so the check and the draw happen while holding
                // the bitmap's monitor.
                synchronized (pageBitmap) {
                    if (!pageBitmap.isRecycled()) {
                        canvas.drawBitmap(pageBitmap, matrix, paint1);
                    }
                }
            } else {
                // Single-page layouts use the colour-mode background; other unselected ordinary
                // pages get a light gray placeholder.
                if (isSinglePageLayout()) {
                    color = pdfRender.getColorMode().backColor;
                } else if (!selected && !pageBlank && !pageError && !readDrawBitmap) {
                    color = Color.LTGRAY;
                } else {
                    color = pdfRender.getColorMode().backColor;
                }
                paint.setColor(color);
                canvas.translate(-scroll.x, -scroll.y);
                canvas.drawRect(pageRect, paint);
                if (message != null && (pageBlank || pageError || readDrawBitmap)) {
                    Utils.drawMsg(canvas, pageRect, message);
                }
            }
            canvas.restore();
            if (!selected) {
                break;
            }
        }
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * Uses cached sizes, or the default size for uncached pages, without asking the renderer.
     */
    public XYRect getDevRect(int pageNum) {
        return getDevRect(pageNum, false);
    }

    /**
     * Returns a new rectangle for pageNum in document pixels, the space that scroll is measured
     * in. With visible=true the real page size is fetched and cached; otherwise an uncached page
     * takes the default size.
     */
    public XYRect getDevRect(int pageNum, boolean visible) {
        XYRect pageRect = new XYRect();
        if (readMode) {
            // Vertical read mode: each page is one screen high except the current page, which
            // takes the reflow length, and later pages move down by the difference. Example:
            // screenHeight 800, padding 5, current page 2 with length 2000: page 1 at y 5, page 2
            // at 810 with height 2000, page 3 at 5 + 1610 + 1200 = 2815.
            if (isVerticalLayout()) {
                pageRect.width = screenWidth;
                int reflowSize = curPageReflowSize > 0 ? curPageReflowSize : screenHeight;
                if (pageNum == curPageNum) {
                    pageRect.height = reflowSize;
                } else {
                    pageRect.height = screenHeight;
                }
                pageRect.x = 0;
                int padY = getPagePadY();
                pageRect.y = padY + (screenHeight + padY) * (pageNum - 1);
                if (pageNum > curPageNum) {
                    pageRect.y = pageRect.y + (reflowSize - screenHeight);
                }
                return pageRect;
            } else {
                // Horizontal read mode mirrors this along x.
                pageRect.height = screenHeight;
                int reflowSize = curPageReflowSize > 0 ? curPageReflowSize : screenWidth;
                if (pageNum == curPageNum) {
                    pageRect.width = reflowSize;
                } else {
                    pageRect.width = screenWidth;
                }
                int padX = getPagePadX();
                pageRect.x = padX + (screenWidth + padX) * (pageNum - 1);
                pageRect.y = 0;
                if (pageNum > curPageNum) {
                    pageRect.x = pageRect.x + (reflowSize - screenWidth);
                }
                return pageRect;
            }
        }
        XYRect userRect = getUserRect(pageNum, visible);
        boolean fitPages;
        int hDpi;
        int vDpi;
        // Pages other than the current one use the default zoom in fit-pages layout
        if (isFitPagesLayout()) {
            hDpi = vDpi = calcDefaultDPI();
            fitPages = true;
        } else {
            hDpi = hDevDPI;
            vDpi = vDevDPI;
            fitPages = false;
        }
        // The current page is always sized at the device DPI.
        if (pageNum == curPageNum) {
            pageRect.width = userRect.width * hDevDPI / hUserDPI;
            pageRect.height = userRect.height * vDevDPI / vUserDPI;
        } else {
            pageRect.width = userRect.width * hDpi / hUserDPI;
            pageRect.height = userRect.height * vDpi / vUserDPI;
        }
        if (isVerticalLayout()) {
            // Left alignment sits at the padding. Centring takes the larger of the offset that
            // centres the page within the widest page and the offset that centres it on the screen
            // left of the scroll bar. Right alignment keeps at least the padding.
            if (alignment == ALIGN_LEFT) {
                pageRect.x = pagePadX;
            } else if (alignment == ALIGN_HCENTER) {
                pageRect.x = Math.max((maxPageWidth - userRect.width) / 2 * hDpi / hUserDPI
                        + pagePadX, (screenWidth - scrollBarWH - pageRect.width) / 2);
            } else {
                pageRect.x = Math.max(pagePadX, screenWidth - scrollBarWH - pageRect.width
                        - pagePadX);
            }
            // Offset is the scaled user offset plus one padding per page up to this one. The long
            // arithmetic keeps userRect.y * hDpi from overflowing int on long documents; 3,300,000
            // * 1000 already exceeds Integer.MAX_VALUE.
            pageRect.y = (int) (((long) userRect.y * hDpi / hUserDPI) + pagePadY * pageNum);
            // In single-page layout or a one-page document, a page shorter than the screen is
            // centred vertically; a one-page document narrower than the screen is also centred
            // horizontally under centred alignment.
            if ((isSinglePageLayout() || numPages == 1)
                    && pageRect.height + pagePadY * 2 < screenHeight) {
                pageRect.y += (screenHeight - (pageRect.height + pagePadY * 2)) / 2;
                if (numPages == 1 && pageRect.width + pagePadX * 2 < screenWidth
                        && alignment == ALIGN_HCENTER) {
                    pageRect.x = (screenWidth - pageRect.width) / 2;
                }
            }
        } else {
            // Horizontal layout: pages follow along x with one padding each. Vertically a page is
            // centred within the tallest page or on the screen, whichever gives the larger offset,
            // or only on the screen in fit-pages layout.
            pageRect.x = (int) (((long) userRect.x * hDpi / hUserDPI) + pagePadX * pageNum);
            if (fitPages) {
                pageRect.y = Math.max(pagePadY, (screenHeight - scrollBarWH - pageRect.height) / 2);
            } else {
                pageRect.y = Math.max((maxPageHeight - userRect.height) / 2 * vDpi / vUserDPI
                        + pagePadY, (screenHeight - scrollBarWH - pageRect.height) / 2);
            }
            // In fit-pages layout userRect.x adds up widths at the default DPI, so pages after the
            // current one move by the extra width the current page has at its own DPI. Other pages
            // also move by scroll.y so they stay put on screen while the current page scrolls
            // vertically.
            if (fitPages && curPageNum > 0) {
                if (pageNum > curPageNum) {
                    XYRect cuserRect = getUserRect(curPageNum, visible);
                    pageRect.x += (cuserRect.width * hDevDPI / hUserDPI - cuserRect.width * hDpi
                            / hUserDPI);
                }
                if (pageNum != curPageNum) {
                    pageRect.y += scroll.y;
                }
            }
        }
        return pageRect;
    }

    /**
     * Top-left of the current page in document pixels, the first paging position in read mode.
     */
    public XYPoint getFirstReflowPos() {
        XYRect pageRect = getDevRect(curPageNum);
        return new XYPoint(pageRect.x, pageRect.y);
    }

    /**
     * Walks back from the most visible page while each page still reaches past the scroll
     * position, then forward to the first page whose far edge lies beyond it. scrollPos null means
     * the current scroll; if no page qualifies the result is 1.
     */
    public int getFirstVisiblePage(XYPoint scrollPos) {
        int pageNum;
        pageNum = getMostVisiblePage(null);
        if (isVerticalLayout()) {
            int y = (scrollPos == null) ? scroll.y : scrollPos.y;
            while (pageNum > 0) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.y + pageRect.height > y) {
                    pageNum--;
                } else {
                    break;
                }
            }
            pageNum = (pageNum > 0) ? pageNum : 1;
            while (pageNum <= numPages) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.y + pageRect.height > y) {
                    return pageNum;
                }
                pageNum++;
            }
        } else {
            int x = (scrollPos == null) ? scroll.x : scrollPos.x;
            while (pageNum > 0) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.x + pageRect.width > x) {
                    pageNum--;
                } else {
                    break;
                }
            }
            pageNum = (pageNum > 0) ? pageNum : 1;
            while (pageNum <= numPages) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.x + pageRect.width > x) {
                    return pageNum;
                }
                pageNum++;
            }
        }
        return 1;
    }

    public int getLastNumObjs() {
        return lastNumObjs;
    }

    /**
     * Follows getNextReflowPos until it returns null; with no line locations this is the first
     * position.
     */
    public XYPoint getLastReflowPos() {
        XYPoint nextPos;
        XYPoint pos;
        pos = getFirstReflowPos();
        while ((nextPos = getNextReflowPos(pos)) != null) {
            pos = nextPos;
        }
        return pos;
    }

    /**
     * Extends forward from firstVisPage while the next page starts before the far screen edge;
     * rectangles use cached or default sizes.
     */
    public int getLastVisiblePage(int firstVisPage, XYPoint scrollPos) {
        int lastVisPage = firstVisPage;
        int scrollPosi = 0;
        if (isVerticalLayout()) {
            scrollPosi = (scrollPos == null) ? scroll.y : scrollPos.y;
            scrollPosi += screenHeight;
            for (int i = firstVisPage + 1; i <= numPages; i++) {
                XYRect pageRect = getDevRect(i);
                if (pageRect.y < scrollPosi) {
                    lastVisPage = i;
                } else {
                    break;
                }
            }
        } else {
            scrollPosi = (scrollPos == null) ? scroll.x : scrollPos.x;
            scrollPosi += screenWidth;
            for (int i = firstVisPage + 1; i <= numPages; i++) {
                XYRect pageRect = getDevRect(i);
                if (pageRect.x < scrollPosi) {
                    lastVisPage = i;
                } else {
                    break;
                }
            }
        }
        return lastVisPage;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Page whose extent, widened by half the padding, holds the screen centre along the layout
     * axis. A scroll within the first padding returns 1, and one within a screen plus padding of
     * the end returns numPages. Otherwise the search backs up from curPageNum to a page ending
     * before the scroll position, then goes forward; e.g. y 1000 on an 800-pixel screen tests the
     * point 1400. With no match the result is 1.
     */
    public int getMostVisiblePage(XYPoint scrollPos) {
        int maxPage = 1;
        if (isVerticalLayout()) {
            int y;
            y = (scrollPos == null) ? scroll.y : scrollPos.y;
            if (y <= pagePadY) {
                return 1;
            } else if (y >= getScrollRange().y - screenHeight - pagePadY) {
                return numPages;
            }
            int mid = y + screenHeight / 2;
            int pad = pagePadY / 2;
            int pageNum = curPageNum;
            while (pageNum > 0) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.y + pageRect.height + pad > y) {
                    pageNum--;
                } else {
                    break;
                }
            }
            for (pageNum = (pageNum > 0) ? pageNum : 1; pageNum <= numPages; pageNum++) {
                XYRect pageRect = getDevRect(pageNum);
                if (mid >= pageRect.y - pad && mid <= pageRect.y + pageRect.height + pad) {
                    maxPage = pageNum;
                    break;
                }
            }
        } else {
            int x = (scrollPos == null) ? scroll.x : scrollPos.x;
            if (x <= pagePadX) {
                return 1;
            } else if (x >= getScrollRange().x - screenWidth - pagePadX) {
                return numPages;
            }
            int mid = x + screenWidth / 2;
            int pad = pagePadX / 2;
            int pageNum = curPageNum;
            while (pageNum > 0) {
                XYRect pageRect = getDevRect(pageNum);
                if (pageRect.x + pageRect.width + pad > x) {
                    pageNum--;
                } else {
                    break;
                }
            }
            for (pageNum = (pageNum > 0) ? pageNum : 1; pageNum <= numPages; pageNum++) {
                XYRect pageRect = getDevRect(pageNum);
                if (mid >= pageRect.x - pad && mid <= pageRect.x + pageRect.width + pad) {
                    maxPage = pageNum;
                    break;
                }
            }
        }
        return maxPage;
    }

    /**
     * Vertical: the first location whose bottom lies below the screen's bottom edge at pos becomes
     * the new top, less two margins, so a line cut by that edge appears whole on the next screen.
     * Example: page at y 810, pos.y 810, screen 800: a line at 780..820 ends at 1630 > 1610,
     * giving y = 780 + 810 - 10 = 1580. Horizontal: the first location starting beyond the right
     * edge, less one margin. Null means no further screen.
     */
    public XYPoint getNextReflowPos(XYPoint pos) {
        LineLocation lineLoc;
        int i, coli;
        if (lineLocs == null || lineLocs.size() <= 0) {
            return null;
        }
        XYRect pageRect = getDevRect(curPageNum);
        if (isVerticalLayout()) {
            int y = pos.y;
            y += screenHeight;
            coli = lineLocs.size();
            for (i = 0; i < coli; i++) {
                lineLoc = (LineLocation) lineLocs.elementAt(i);
                if (lineLoc.yEnd + pageRect.y > y) {
                    return new XYPoint(pageRect.x, lineLoc.yBegin + pageRect.y - margin * 2);
                }
            }
        } else {
            int x = pos.x;
            x += screenWidth;
            coli = lineLocs.size();
            for (i = 0; i < coli; i++) {
                lineLoc = (LineLocation) lineLocs.elementAt(i);
                if (lineLoc.xBegin + pageRect.x > x) {
                    return new XYPoint(lineLoc.xBegin + pageRect.x - margin, pageRect.y);
                }
            }
        }
        return null;
    }

    public int getOvershootX() {
        return MARGIN;
    }

    public int getOvershootY() {
        return MARGIN;
    }

    /**
     * Maps a screen point to a page by adding the scroll and testing pages from the first visible
     * one, each widened by the padding on both sides; falls back to page 1.
     */
    public int getPageFromPoint(XYPoint location) {
        int pageNum = getFirstVisiblePage(null);
        if (isVerticalLayout()) {
            int y = location.y + scroll.y;
            while (pageNum <= numPages) {
                XYRect pageRect = getDevRect(pageNum);
                if (y >= pageRect.y - pagePadY && y <= pageRect.y + pageRect.height + pagePadY) {
                    return pageNum;
                }
                pageNum++;
            }
        } else {
            int x = location.x + scroll.x;
            while (pageNum <= numPages) {
                XYRect pageRect = getDevRect(pageNum);
                if (x >= pageRect.x - pagePadX && x <= pageRect.x + pageRect.width + pagePadX) {
                    return pageNum;
                }
                pageNum++;
            }
        }
        return 1;
    }

    public int getPagePadX() {
        return pagePadX;
    }

    public int getPagePadY() {
        return pagePadY;
    }

    /**
     * Walks paging positions from the first until one reaches pos and returns the one before it;
     * null if pos is at or before the first position or there are no line locations.
     */
    public XYPoint getPrevReflowPos(XYPoint pos) {
        XYPoint tmpPos, prevPos;
        if (lineLocs == null || lineLocs.size() <= 0) {
            return null;
        }
        tmpPos = getFirstReflowPos();
        prevPos = null;
        if (isVerticalLayout()) {
            while (tmpPos != null && tmpPos.y < pos.y) {
                prevPos = tmpPos;
                tmpPos = getNextReflowPos(tmpPos);
            }
        } else {
            while (tmpPos != null && tmpPos.x < pos.x) {
                prevPos = tmpPos;
                tmpPos = getNextReflowPos(tmpPos);
            }
        }
        return prevPos;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Document size in pixels, computed from the last page's rectangle and cached until
     * invalidated. Across the layout axis it is the widest or tallest page at device DPI plus
     * padding on both sides, zero in read mode, and in horizontal fit-pages layout the current
     * page's height. Along the axis it is the far edge of the last page plus one padding.
     */
    public XYPoint getScrollRange() {
        if (!isScrollRangeValid()) {
            XYRect pageRect;
            pageRect = getDevRect(numPages);
            if (isVerticalLayout()) {
                if (readMode) {
                    scrollRange.x = 0;
                } else {
                    scrollRange.x = getPagePadX() * 2 + maxPageWidth * hDevDPI / hUserDPI;
                }
                scrollRange.y = pageRect.y + pageRect.height + getPagePadY();
            } else {
                if (readMode) {
                    scrollRange.y = 0;
                } else if (isFitPagesLayout()) {
                    XYRect userRect = getUserRect(curPageNum, true);
                    scrollRange.y = getPagePadY() * 2 + userRect.height * hDevDPI / hUserDPI;
                } else {
                    scrollRange.y = getPagePadY() * 2 + maxPageHeight * hDevDPI / hUserDPI;
                }
                scrollRange.x = pageRect.x + pageRect.width + getPagePadX();
            }
        }
        return scrollRange;
    }

    /**
     * Returns pageNum's size and offset along the layout axis in user units. A cached rectangle is
     * returned as is, so changing it changes the cache. With visible=true the size is fetched,
     * swapped for 90 and 270 degrees and cached; otherwise a default-size rectangle is returned
     * without caching.
     */
    public XYRect getUserRect(int pageNum, boolean visible) {
        XYRect pageRect;
        if (userRects[pageNum] != null) {
            pageRect = userRects[pageNum];
        } else {
            pageRect = new XYRect();
            XYDimension dims;
            if (visible) {
                dims = pdfRender.getPageDimensions(pageNum, hUserDPI, vUserDPI);
                pageRect.width = dims.width;
                pageRect.height = dims.height;
                if (rotation == 90 || rotation == 270) {
                    int dummy = pageRect.width;
                    pageRect.width = pageRect.height;
                    pageRect.height = dummy;
                }
                userRects[pageNum] = pageRect;
            } else {
                pageRect.width = defPageWidth;
                pageRect.height = defPageHeight;
            }
            // The offset follows the previous page when that is cached; otherwise the loop sums
            // cached extents and default sizes for all earlier pages. Example: default height
            // 3300, page 1 cached at y 0 with height 3300, page 2 uncached: page 3 gets 3300 +
            // 3300 = 6600.
            if (isVerticalLayout()) {
                if (userRects[pageNum - 1] != null) {
                    XYRect prevRect = userRects[pageNum - 1];
                    pageRect.y = prevRect.y + prevRect.height;
                } else {
                    for (int i = 1; i < pageNum; i++) {
                        XYRect prevRect = userRects[i];
                        if (prevRect != null) {
                            pageRect.y = prevRect.y + prevRect.height;
                        } else {
                            pageRect.y += defPageHeight;
                        }
                    }
                }
                // A height other than the default shifts the offsets of all later cached pages so
                // they follow this one; uncached pages count at the default height.
                if (pageRect.height != defPageHeight) {
                    int y = pageRect.y + pageRect.height;
                    for (int i = pageNum + 1; i < userRects.length; i++) {
                        XYRect nextRect = userRects[i];
                        if (nextRect != null) {
                            nextRect.y = y;
                            y += nextRect.height;
                        } else {
                            y += defPageHeight;
                        }
                    }
                }
            } else {
                if (userRects[pageNum - 1] != null) {
                    XYRect prevRect = userRects[pageNum - 1];
                    pageRect.x = prevRect.x + prevRect.width;
                } else {
                    for (int i = 1; i < pageNum; i++) {
                        XYRect prevRect = userRects[i];
                        if (prevRect != null) {
                            pageRect.x = prevRect.x + prevRect.width;
                        } else {
                            pageRect.x += defPageWidth;
                        }
                    }
                }
                if (pageRect.width != defPageWidth) {
                    int x = pageRect.x + pageRect.width;
                    for (int i = pageNum + 1; i < userRects.length; i++) {
                        XYRect nextRect = userRects[i];
                        if (nextRect != null) {
                            nextRect.x = x;
                            x += nextRect.width;
                        } else {
                            x += defPageWidth;
                        }
                    }
                }
            }
            // A size that differs from the default or lies outside the known range marks the
            // scroll range stale and widens the range; a new minimum width also recomputes the
            // padding.
            if (pageRect.width != defPageWidth || pageRect.height != defPageHeight
                    || pageRect.width < minPageWidth || pageRect.width > maxPageWidth
                    || pageRect.height < minPageHeight || pageRect.height > maxPageHeight) {
                invalidateScrollRange();
                if (pageRect.width < minPageWidth) {
                    minPageWidth = pageRect.width;
                    calcPagePadding();
                } else if (pageRect.width > maxPageWidth) {
                    maxPageWidth = pageRect.width;
                }
                if (pageRect.height < minPageHeight) {
                    minPageHeight = pageRect.height;
                } else if (pageRect.height > maxPageHeight) {
                    maxPageHeight = pageRect.height;
                }
            }
        }
        return pageRect;
    }

    /**
     * Each layout test checks one flag bit of layout.
     */
    public boolean isContinuousLayout() {
        return (layout & LAYOUT_CONTINUOUS) == LAYOUT_CONTINUOUS;
    }

    public boolean isFitPagesLayout() {
        return (layout & LAYOUT_FITPAGES) == LAYOUT_FITPAGES;
    }

    public boolean isHorizontalLayout() {
        return (layout & LAYOUT_HORIZONTAL) == LAYOUT_HORIZONTAL;
    }

    /**
     * The current page always counts as visible; other pages are tested only along the layout axis
     * against the screen at the current scroll, with touching edges counting as visible.
     */
    public boolean isPageVisible(int pageNum) {
        if (pageNum == curPageNum) {
            return true;
        }
        XYRect view = new XYRect(scroll.x, scroll.y, screenWidth, screenHeight);
        XYRect pageRect = getDevRect(pageNum);
        if (isVerticalLayout()) {
            if (pageRect.y > view.y + view.height) {
                return false;
            } else if (pageRect.y + pageRect.height < view.y) {
                return false;
            }
        } else {
            if (pageRect.x > view.x + view.width) {
                return false;
            } else if (pageRect.x + pageRect.width < view.x) {
                return false;
            }
        }
        return true;
    }

    /**
     * run sets state back to paused after each pass, so this is true only between drawPages
     * starting the worker and the end of that pass.
     */
    public boolean isRendering() {
        return state == STATE_RUNNING;
    }

    public boolean isSinglePageLayout() {
        return (layout & LAYOUT_SINGLEPAGE) == LAYOUT_SINGLEPAGE;
    }

    public boolean isVerticalLayout() {
        return (layout & LAYOUT_VERTICAL) == LAYOUT_VERTICAL;
    }

    /**
     * Pauses the worker and queues the whole screen with nothing valid in bm, so the next
     * drawPages skips the bitmap shift. true also zeroes lastNumObjs so the page is redrawn from
     * its first object; false keeps the count so only objects added since are drawn.
     */
    public void reset(boolean reset) {
        pause();
        synchronized (clipAreas) {
            if (reset) {
                lastNumObjs = 0;
            }
            clipAreas.removeAllElements();
            clipAreas.addElement(new XYRect(0, 0, screenWidth, screenHeight));
            validRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Holds the monitor except while waiting: sleeps while paused, runs one render pass when
     * running, then falls back to paused in finally, so each wake-up gives at most one pass.
     * STATE_STOPPED ends the loop; an interrupt otherwise just pauses.
     */
    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                try {
                    while (state == STATE_PAUSED) {
                        wait();
                    }
                    if (state == STATE_RUNNING) {
                        render();
                    }
                } catch (InterruptedException ie) {
                    if (state == STATE_STOPPED) {
                        break;
                    } else {
                        state = STATE_PAUSED;
                    }
                } finally {
                    if (state != STATE_STOPPED) {
                        state = STATE_PAUSED;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets before the change so the next drawPages repaints everything.
     */
    public void setAlignment(int alignment) {
        reset(true);
        this.alignment = alignment;
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public void setBackDrawable(Drawable drawable) {
        backDrawable = drawable;
    }

    /**
     * Cached page offsets run along the old axis, so they are rebuilt, followed by padding and
     * scroll range.
     */
    public void setLayout(int layout) {
        if (this.layout != layout) {
            reset(true);
            this.layout = layout;
            initUserRects();
            calcPagePadding();
            invalidateScrollRange();
        }
    }

    /**
     * Rotation by 90 or 270 swaps page width and height, so the cached sizes are fetched again.
     */
    public void setRotation(int rotation) {
        if (this.rotation != rotation) {
            reset(true);
            this.rotation = rotation;
            initUserRects();
            calcPagePadding();
            invalidateScrollRange();
        }
    }

    /**
     * Stores the view size only; padding, clip areas and scroll range are not recomputed here.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * cancelled stops a render pass, STATE_STOPPED makes run exit, and join waits for it, so bm is
     * recycled only after the worker has ended. Afterwards canvas and pdfRender are null and the
     * object cannot draw again.
     */
    public void stop() {
        cancelled = true;
        synchronized (this) {
            state = STATE_STOPPED;
            notify();
        }
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        canvas = null;
        pdfRender = null;
        pdfObserver = null;
    }

    /**
     * Replaces bm with a square of the longer new side only when the current one is too small.
     * reset pauses the worker before the old bitmap is recycled and queues a full repaint.
     */
    public void updateDisplaySize(int width, int height) {
        int bitmapSize = Math.max(width, height);
        if (bm != null && (bm.getWidth() < bitmapSize || bm.getHeight() < bitmapSize)) {
            reset(true);
            bm.recycle();
            bm = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.RGB_565);
            this.canvas.setBitmap(bm);
        }
    }

    /**
     * Sets the scroll without shifting bm or queuing any area, unlike drawPages.
     */
    public void updateScroll(XYPoint newPos) {
        scroll.x = newPos.x;
        scroll.y = newPos.y;
    }
}
