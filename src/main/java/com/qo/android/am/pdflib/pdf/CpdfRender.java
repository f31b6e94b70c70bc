/*
 * Opens a PDF document from a file, file name or byte buffer and drives page work through three
 * worker threads, a loader, a refiner and a blocker, which start on first use. Each worker reads
 * its latest command from a shared info object and checks its own cancel flag through
 * pdfCancelled. Page objects, images, previews, blockers and each page's default CTM are kept in
 * the page cache. The many query methods read that cache for hit tests, text, search, reflow and
 * coordinate conversion. The class also observes its own renderer, filtering the updates that
 * reach the outer observer, and keeps separate caches for thumbnails and weakly held font objects.
 * A document must be loaded before any page call, because pageCache and annotList are only created
 * then, and close stops the threads before releasing that state.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.qo.android.am.pdflib.blocker.BlockObj;
import com.qo.android.am.pdflib.blocker.Blocker;
import com.qo.android.am.pdflib.blocker.ObjRange;
import com.qo.android.am.pdflib.blocker.PageRect;
import com.qo.android.am.pdflib.cpdf.PdfAnnotList;
import com.qo.android.am.pdflib.render.ColorMode;
import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.FontObj;
import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.PageBitmapObj;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.TextObj;
import com.qo.android.am.pdflib.render.XYDimension;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Implements PDFObserver so the renderer and document report to this object first; pdfUpdate
 * decides what reaches the outer observer and pdfCancelled answers for each worker thread
 * separately.
 */
public class CpdfRender
extends CpdfInfo
implements PDFObserver
{

    /**
     * Loader commands stored in pageLoadInfo.command; STOP and COLORMODE always cancel the running
     * load, LOADPAGE cancels it only in some cases, and THUMBNAILS never does.
     */
    private static final int		LOADERCMD_STOP			= 1;
    private static final int		LOADERCMD_LOADPAGE		= 2;
    private static final int		LOADERCMD_COLORMODE		= 3;
    private static final int		LOADERCMD_THUMBNAILS	= 4;

    /**
     * Refiner commands; SETPAGE and SETZOOM cancel the running refinement only when the page
     * number changes, and any text-only request cancels it.
     */
    private static final int		REFINERCMD_STOP			= 1;
    private static final int		REFINERCMD_SETPAGE		= 2;
    private static final int		REFINERCMD_SETZOOM		= 3;

    /**
     * Blocker commands; SETPAGE and BLOCKPAGE cancel the running block pass only when the page
     * number changes.
     */
    private static final int		BLOCKERCMD_STOP			= 1;
    private static final int		BLOCKERCMD_SETPAGE		= 2;
    private static final int		BLOCKERCMD_BLOCKPAGE	= 3;

    /**
     * Output device that every page is rendered into; it is given this object as its observer.
     */
    RenderOutputDev					renderOut;
    /**
     * Outer observer that receives forwarded updates; pauseLoading swaps it and resumeLoading
     * restores it.
     */
    private PDFObserver				parentPdfObserver;
    /**
     * Cancel flags, one per worker thread; the command methods set them and pdfCancelled hands
     * each worker only its own flag. This class only ever sets them to true.
     */
    public boolean					bLoadPageCancelled;
    public boolean					bBlockPageCancelled;
    public boolean					bRefinePageCancelled;
    /**
     * Latest loader command, shared with the loader thread under its own monitor; null until the
     * loader thread is first started.
     */
    CpdfRender$PageLoadInfo					pageLoadInfo;
    /**
     * Snapshot taken by pauseLoading and replayed by resumeLoading; while it is set, isPausedPage
     * reports its page as paused.
     */
    private CpdfRender$PageLoadInfo			savedPageLoadInfo;
    CpdfRender$PageBlockInfo					pageBlockInfo;
    private CpdfRender$PageBlockInfo			savedPageBlockInfo;
    /**
     * Per-page store of objects, images, blockers, previews and default CTMs; created by loadFile
     * or loadMem, and null before that and after close.
     */
    CpdfRender$PageCache						pageCache;
    /**
     * Byte budget read by optimizeCache; unlike the other sizes the constructor keeps it exactly
     * as passed.
     */
    int								pageCacheSize;
    int								maxPagesToCache;
    int								previewBitmapSize;
    private int						pageBitmapSize;
    int								thumbnailBitmapSize;
    int								numPages;
    /**
     * Page the caller last asked for; every loader command sets it, STOP included, which passes 0.
     */
    int								focusPageNum;
    /**
     * Page each worker is handling; read here to decide whether a new command cancels the running
     * job and whether updates are forwarded.
     */
    int								loadingPageNum;
    int								blockingPageNum;
    int								refiningPageNum;
    CpdfRender$PageRefineInfo					pageRefineInfo;
    private CpdfRender$PageRefineInfo			savedPageRefineInfo;
    private PdfAnnotList			annotList;
    private PDFObserver				savedPdfObserver;
    private boolean					bitmapCacheEnabled;
    ColorMode						colorMode;
    // font cache
    private Hashtable				fontObjCache;

    /**
     * Single bitmap holder reused for rendering; getPageBitmap hands out its bitmap only when its
     * page and colour mode match the focus page.
     */
    PageBitmapObj					reusedPageBitmapObj;
    PageBitmapObj					reusedThumbnailBitmapObj;

    /**
     * Upper bound and fallback for maxPagesToCache.
     */
    private static final int		MAX_PAGES_TO_CACHE		= 15;
    /**
     * JPEG quality used when a page drawn with a bitmap is stored as an encoded image.
     */
    private static final int		PREVIEW_QUALITY			= 80;
    /**
     * Fallback sizes for non-positive constructor arguments; the preview default is also
     * subtracted as headroom in optimizeCache.
     */
    private static final int		DEF_PREVIEWBITMAPSIZE	= 500000;
    private static final int		DEF_PAGEBITMAPSIZE		= 2000000;
    private static final int		DEF_THUMBNAILBITMAPSIZE	= 2500;

    /**
     * When false, getNextThumbnail reports no work at all.
     */
    private boolean					thumbnailsVisible;
    /**
     * Pages wanting thumbnails, in the order getNextThumbnail scans them; setLoadPageCancelled
     * binary-searches it, so it must be ascending. It starts as an empty array, so it can be
     * locked before anything is set.
     */
    private int[]					thumbnailArray			= new int[0];
    /**
     * Page number to scaled thumbnail Bitmap; evicted bitmaps are recycled, so a bitmap obtained
     * earlier must not be used after its page leaves the cache.
     */
    private Hashtable				thumbnailCache			= new Hashtable();
    /**
     * Thumbnail pages whose load was cancelled; getNextThumbnail skips them so they are not picked
     * again, and no method here removes entries.
     */
    private Vector					thumbnailIgnoreList		= new Vector();

    int loadingScreenWidth;
    int loadingScreenHeight;

    /**
     * Worker threads, created by the first non-STOP command and cleared by the stop methods after
     * join; pdfCancelled compares the current thread with them.
     */
    Thread							loaderThread;
    Thread							blockerThread;
    Thread							refinerThread;

    /**
     * Non-positive bitmap sizes fall back to the defaults, and a maxPagesToCache outside 1..15
     * becomes 15, so 0 and 20 both give 15. The thumbnail size always starts at its default, and
     * setThumbnailBitmapSize can change it later.
     */
    public CpdfRender(int pageCacheSize, int maxPagesToCache, int previewBitmapSize, int pageBitmapSize, boolean bitmapCacheEnabled,
            ColorMode colorMode)
    {
        super(null);

        this.pageCacheSize = pageCacheSize;

        if (maxPagesToCache > 0 && maxPagesToCache <= MAX_PAGES_TO_CACHE)
            this.maxPagesToCache = maxPagesToCache;
        else
            this.maxPagesToCache = MAX_PAGES_TO_CACHE;

        if (previewBitmapSize > 0)
            this.previewBitmapSize = previewBitmapSize;
        else
            this.previewBitmapSize = DEF_PREVIEWBITMAPSIZE;

        if (pageBitmapSize > 0)
            this.pageBitmapSize = pageBitmapSize;
        else
            this.pageBitmapSize = DEF_PAGEBITMAPSIZE;

        this.thumbnailBitmapSize = DEF_THUMBNAILBITMAPSIZE;

        this.bitmapCacheEnabled = bitmapCacheEnabled;
        this.colorMode = colorMode;

        fontObjCache = new Hashtable();

        reusedPageBitmapObj = new PageBitmapObj();
        reusedThumbnailBitmapObj = new PageBitmapObj();

        // The output device gets this object both as its owner and as its observer, so render
        // progress and cancel checks pass through pdfUpdate and pdfCancelled here.
        renderOut = new RenderOutputDev(this);
        renderOut.pdfObserver = this;

        focusPageNum = 0;
    }


    /**
     * Replaces any bitmap already stored for the page without recycling it.
     */
    final void addThumbnailToCache( int pageNum, Bitmap thumbnailBitmap )
    {
        synchronized (thumbnailCache)
        {
            thumbnailCache.put(pageNum, thumbnailBitmap);
        }
    }

    /**
     * Clears the glyph cache of each font still reachable through its weak reference; fonts
     * already collected are skipped, and the map itself is left unchanged.
     */
    final void clearGlyphCaches()
    {
        if( fontObjCache == null )
            return;

        Enumeration fontObjs = fontObjCache.elements();

        while( fontObjs.hasMoreElements() )
        {
            WeakReference objReference = (WeakReference)fontObjs.nextElement();

            if( objReference != null )
            {
                FontObj fontObj = (FontObj)objReference.get();
                if( fontObj != null )
                    fontObj.clearGlyphCache();
            }
        }
    }


    /**
     * Recycles every cached thumbnail before emptying the map, so any Bitmap obtained earlier from
     * getThumbnailBitmap is no longer usable.
     */
    final void clearThumbnailCache()
    {
        synchronized( thumbnailCache )
        {
            Enumeration bitmaps = thumbnailCache.elements();
            while( bitmaps.hasMoreElements() )
            {
                Bitmap bitmap = (Bitmap) bitmaps.nextElement();
                if( bitmap != null )
                    bitmap.recycle();
            }

            thumbnailCache.clear();
        }
    }

    private Hashtable getFontObjCache()
    {
        return fontObjCache;
    }


    /**
     * Inverts the page's default affine CTM [a b c d e f] by scaling the adjugate by 1/(ad - bc).
     * Example: [2 0 0 -2 0 1584] gives a factor of -0.25 and the inverse [0.5 0 0 -0.5 0 792],
     * which maps device (0,0) back to user (0,792). A CTM with ad - bc = 0 makes the factor
     * infinite; hasCTM tells whether a CTM has been stored.
     */
    private float[] getInverseCTM( int pageNum )
    {
        float[] defCTM = pageCache.getDefCTM( pageNum );
        float determinant = 1 / (defCTM[0] * defCTM[3] - defCTM[1] * defCTM[2]);
        float[] inverseCTM = new float[6];

        inverseCTM[0] = defCTM[3] * determinant;
        inverseCTM[1] = -defCTM[1] * determinant;
        inverseCTM[2] = -defCTM[2] * determinant;
        inverseCTM[3] = defCTM[0] * determinant;
        inverseCTM[4] = (defCTM[2] * defCTM[5] - defCTM[3] * defCTM[4]) * determinant;
        inverseCTM[5] = (defCTM[1] * defCTM[4] - defCTM[0] * defCTM[5]) * determinant;

        return inverseCTM;
    }


    /**
     * Scans thumbnailArray in order and returns the first page that has no cached thumbnail, no
     * page error and no entry in the ignore list. 0 means there is nothing to do, both when
     * thumbnails are hidden and when all are done, so 0 cannot name a page here.
     */
    final int getNextThumbnail()
    {
        if( thumbnailsVisible == false )
            return 0;

        synchronized( thumbnailArray )
        {
            for( int i = 0; i < thumbnailArray.length; i++ )
            {
                int pageNum = thumbnailArray[i];

                if( thumbnailCache.containsKey( Integer.valueOf( pageNum ) ) == false && pageCache.getPageError( pageNum ) == false
                        && !thumbnailIgnoreList.contains( pageNum ) )
                {
                    return pageNum;
                }
            }
        }

        return 0;
    }


    /**
     * True only while a pauseLoading snapshot exists for that page.
     */
    final boolean isPausedPage( int pageNum )
    {
        if( savedPageLoadInfo != null && savedPageLoadInfo.pageNum == pageNum )
            return true;
        else
            return false;
    }


    /**
     * Loads each image object of the page through the page cache and gives each load the progress
     * range it covers. With 4 images the ranges are 0-25, 25-50, 50-75 and 75-100, and
     * PAGE_OPTIMIZING is sent with the upper end after each image. Returns true if any loadImage
     * call returned true. A cancel seen after an image stops the loop and returns the result
     * gathered so far.
     */
    final boolean loadPageImages( int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI )
    {
        boolean bReLoad = false;
        Vector images = pageCache.getImageObjs( pageNum );
        int imageCount = images.size();

        int percentLoaded = 0;
        int percentLoaded2 = 0;
        int cnt = 0;
        if( imageCount > 0 )
        {
            Enumeration enumImageObjs = images.elements();
            while( enumImageObjs.hasMoreElements() )
            {
                ImageObj imageObj = (ImageObj)enumImageObjs.nextElement();
                percentLoaded2 = (cnt + 1) * 100 / imageCount;
                boolean bReLoad2 = pageCache.loadImage( imageObj, this, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, percentLoaded,
                        percentLoaded2 );
                if( bReLoad2 )
                    bReLoad = true;
                percentLoaded = percentLoaded2;

                pdfUpdate( PAGE_OPTIMIZING, percentLoaded );
                if( pdfCancelled() )
                    return bReLoad;

                cnt++;
            }
        }
        return bReLoad;
    }


    /**
     * Uses only the full, not text-only, blocker; PAGE_LINKIFIED is sent only when that blocker
     * exists and getLinkSpans returns normally. Exceptions and OutOfMemoryError are swallowed, so
     * a failure leaves the page without links instead of ending the calling thread.
     */
    final void loadPageLinks( int pageNum )
    {
        try
        {
            Blocker blocker = pageCache.getBlocker( pageNum, false );
            if( blocker != null )
            {
                blocker.getLinkSpans( pageNum, this );
                pdfUpdate( PAGE_LINKIFIED, pageNum );
            }
        }
        catch (Exception e)
        {
        }
        catch (OutOfMemoryError ome)
        {
        }
    }


    /**
     * Renders the page into renderOut to collect its drawing objects, then stores them in the page
     * cache with the page size, the default CTM and the page's annotations. On cancel the
     * collected objects are dropped and nothing is stored. A page marked to draw with a bitmap is
     * stored instead as a single image object that wraps the current reused page bitmap.
     */
    final void loadPageObjs( int pageNum, int hDPI, int vDPI, boolean bTextOnly )
    {
        doc.displayPage( renderOut, pageNum, hDPI, vDPI, 0, false, true, false );
        if( bLoadPageCancelled )
        {
            renderOut.setObjs( null );
            renderOut.setAnnotRenderObjs( null );
            return;
        }

        if( !pageCache.getDrawWithBitmap( pageNum ) )
        {
            pageCache.setObjs( renderOut.getObjs(), renderOut.getObjsSize(), renderOut.getPageWidth(), renderOut.getPageHeight(),
                    pageNum, bTextOnly );
        }
        else
        {
            // build a Vector representation of the rendered page
            EncodedImage scaledUpImage = new EncodedImage( reusedPageBitmapObj.getPageBitmap(), Bitmap.CompressFormat.JPEG, PREVIEW_QUALITY,
                    reusedPageBitmapObj.getWidth(), reusedPageBitmapObj.getHeight(), 1, 1, false );

            // The JPEG wrapper built just above is paired with a device RGB colour map to form an
            // image object the size of the rendered bitmap.
            GfxDeviceRGBColorSpace rgbColorSpace = new GfxDeviceRGBColorSpace();
            GfxImageColorMap colorMap = null;
            try
            {
                colorMap = new GfxImageColorMap( 8, null, rgbColorSpace );
                EncImageObj scaledUpImageObj = new EncImageObj( null, reusedPageBitmapObj.getWidth(), reusedPageBitmapObj.getHeight(),
                        colorMap, null, false, false, 0, null, 0, 0 );
                scaledUpImageObj.setEncodedImage( scaledUpImage );

                // The image matrix [w 0 0 -h 0 h] places the unit image square over the whole page
                // and flips it vertically: unit (0,0) lands at (0,h) and (1,1) lands at (w,0).
                int[] ctm = new int[6];
                ctm[0] = renderOut.getPageWidth();
                ctm[3] = -renderOut.getPageHeight();
                ctm[5] = renderOut.getPageHeight();

                // The bounds are the page width and height divided by 100, so 61200 x 79200 gives
                // 612 x 792.
                XYRect rect = new XYRect( 0, 0, renderOut.getPageWidth() / 100, renderOut.getPageHeight() / 100 );
                ImageObj scaledUpImageObj2 = new ImageObj( rect, 0, 0, scaledUpImageObj, ctm, null, null, null );
                Vector tempVector = new Vector();
                tempVector.add( scaledUpImageObj2 );
                // The image goes into the page's image cache, flagged as focus only on the focus
                // page, and becomes the page's only drawing object.
                pageCache.addToCache( scaledUpImageObj2, pageNum, (pageNum == focusPageNum), null );
                pageCache.setObjs( tempVector, 100, renderOut.getPageWidth(), renderOut.getPageHeight(), pageNum, bTextOnly );

            }
            catch (SyntaxException e)
            {
                e.printStackTrace();
            }

        }

        // The default CTM is stored for every page that was not cancelled; the coordinate
        // conversions and hasCTM read it.
        pageCache.setDefCTM( renderOut.getDefCTM(), pageNum );

        annotList.addPageAnnotObjs( pageNum );

        // Releases the device's object list once it has been stored.
        renderOut.setObjs( null );
    }


    /**
     * Feeds a new Blocker with the page's objects and lets it build its blocks. Text-only mode
     * passes text objects only, while full mode also passes paths and images. Any exception during
     * building makes the result null.
     */
    private Blocker makeBlocks( Vector pageObjs, int pageWidth, int pageHeight, boolean bTextOnly )
    {
        Blocker blocker = new Blocker( this, pageWidth, pageHeight );
        try
        {
            if( bTextOnly )
            {
                Enumeration objs = pageObjs.elements();
                while( objs.hasMoreElements() )
                {
                    Object obj = objs.nextElement();
                    if( obj instanceof TextObj )
                        blocker.addTextObj( (TextObj)obj );
                }
                blocker.makeBlocks( this );
            }
            else
            {
                Enumeration objs = pageObjs.elements();
                int pathCount = 0;
                while( objs.hasMoreElements() )
                {
                    Object obj = objs.nextElement();
                    if( obj instanceof TextObj )
                        blocker.addTextObj( (TextObj)obj );
                    else if( obj instanceof PathObj )
                    {
                        // A path is skipped only when 500 paths have already been added here and
                        // the blocker also holds at least 500 path collections; if paths merge
                        // into fewer collections, adding continues past 500.
                        if( pathCount >= 500 && blocker.pathColls.size() >= 500 )
                            continue;
                        blocker.addPath( (PathObj)obj );
                        pathCount++;
                    }
                    else if( obj instanceof ImageObj )
                        blocker.addImage( (ImageObj)obj );
                }
                blocker.makeBlocks( this );
            }
        }
        catch (Exception e)
        {
            blocker = null;
        }

        return blocker;
    }


    private void setFontObjCache( Hashtable fontObjCache )
    {
        this.fontObjCache = fontObjCache;
    }

    /**
     * Synchronized on this, so commands from different callers are applied one at a time. The
     * first non-STOP command starts the blocker thread, which also creates pageBlockInfo. A new
     * command overwrites the previous one instead of queuing, and notify wakes a thread waiting on
     * pageBlockInfo.
     */
    private synchronized void setNewBlockerCmd( int command, int pageNum, boolean bTextOnly, boolean bReadMode )
    {
        if( blockerThread == null && command != BLOCKERCMD_STOP )
            startBlockerThread();
        if( command == BLOCKERCMD_STOP )
            bBlockPageCancelled = true;
        else if( command == BLOCKERCMD_SETPAGE )
        {
            if( pageNum != blockingPageNum )
                bBlockPageCancelled = true;
        }
        else if( command == BLOCKERCMD_BLOCKPAGE )
        {
            if( pageNum != blockingPageNum )
                bBlockPageCancelled = true;
        }
        synchronized (pageBlockInfo)
        {
            pageBlockInfo.bNewCommand = true;
            pageBlockInfo.command = command;
            pageBlockInfo.pageNum = pageNum;
            pageBlockInfo.bTextOnly = bTextOnly;
            pageBlockInfo.bReadMode = bReadMode;
            pageBlockInfo.notify();
        }
    }


    /**
     * A LOADPAGE request cancels the running load when it changes text-only mode, or when it names
     * another page and any of these holds: that page has no cached objects, it lacks a blocker
     * while blocking is requested, or the page now loading is drawn with a bitmap. If the other
     * page already has what it needs, the current load goes on. STOP and COLORMODE always cancel.
     */
    private synchronized void setNewLoaderCmd( int command, int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI,
            int screenWidth, int screenHeight, boolean bTextOnly, boolean bReadMode, boolean bBlockPage )
    {
        if( loaderThread == null && command != LOADERCMD_STOP )
            startLoaderThread();

        if( command == LOADERCMD_LOADPAGE )
        {
            if( bTextOnly != pageLoadInfo.bTextOnly )
                bLoadPageCancelled = true;
            else if( pageNum != loadingPageNum )
            {
                if( pageCache.getObjs( pageNum, bTextOnly ) == null )
                    bLoadPageCancelled = true;
                else
                {
                    if( pageCache.getBlocker( pageNum, bTextOnly ) == null && bBlockPage )
                        bLoadPageCancelled = true;
                    else if( pageCache.getDrawWithBitmap( loadingPageNum ) )
                        bLoadPageCancelled = true;
                }
            }
        }
        else if( command == LOADERCMD_STOP )
            bLoadPageCancelled = true;
        else if( command == LOADERCMD_COLORMODE )
        {
            bLoadPageCancelled = true;
        }

        // Every command moves the focus to its page number, so a STOP sets it to 0.
        focusPageNum = pageNum;
        // The fields are written under pageLoadInfo's monitor so the loader thread reads a
        // complete command; bNewCommand flags that a command has arrived.
        synchronized (pageLoadInfo)
        {
            pageLoadInfo.bNewCommand = true;
            pageLoadInfo.command = command;
            pageLoadInfo.pageNum = focusPageNum;
            pageLoadInfo.hUserDPI = hUserDPI;
            pageLoadInfo.vUserDPI = vUserDPI;
            pageLoadInfo.hDevDPI = hDevDPI;
            pageLoadInfo.vDevDPI = vDevDPI;
            pageLoadInfo.screenWidth = screenWidth;
            pageLoadInfo.screenHeight = screenHeight;
            pageLoadInfo.bTextOnly = bTextOnly;
            pageLoadInfo.bReadMode = bReadMode;
            pageLoadInfo.bBlockPage = bBlockPage;
            pageLoadInfo.notify();
        }
    }


    /**
     * Follows the loader pattern: it starts the refiner thread on first use, decides whether to
     * cancel the running refinement, then overwrites pageRefineInfo and notifies. SETPAGE and
     * SETZOOM cancel only on a page change, so a zoom on the same page lets the running job
     * finish, but any text-only request cancels it.
     */
    private synchronized void setNewRefinerCmd( int command, int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI,
            int screenWidth, int screenHeight, boolean bTextOnly, boolean bReadMode )
    {
        if( refinerThread == null && command != REFINERCMD_STOP )
            startRefinerThread();
        if( command == REFINERCMD_STOP )
            bRefinePageCancelled = true;
        else if( command == REFINERCMD_SETPAGE )
        {
            if( pageNum != refiningPageNum )
                bRefinePageCancelled = true;
        }
        else if( command == REFINERCMD_SETZOOM )
        {
            if( pageNum != refiningPageNum )
                bRefinePageCancelled = true;
        }
        if( bTextOnly )
            bRefinePageCancelled = true;
        synchronized (pageRefineInfo)
        {
            pageRefineInfo.bNewCommand = true;
            pageRefineInfo.command = command;
            pageRefineInfo.pageNum = pageNum;
            pageRefineInfo.hUserDPI = hUserDPI;
            pageRefineInfo.vUserDPI = vUserDPI;
            pageRefineInfo.hDevDPI = hDevDPI;
            pageRefineInfo.vDevDPI = vDevDPI;
            pageRefineInfo.screenWidth = screenWidth;
            pageRefineInfo.screenHeight = screenHeight;
            pageRefineInfo.bTextOnly = bTextOnly;
            pageRefineInfo.bReadMode = bReadMode;
            pageRefineInfo.notify();
        }
    }

    /**
     * Creates the command holder before starting the thread so the new thread finds it; it is only
     * called from the synchronized command method, so two callers cannot start two blockers.
     */
    private void startBlockerThread()
    {
        pageBlockInfo = new CpdfRender$PageBlockInfo( this );
        blockerThread = new PageBlockThread( this );
        blockerThread.setPriority( Thread.NORM_PRIORITY );
        blockerThread.start();
    }

    /**
     * Same order as the blocker: pageLoadInfo exists before the loader thread starts.
     */
    private void startLoaderThread()
    {
        pageLoadInfo = new CpdfRender$PageLoadInfo( this );
        loaderThread = new PageLoadThread( this );
        loaderThread.setPriority( Thread.NORM_PRIORITY );
        loaderThread.start();
    }

    /**
     * Same order as the blocker: pageRefineInfo exists before the refiner thread starts.
     */
    private void startRefinerThread()
    {
        pageRefineInfo = new CpdfRender$PageRefineInfo( this );
        refinerThread = new PageRefineThread( this );
        refinerThread.setPriority( Thread.NORM_PRIORITY );
        refinerThread.start();
    }

    /**
     * Sends STOP so the worker sees its cancel flag, then waits until the thread exits. An
     * interrupt ends the wait early, but the field is still cleared, and a later command starts a
     * new thread.
     */
    private void stopBlockerThread()
    {
        if( blockerThread != null )
        {
            setNewBlockerCmd( BLOCKERCMD_STOP, 0, false, false );
            try
            {
                blockerThread.join();
            }
            catch (InterruptedException e)
            {
            }
            blockerThread = null;
        }
    }

    /**
     * Joins like stopBlockerThread; the STOP command also sets focusPageNum to 0.
     */
    private void stopLoaderThread()
    {
        if( loaderThread != null )
        {
            setNewLoaderCmd( LOADERCMD_STOP, 0, 0, 0, 0, 0, 0, 0, false, false, false );
            try
            {
                loaderThread.join();
            }
            catch (InterruptedException e)
            {
            }
            loaderThread = null;
        }
    }

    /**
     * Joins like stopBlockerThread, after setting the refiner's cancel flag through STOP.
     */
    private void stopRefinerThread()
    {
        if( refinerThread != null )
        {
            setNewRefinerCmd( REFINERCMD_STOP, 0, 0, 0, 0, 0, 0, 0, false, false );
            try
            {
                refinerThread.join();
            }
            catch (InterruptedException e)
            {
            }
            refinerThread = null;
        }
    }

    /**
     * Replays the last load request as a THUMBNAILS command, which wakes the loader without
     * cancelling its current page; before any load request it does nothing.
     */
    private void thumbnailStateChanged()
    {
        if( pageLoadInfo != null )
        {
            setNewLoaderCmd( LOADERCMD_THUMBNAILS, pageLoadInfo.pageNum, pageLoadInfo.hUserDPI, pageLoadInfo.vUserDPI,
                    pageLoadInfo.hDevDPI, pageLoadInfo.vDevDPI, pageLoadInfo.screenWidth, pageLoadInfo.screenHeight,
                    pageLoadInfo.bTextOnly, pageLoadInfo.bReadMode, pageLoadInfo.bBlockPage );
        }
    }

    /**
     * Observer callback for images found while rendering: each image is filed under the page being
     * loaded and flagged as focus when that page is the focus page. Pages drawn with a bitmap skip
     * this, since loadPageObjs stores them as one image.
     */
    public void addToCache( ImageObj imageObj, PDFObserver observer )
    {
        if( pageCache.getDrawWithBitmap( loadingPageNum ) )
            return;

        pageCache.addToCache( imageObj, loadingPageNum, loadingPageNum == focusPageNum, observer );
    }


    /**
     * Requires a loaded document (otherwise it throws NullPointerException), annotations enabled
     * class-wide, note permission from the document, and an unencrypted document. okToAddNotes is
     * the same test without the encryption check.
     */
    public boolean allowEditAnnotations()
    {
        if( doc == null )
            throw new NullPointerException();

        if( !PdfAnnotList.isEnabled() )
            return false;

        if( !doc.okToAddNotes( false ) || doc.isEncrypted() )
            return false;

        return true;
    }


    public void blockPdfPage( int pageNum, boolean bTextOnly, boolean bReadMode )
    {
        setNewBlockerCmd( BLOCKERCMD_BLOCKPAGE, pageNum, bTextOnly, bReadMode );
    }


    /**
     * Empties the page's image list in place, so loadPageImages then finds nothing to load for it.
     */
    public void cleanImageCache( int pageNum )
    {
        pageCache.getImageObjs( pageNum ).removeAllElements();
    }


    /**
     * Removes cross-reference cache entries whose live value is a stream or a colour space, then
     * clears the colour map cache; entries whose referent has already been collected are left in
     * place.
     */
    public void cleanObjCache()
    {
        Iterator xrefIterator = doc.getXRef().getObjCache().entrySet().iterator();

        while( xrefIterator.hasNext() )
        {
            WeakReference ref = (WeakReference)((Map.Entry)xrefIterator.next()).getValue();
            Object refVal = ref.get();
            if( refVal != null )
            {
                if( refVal instanceof PDFStream || refVal instanceof GfxColorSpace )
                    xrefIterator.remove();
            }
        }
        doc.getXRef().colorMapCacheClear();
    }


    /**
     * Clears the glyph caches of live fonts, then discards the map. After this, fontObjCacheGet
     * and fontObjCachePut must not be called, since they use the map without a null check.
     */
    public void clearFontObjCache()
    {
        if( fontObjCache == null )
            return;

        clearGlyphCaches();
        fontObjCache.clear();
        fontObjCache = null;
    }


    /**
     * Stops the three workers first, each stop waiting for its thread to exit, so no worker is
     * still rendering while the document, caches, annotations and output device are released.
     * After this the methods that use pageCache or renderOut have nothing to work on.
     */
    @Override
    public void close()
    {
        // close all threads
        stopLoaderThread();
        stopRefinerThread();
        stopBlockerThread();

        super.close();

        clearFontObjCache();
        if( pageCache != null )
            pageCache.clearPages();

        if( annotList != null )
            annotList.clear();

        if( renderOut != null )
        {
            renderOut.close();
            renderOut = null;
        }

        annotList = null;
        colorMode = null;
        pageCache = null;

        pageLoadInfo = null;
        pageBlockInfo = null;
        pageRefineInfo = null;

        reusedPageBitmapObj = null;
    }


    /**
     * Maps a device point through the inverse CTM into user space, then multiplies by 100 and
     * truncates toward zero. With the inverse [0.5 0 0 -0.5 0 792], device (100,200) gives user
     * (50,692) and the result (5000,69200).
     */
    public XYPoint cvtDevToScaledUser( int x, int y, int pageNum )
    {
        float[] inverseCTM = getInverseCTM( pageNum );
        float userX = inverseCTM[0] * x + inverseCTM[2] * y + inverseCTM[4];
        float userY = inverseCTM[1] * x + inverseCTM[3] * y + inverseCTM[5];
        return new XYPoint( (int)(userX * 100), (int)(userY * 100) );
    }


    /**
     * Same mapping as cvtDevToScaledUser, but it keeps the float user coordinates without scaling.
     */
    public PointF cvtDevToUserF( float x, float y, int pageNum )
    {
        float[] inverseCTM = getInverseCTM( pageNum );
        float userX = inverseCTM[0] * x + inverseCTM[2] * y + inverseCTM[4];
        float userY = inverseCTM[1] * x + inverseCTM[3] * y + inverseCTM[5];
        return new PointF( userX, userY );
    }


    /**
     * Reverses cvtDevToScaledUser: it divides by 100, applies the CTM, then adds 0.5 before the
     * int cast, which rounds to nearest for non-negative results. With CTM [2 0 0 -2 0 1584],
     * (5000,69200) becomes user (50,692), then 100.5 and 200.5, and finally device (100,200).
     */
    public XYPoint cvtScaledUserToDev( int x, int y, int pageNum )
    {
        float[] defCTM = pageCache.getDefCTM( pageNum );
        int devX = (int)(defCTM[0] * (x / 100f) + defCTM[2] * (y / 100f) + defCTM[4] + 0.5f);
        int devY = (int)(defCTM[1] * (x / 100f) + defCTM[3] * (y / 100f) + defCTM[5] + 0.5f);
        return new XYPoint( devX, devY );
    }


    /**
     * Same as cvtScaledUserToDev for unscaled user coordinates; the 0.5 is added in double
     * arithmetic.
     */
    public XYPoint cvtUserToDev( float x, float y, int pageNum )
    {
        float[] defCTM = pageCache.getDefCTM( pageNum );
        int devX = (int)(defCTM[0] * x + defCTM[2] * y + defCTM[4] + 0.5);
        int devY = (int)(defCTM[1] * x + defCTM[3] * y + defCTM[5] + 0.5);
        return new XYPoint( devX, devY );
    }


    /**
     * Float form of cvtUserToDev, with no rounding.
     */
    public PointF cvtUserToDevF( float x, float y, int pageNum )
    {
        float[] defCTM = pageCache.getDefCTM( pageNum );
        float devX = defCTM[0] * x + defCTM[2] * y + defCTM[4];
        float devY = defCTM[1] * x + defCTM[3] * y + defCTM[5];
        return new PointF( devX, devY );
    }


    /**
     * The switch is static on PdfAnnotList, so it applies to every document, not only this one.
     */
    public void enableAnnotations( boolean enable )
    {
        PdfAnnotList.setEnabled( enable );
    }


    /**
     * Static switch on Blocker, shared like the annotation switch.
     */
    public void enableLinks( boolean enable )
    {
        Blocker.setLinksEnabled( enable );
    }


    public LinkDest findDest( String namedDest )
    {
        return doc.findDest( namedDest );
    }


    public int findPage( PDFRef pageRef )
    {
        return doc.findPage( pageRef );
    }


    /**
     * Returns null both when the index was never stored and when its font has been collected.
     */
    public FontObj fontObjCacheGet( int index )
    {
        WeakReference objReference = (WeakReference)fontObjCache.get( Integer.valueOf( index ) );
        return objReference != null ? (FontObj)objReference.get() : null;
    }


    /**
     * Stores the font behind a weak reference and replaces any earlier entry for the same index.
     */
    public void fontObjCachePut( int index, FontObj fontObj )
    {
        WeakReference objReference = new WeakReference( fontObj );
        fontObjCache.put( Integer.valueOf( index ), objReference );
    }


    public PdfAnnotList getAnnotList()
    {
        return annotList;
    }


    /**
     * Hit-tests only the full blocker and returns null until blocking of the page has produced
     * one.
     */
    public BlockObj getBlockObjFromPoint( Point point, boolean bReadMode, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getBlockObjFromPoint( point, bReadMode ) : null;
    }


    public Blocker getBlocker( int pageNum )
    {
        return pageCache.getBlocker( pageNum, false );
    }


    public int getCachedNumPages()
    {
        return numPages;
    }


    public ColorMode getColorMode()
    {
        return colorMode;
    }


    public boolean getDrawWithBitmap( int pageNum )
    {
        return pageCache.getDrawWithBitmap( pageNum );
    }


    public long getFileSize()
    {
        return doc.getFileSize();
    }


    /**
     * Like getBlockObjFromPoint, but limited to image blocks.
     */
    public BlockObj getImageBlockObjFromPoint( Point point, boolean bFind, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getImageBlockObjFromPoint( point, bFind ) : null;
    }


    /**
     * Reads a document info entry by key without resolving references. Strings are decoded to
     * text, a reference is returned as it is, and any other value, or a missing info dictionary,
     * gives null. Throws NullPointerException without a document.
     */
    public Object getInfoStringNF( String key )
    {
        Object tempObj;
        if( doc == null )
            throw new NullPointerException();

        tempObj = doc.getDocInfo();
        if( tempObj instanceof PDFDict )
        {
            tempObj = ((PDFDict)tempObj).lookupNF( "/" + key );
            if( tempObj instanceof PDFString )
            {
                String tempString = ((PDFString)tempObj).getString();
                StringBuffer sb = new StringBuffer();
                // A value that starts with the UTF-16BE byte-order mark is decoded two bytes per
                // char from index 2, so FE FF 00 41 gives "A"; a trailing odd byte is dropped.
                if( tempString.startsWith( "\u00fe\u00ff" ) )
                {
                    int i = 2;
                    while( i < tempString.length() - 1 )
                    {
                        int one = (tempString.charAt( i ) & 0xff) << 8;
                        int two = tempString.charAt( i + 1 ) & 0xff;
                        sb.append( (char)(one | two) );
                        i += 2;
                    }
                }
                else
                {
                    // Otherwise each byte is mapped through the PDFDocEncoding table.
                    int i = 0;
                    while( i < tempString.length() )
                    {
                        sb.append( (char)PDFDocEncoding.enc[tempString.charAt( i ) & 0xff] );
                        i++;
                    }
                }
                tempObj = sb.toString();
            }
            else if( !(tempObj instanceof PDFRef) )
                tempObj = null;
        }
        else
            tempObj = null;

        return tempObj;
    }


    /**
     * Returns null when the page has no full blocker yet.
     */
    public Vector getLinkRects( boolean bFind, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getLinkRects( pageNum, bFind ) : null;
    }


    /**
     * Reads links for the focus page, not for a page passed in.
     */
    public Links getLinks()
    {
        return doc.getLinks( focusPageNum );
    }


    public int getLoadingPageNum()
    {
        return loadingPageNum;
    }


    /**
     * Selection between two points, answered by the full blocker; null until that blocker exists.
     */
    public ObjRange getObjRangeFromPoints( Point point1, Point point2, boolean changeHighlight, boolean bFind, boolean bTextOnlyMode,
            int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getObjRangeFromPoints( point1, point2, changeHighlight, bFind, bTextOnlyMode ) : null;
    }


    /**
     * Falls back to the output device's list only for the page being loaded, so a caller may get a
     * list the render is still building.
     */
    public Vector getObjs( int pageNum, boolean bTextOnly )
    {
        Vector objs = pageCache.getObjs( pageNum, bTextOnly );
        if( objs == null )
        {
            if( pageNum == loadingPageNum )
                objs = renderOut.getObjs();
        }
        return objs;
    }

    public Vector getOutline()
    {
        return doc.getOutline().getItems();
    }


    public Page getPage( int pageNum )
    {
        return doc.getCatalog().getPage( pageNum );
    }


    /**
     * Prefers the cached preview bitmap, but only if it was made in the current colour mode.
     * Otherwise it returns the reused page bitmap when that bitmap was rendered for this page, the
     * page is the focus page and the colour modes match. Anything else gives null, as does a call
     * after close.
     */
    public Bitmap getPageBitmap( int pageNum )
    {
        if( pageCache == null )
            return null;

        EncodedImage previewImage = pageCache.getPreviewImage( pageNum );
        PageBitmapObj bitmapObj;

        if( previewImage != null && !colorMode.equals( previewImage.getColorMode() ) )
            previewImage = null;

        if( previewImage != null )
        {
            Bitmap previewBitmap = previewImage.getBitmap();
            if( previewBitmap != null )
                return previewBitmap;
        }

        // the colour mode must match the colour mode of the rendered image
        if( focusPageNum == pageNum && reusedPageBitmapObj.getPageNum() == pageNum && colorMode.equals( reusedPageBitmapObj.getColorMode() ) )
        {
            bitmapObj = reusedPageBitmapObj;
        }
        else
        {
            bitmapObj = null;
        }

        if( bitmapObj != null )
            return bitmapObj.getPageBitmap();

        return null;
    }


    public PageBitmapObj getPageBitmapObj()
    {
        return reusedPageBitmapObj;
    }


    public int getPageBitmapSize()
    {
        return pageBitmapSize;
    }


    public int getPageCacheSize()
    {
        return pageCacheSize;
    }


    /**
     * Multiplies the stored page size by the DPI and divides by 72 and by 100, using long
     * arithmetic so the product cannot overflow an int. For example, a width of 61200 at 144 dpi
     * gives 61200*144/72/100 = 1224. Pages rotated 90 or 270 degrees swap width and height. For a
     * bad page number the XYDimension is returned as far as it was filled, not null.
     */
    public XYDimension getPageDimensions( int pageNum, int hUserDPI, int vUserDPI )
    {
        XYDimension pageDims = null;
        try
        {
            pageDims = new XYDimension();
            pageDims.width = (int)((long)getPageWidth( pageNum ) * (long)hUserDPI / (long)72 / 100);
            pageDims.height = (int)((long)getPageHeight( pageNum ) * (long)vUserDPI / (long)72 / 100);
            int rotation = getPageRotation( pageNum );
            if( rotation == 90 || rotation == 270 )
            {
                int temp = pageDims.width;
                pageDims.width = pageDims.height;
                pageDims.height = temp;
            }
        }
        catch (BadPageNumException e)
        {
            System.err.println( "BadPageNumException" );
        }
        return pageDims;
    }


    /**
     * Page rectangle built from image rectangles by the full blocker; null without one.
     */
    public PageRect getPageRectFromImageRects( Vector imageRects, boolean bExpandRects, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getPageRectFromImageRects( imageRects, bExpandRects ) : null;
    }


    public PageRect getPageRectFromObjRange( ObjRange objRange, boolean bTextOnly, boolean bReadMode, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getPageRectFromObjRange( objRange, bTextOnly, bReadMode ) : null;
    }


    public PageRect getPageRectFromTextRects( Vector textRects, boolean bAddSpaces, boolean bFind, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getPageRectFromTextRects( textRects, bAddSpaces, bFind ) : null;
    }


    /**
     * Uses the text-only blocker, unlike most queries here, and returns null if the page has not
     * been blocked in that mode.
     */
    public String getPageText( int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, true );
        return (blocker != null) ? blocker.makeCharValArray() : null;
    }


    public int getPreviewBitmapSize()
    {
        return previewBitmapSize;
    }


    public Vector getReflowAnnotationBlocks( int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getReflowAnnotationBlocks() : null;
    }


    public Vector getReflowBlocks( int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getReflowBlocks() : null;
    }


    /**
     * Returns an XYPoint from its no-argument constructor when no blocker exists.
     */
    public XYPoint getReflowPoint( int x, int y, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getReflowPoint( x, y ) : new XYPoint();
    }


    public RenderOutputDev getRenderOutputDev()
    {
        return renderOut;
    }


    /**
     * Same empty-point fallback as getReflowPoint when the page has no blocker.
     */
    public XYPoint getScrollOffset( ObjRange objRange, int pageNum, boolean bReadMode )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getScrollOffset( objRange, bReadMode ) : new XYPoint();
    }


    /**
     * Takes a point instead of an object range and is answered by the blocker's getReflowPoint
     * with that point's coordinates.
     */
    public XYPoint getScrollOffset( XYPoint point, int pageNum, boolean bReadMode )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.getReflowPoint( point.x, point.y ) : new XYPoint();
    }


    public int getThumbnailArrayCount()
    {
        return thumbnailArray.length;
    }


    /**
     * Returns the cached thumbnail, or builds one by scaling the page's preview bitmap to the size
     * calculateScaling gives for thumbnailBitmapSize (elements 1 and 2 as width and height) and
     * caches it. The preview is locked and checked for recycling before scaling. Returns null when
     * there is neither a thumbnail nor a live preview.
     */
    public Bitmap getThumbnailBitmap( int pageNum )
    {
        Bitmap thumbnailBitmap;

        synchronized (thumbnailCache)
        {
            thumbnailBitmap = (Bitmap)thumbnailCache.get( Integer.valueOf( pageNum ) );
            if( thumbnailBitmap == null )
            {
                EncodedImage encodedImage = pageCache.getPreviewImage( pageNum );
                if( encodedImage != null )
                {
                    Bitmap previewBitmap = encodedImage.getBitmap();
                    if( previewBitmap != null )
                    {
                        synchronized (previewBitmap)
                        {
                            if( !previewBitmap.isRecycled() )
                            {
                                // This local array hides the thumbnailArray field of page numbers.
                                int[] thumbnailArray = PageBitmapObj
                                        .calculateScaling( pageCache.getPageWidth( pageNum ),
                                                pageCache.getPageHeight( pageNum ), thumbnailBitmapSize );
                                thumbnailBitmap = Bitmap.createScaledBitmap( previewBitmap, thumbnailArray[1], thumbnailArray[2], true );

                                addThumbnailToCache( pageNum, thumbnailBitmap );
                            }
                        }
                    }
                }
            }
        }

        return thumbnailBitmap;
    }


    public boolean getUseBitmapForProgress()
    {
        return isBitmapCacheEnabled();
    }


    /**
     * False until a default CTM with at least one nonzero entry has been stored for the page.
     */
    public boolean hasCTM( int pageNum )
    {
        float[] defCTM = pageCache.getDefCTM( pageNum );
        return defCTM[0] != 0 || defCTM[1] != 0 || defCTM[2] != 0 || defCTM[3] != 0 || defCTM[4] != 0 || defCTM[5] != 0;
    }


    public boolean isBitmapCacheEnabled()
    {
        return bitmapCacheEnabled;
    }


    public boolean isFocusPage( int pageNum )
    {
        return pageNum == focusPageNum;
    }


    /**
     * Requires that a loader command has been sent, because pageLoadInfo is only created together
     * with the loader thread.
     */
    public boolean isLoadingTextOnly()
    {
        return pageLoadInfo.bTextOnly;
    }


    /**
     * A page counts as blank only when the cache reports it blank and it has no annotation objects
     * either.
     */
    public boolean isPageBlank( int pageNum )
    {
        if( pageCache.getPageBlank( pageNum ) && !annotList.hasAnnotObjs( pageNum ) )
            return true;
        return false;
    }


    public boolean isPageCached( int pageNum )
    {
        return pageCache.isPageCached( pageNum );
    }


    public boolean isPageError( int pageNum )
    {
        return pageCache.getPageError( pageNum );
    }


    public boolean isTextAtPoint( Point point, boolean bFind, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.isTextAtPoint( point, bFind ) : false;
    }


    public boolean isTextOnly( int pageNum )
    {
        return pageCache.isTextOnly( pageNum );
    }


    /**
     * doc is cleared first, so a failing constructor leaves no earlier document. The observer is
     * set before parsing because the document reports to this object, which forwards to that
     * observer. If a cancel is seen after parsing, the method returns without a page cache or
     * annotation list, so page calls must not follow. DOC_LOADED is sent only on success.
     */
    public void loadFile( RandomAccessFile file, String ownerPassword, PDFObserver pdfObserver ) throws BadCatalogException,
            DamagedException, EncryptedException
    {
        parentPdfObserver = pdfObserver;
        doc = null;

        doc = new PDFDoc( file, ownerPassword, ownerPassword, this );
        if( pdfCancelled() )
            return;

        numPages = doc.getNumPages();

        pageCache = new CpdfRender$PageCache( this );
        annotList = new PdfAnnotList( this );

        pdfUpdate( DOC_LOADED, 0 );
    }


    /**
     * Same sequence as the RandomAccessFile overload, opening the document by file name.
     */
    public void loadFile( String fileName, String ownerPassword, PDFObserver pdfObserver ) throws BadCatalogException, DamagedException,
            EncryptedException, OpenFileException
    {
        parentPdfObserver = pdfObserver;
        doc = null;

        doc = new PDFDoc( fileName, ownerPassword, ownerPassword, this );
        if( pdfCancelled() )
            return;

        numPages = doc.getNumPages();

        pageCache = new CpdfRender$PageCache( this );
        annotList = new PdfAnnotList( this );

        pdfUpdate( DOC_LOADED, 0 );
    }


    /**
     * Reads the document from an in-memory stream over the whole array; unlike loadFile, there is
     * no cancel check between parsing and creating the caches.
     */
    public void loadMem( byte[] fileBuffer, String ownerPassword, PDFObserver pdfObserver ) throws BadCatalogException, DamagedException,
            EncryptedException
    {
        parentPdfObserver = pdfObserver;
        doc = null;

        MemStream memStream = new MemStream( fileBuffer, 0, fileBuffer.length, null );
        doc = new PDFDoc( memStream, ownerPassword, ownerPassword, this );
        numPages = doc.getNumPages();

        pageCache = new CpdfRender$PageCache( this );
        annotList = new PdfAnnotList( this );

        pdfUpdate( DOC_LOADED, 0 );

    }


    /**
     * Builds and stores the page's blocker for the requested mode only if objects are cached and
     * no blocker exists yet, and returns true only when a new one was stored. The cached width and
     * height are divided by 100 first, so 61200 becomes 612. A load cancelled during building
     * discards the result.
     */
    public boolean loadPageBlocks( int pageNum, boolean bTextOnly )
    {
        Vector pageObjs = pageCache.getObjs( pageNum, bTextOnly );
        if( pageObjs != null )
        {
            int pageWidth = pageCache.getPageWidth( pageNum ) / 100;
            int pageHeight = pageCache.getPageHeight( pageNum ) / 100;
            Blocker blocker = pageCache.getBlocker( pageNum, bTextOnly );
            if( blocker == null )
            {
                blocker = makeBlocks( pageObjs, pageWidth, pageHeight, bTextOnly );
                if( !bLoadPageCancelled )
                {
                    pageCache.setBlocker( blocker, pageNum, bTextOnly );
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sends one request to all three workers: the loader loads the page, while the refiner and
     * blocker learn of the page change, which cancels their running job if it was for another
     * page.
     */
    public void loadPdfPage( int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI, int screenWidth, int screenHeight,
            boolean bTextOnly, boolean bReadMode, boolean bBlockPage )
    {
        setNewLoaderCmd( LOADERCMD_LOADPAGE, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly,
                bReadMode, bBlockPage );
        setNewRefinerCmd( REFINERCMD_SETPAGE, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly,
                bReadMode );
        setNewBlockerCmd( BLOCKERCMD_SETPAGE, pageNum, bTextOnly, bReadMode );
    }


    /**
     * Character objects come from the full blocker; null without one.
     */
    public Vector makeCharObjArray( int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.makeCharObjArray() : null;
    }


    public void makeReflowAnnotationBlocks( int pageNum, int i, int j )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        if( blocker != null )
            blocker.makeReflowAnnotationBlocks( pageNum, i, j );
    }


    /**
     * Returns 0 when the page has no full blocker.
     */
    public int makeReflowBlocks( int viewPageWidth, int viewPageHeight, int margin, int columnWidth, int columnHeight, int indent,
            int spacing, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, false );
        return (blocker != null) ? blocker.makeReflowBlocks( viewPageWidth, viewPageHeight, margin, columnWidth, columnHeight, indent,
                spacing ) : 0;
    }


    /**
     * Searches with the text-only blocker; null until the page has been blocked in that mode.
     */
    public Vector makeSearchRects( String searchString, boolean bNext, boolean bMatchCase, boolean bFindWholeWords, int pageNum )
    {
        Blocker blocker = pageCache.getBlocker( pageNum, true );
        return (blocker != null) ? blocker.makeSearchRects( searchString, bNext, bMatchCase, bFindWholeWords ) : null;
    }


    public boolean okToAddNotes()
    {
        if( doc == null )
            throw new NullPointerException();

        if( !PdfAnnotList.isEnabled() )
            return false;

        if( !doc.okToAddNotes( false ) )
            return false;

        return true;
    }


    /**
     * When the page being loaded is the focus page, the cache is optimized with 0 and the result
     * is always true. Otherwise the target is the budget minus the bytes needed minus a preview's
     * worth of headroom, for example 4,000,000 - 1,000,000 - 500,000 = 2,500,000, and false means
     * the cache is still above that target. The headroom uses the default preview size, not
     * previewBitmapSize.
     */
    boolean optimizeCache( int bytesToFree )
    {
        boolean bOk = true;
        if( loadingPageNum == focusPageNum )
        {
            pageCache.optimizeCache( focusPageNum, 0 );
        }
        else
        {
            pageCache.optimizeCache( focusPageNum, pageCacheSize - bytesToFree - DEF_PREVIEWBITMAPSIZE );

            if( pageCache.getTotalSize() > pageCacheSize - bytesToFree - DEF_PREVIEWBITMAPSIZE )
                bOk = false;
        }
        return bOk;
    }


    /**
     * Pauses while keeping the current observer.
     */
    public void pauseLoading()
    {
        pauseLoading( parentPdfObserver );
    }


    /**
     * Copies the last command of each started worker, without its new-command flag, and swaps in a
     * new observer, keeping the old one for resumeLoading. Running jobs are not cancelled here.
     * Pauses do not nest: a second call overwrites the snapshots and saves the interim observer.
     */
    public void pauseLoading( PDFObserver newPDFObserver )
    {
        if( pageBlockInfo != null )
        {
            savedPageBlockInfo = new CpdfRender$PageBlockInfo( this );
            savedPageBlockInfo.command = pageBlockInfo.command;
            savedPageBlockInfo.pageNum = pageBlockInfo.pageNum;
            savedPageBlockInfo.bTextOnly = pageBlockInfo.bTextOnly;
            savedPageBlockInfo.bReadMode = pageBlockInfo.bReadMode;
        }
        if( pageRefineInfo != null )
        {
            savedPageRefineInfo = new CpdfRender$PageRefineInfo( this );
            savedPageRefineInfo.command = pageRefineInfo.command;
            savedPageRefineInfo.pageNum = pageRefineInfo.pageNum;
            savedPageRefineInfo.hUserDPI = pageRefineInfo.hUserDPI;
            savedPageRefineInfo.vUserDPI = pageRefineInfo.vUserDPI;
            savedPageRefineInfo.hDevDPI = pageRefineInfo.hDevDPI;
            savedPageRefineInfo.vDevDPI = pageRefineInfo.vDevDPI;
            savedPageRefineInfo.screenWidth = pageRefineInfo.screenWidth;
            savedPageRefineInfo.screenHeight = pageRefineInfo.screenHeight;
            savedPageRefineInfo.bTextOnly = pageRefineInfo.bTextOnly;
            savedPageRefineInfo.bReadMode = pageRefineInfo.bReadMode;
        }
        if( pageLoadInfo != null )
        {
            savedPageLoadInfo = new CpdfRender$PageLoadInfo( this );
            savedPageLoadInfo.command = pageLoadInfo.command;
            savedPageLoadInfo.pageNum = pageLoadInfo.pageNum;
            savedPageLoadInfo.hUserDPI = pageLoadInfo.hUserDPI;
            savedPageLoadInfo.vUserDPI = pageLoadInfo.vUserDPI;
            savedPageLoadInfo.hDevDPI = pageLoadInfo.hDevDPI;
            savedPageLoadInfo.vDevDPI = pageLoadInfo.vDevDPI;
            savedPageLoadInfo.screenWidth = pageLoadInfo.screenWidth;
            savedPageLoadInfo.screenHeight = pageLoadInfo.screenHeight;
            savedPageLoadInfo.bTextOnly = pageLoadInfo.bTextOnly;
            savedPageLoadInfo.bReadMode = pageLoadInfo.bReadMode;
            savedPageLoadInfo.bBlockPage = pageLoadInfo.bBlockPage;
        }
        savedPdfObserver = parentPdfObserver;
        parentPdfObserver = newPDFObserver;
    }


    /**
     * Each worker thread sees only its own cancel flag, so a STOP aimed at the loader does not
     * stop the refiner or the blocker; calls from other threads get false.
     */
    @Override
    public boolean pdfCancelled()
    {
        boolean test = false;
        Thread thread = Thread.currentThread();
        if( thread == null && parentPdfObserver != null )
            test = parentPdfObserver.pdfCancelled();
        else if( thread == loaderThread )
            test = bLoadPageCancelled;
        else if( thread == refinerThread )
            test = bRefinePageCancelled;
        else if( thread == blockerThread )
            test = bBlockPageCancelled;
        return test;
    }


    /**
     * While a page other than the focus page is loading, only the listed update types are
     * forwarded, so progress updates such as PAGE_OPTIMIZING from loadPageImages are dropped.
     * Nothing is sent when there is no outer observer.
     */
    @Override
    public void pdfUpdate( int updateType, int updateData )
    {
        if( parentPdfObserver == null )
            return;

        // forward updates for the focus page, and certain update types for any page
        if( loadingPageNum == focusPageNum || updateType == PAGE_PREVIEWED || updateType == PAGE_OPTIMIZED
                || updateType == PAGE_FINISHED || updateType == PAGE_BLOCKED || updateType == PAGE_LINKIFIED
                || updateType == PAGE_THUMBNAILED )
            parentPdfObserver.pdfUpdate( updateType, updateData );

    }


    /**
     * Clears the cached pages but keeps the document and the threads.
     */
    public void recycleObjs()
    {
        if( pageCache != null )
            pageCache.clearPages();
    }


    public void reopenAs( String name )
    {
        doc.reopenAs( name );
    }


    /**
     * Restores the observer and replays the saved loader, refiner and blocker commands in that
     * order through the normal command methods. The usual cancel rules apply and a stopped worker
     * may be started again. Each snapshot is cleared once it has been replayed.
     */
    public void resumeLoading()
    {
        parentPdfObserver = savedPdfObserver;
        if( savedPageLoadInfo != null )
        {
            setNewLoaderCmd( savedPageLoadInfo.command, savedPageLoadInfo.pageNum, savedPageLoadInfo.hUserDPI, savedPageLoadInfo.vUserDPI,
                    savedPageLoadInfo.hDevDPI, savedPageLoadInfo.vDevDPI, savedPageLoadInfo.screenWidth, savedPageLoadInfo.screenHeight,
                    savedPageLoadInfo.bTextOnly, savedPageLoadInfo.bReadMode, savedPageLoadInfo.bBlockPage );
            savedPageLoadInfo = null;
        }
        if( savedPageRefineInfo != null )
        {
            setNewRefinerCmd( savedPageRefineInfo.command, savedPageRefineInfo.pageNum, savedPageRefineInfo.hUserDPI,
                    savedPageRefineInfo.vUserDPI, savedPageRefineInfo.hDevDPI, savedPageRefineInfo.vDevDPI, savedPageRefineInfo.screenWidth,
                    savedPageRefineInfo.screenHeight, savedPageRefineInfo.bTextOnly, savedPageRefineInfo.bReadMode );
            savedPageRefineInfo = null;
        }
        if( savedPageBlockInfo != null )
        {
            setNewBlockerCmd( savedPageBlockInfo.command, savedPageBlockInfo.pageNum, savedPageBlockInfo.bTextOnly,
                    savedPageBlockInfo.bReadMode );
            savedPageBlockInfo = null;
        }
    }


    public void setColorMode( ColorMode colorMode )
    {
        this.colorMode = colorMode;
        // Changing the colour mode always cancels the running load and replays the last load
        // request in the new mode; before any load request only the mode is stored.
        if( pageLoadInfo == null )
            return;
        setNewLoaderCmd( LOADERCMD_COLORMODE, pageLoadInfo.pageNum, pageLoadInfo.hUserDPI, pageLoadInfo.vUserDPI, pageLoadInfo.hDevDPI,
                pageLoadInfo.vDevDPI, pageLoadInfo.screenWidth, pageLoadInfo.screenHeight, pageLoadInfo.bTextOnly, pageLoadInfo.bReadMode,
                pageLoadInfo.bBlockPage );
    }


    /**
     * Marks the page so that loadPageObjs stores it as one bitmap image and addToCache ignores its
     * images.
     */
    public void setDrawWithBitmap( int p_nPageNum )
    {
        pageCache.setDrawWithBitmap( p_nPageNum );
    }


    /**
     * Cancels the current load. A positive page that is in thumbnailArray is also added to the
     * ignore list, so getNextThumbnail will not pick it again. The binary search needs
     * thumbnailArray in ascending order, as the range setter builds it.
     */
    public void setLoadPageCancelled( int cancelledPageIndex )
    {
        if( cancelledPageIndex > 0 )
        {
            if( Arrays.binarySearch( thumbnailArray, cancelledPageIndex ) >= 0 && !thumbnailIgnoreList.contains( cancelledPageIndex ) )
            {
                thumbnailIgnoreList.add( Integer.valueOf( cancelledPageIndex ) );
            }
        }

        bLoadPageCancelled = true;
    }


    public void setPdfObserver( PDFObserver newPDFObserver )
    {
        parentPdfObserver = newPDFObserver;
    }


    /**
     * Only the refiner hears about zoom changes; the loader and the blocker keep their jobs.
     */
    public void setPdfPageZoom( int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI, int screenWidth, int screenHeight,
            boolean bTextOnly, boolean bReadMode )
    {
        setNewRefinerCmd( REFINERCMD_SETZOOM, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly,
                bReadMode );
    }


    public int setPriority( int newPriority )
    {
        // Set the priority of the worker threads and return the loader thread's previous priority so it can later
        // be restored by passing in the returned value
        int oldPriority = Thread.NORM_PRIORITY;
        // If no loader thread exists, the returned value stays NORM_PRIORITY.
        if( loaderThread != null )
        {
            oldPriority = loaderThread.getPriority();
            loaderThread.setPriority( newPriority );
        }

        if( blockerThread != null )
        {
            blockerThread.setPriority( newPriority );
        }

        if( refinerThread != null )
        {
            refinerThread.setPriority( newPriority );
        }

        return oldPriority;
    }


    /**
     * Sets the thumbnail range to pages begin..end. If the new range has the same length and first
     * page as the current array, nothing happens. Otherwise cached thumbnails outside the range
     * are recycled and removed, the array is rebuilt and the loader is woken. For example, going
     * from 1..5 to 3..7 keeps thumbnails 3 to 5 and drops 1 and 2.
     */
    public void setThumbnailArray( int begin, int end )
    {
        boolean startNewThumbThread = false;
        synchronized (thumbnailArray)
        {
            int newLength = end - begin + 1;
            startNewThumbThread = (thumbnailArray.length == newLength ? (thumbnailArray.length > 0 && thumbnailArray[0] == begin ? false
                    : true) : true);
            if( startNewThumbThread )
            {
                synchronized (thumbnailCache)
                {
                    Enumeration keys = thumbnailCache.keys();
                    while( keys.hasMoreElements() )
                    {
                        int key = ((Integer)keys.nextElement()).intValue();
                        if( key < begin || key > end )
                        {
                            Bitmap thumbnail = (Bitmap)thumbnailCache.get( key );
                            if( thumbnail != null )
                                thumbnail.recycle();
                            thumbnailCache.remove( Integer.valueOf( key ) );
                        }
                    }
                }

                thumbnailArray = new int[newLength];
                for( int i = 0; i < thumbnailArray.length; i++ )
                {
                    thumbnailArray[i] = begin + i;
                }
            }
        }
        if( startNewThumbThread )
        {
            thumbnailStateChanged();
        }
    }


    /**
     * Replaces the list without evicting cached thumbnails, and null means no thumbnails. The
     * array is used as given, so it should be ascending for setLoadPageCancelled.
     */
    public void setThumbnailArray( int[] valuesArray )
    {
        synchronized (thumbnailArray)
        {
            if( valuesArray != null )
                thumbnailArray = valuesArray;
            else
                thumbnailArray = new int[0];
        }
        thumbnailStateChanged();
    }


    /**
     * A new size makes existing thumbnails the wrong size, so all of them are recycled and the
     * loader is woken to build them again.
     */
    public void setThumbnailBitmapSize( int bitmapSize )
    {
        if( thumbnailBitmapSize != bitmapSize )
        {
            thumbnailBitmapSize = bitmapSize;
            clearThumbnailCache();
            thumbnailStateChanged();
        }
    }


    /**
     * Waking the loader lets it start or stop thumbnail work at once.
     */
    public void setThumbnailVisibility( boolean visible )
    {
        thumbnailsVisible = visible;
        thumbnailStateChanged();
    }


}
