/*
 * Bridges renderer callbacks to a Handler: pdfUpdate, called through PDFObserver, wraps each
 * action and value into a Message, and handleMessage applies it to the shared RenderState and
 * RenderView on this Handler's looper thread. The page-specific actions listed in the filter are
 * dropped unless their page equals renderState.pageNum, and the later page actions run only after
 * DOC_LOADED has set docLoaded. DOC_LOADED creates the RenderContext if it is absent, restores any
 * saved viewing state and jumps to the starting page. close clears pending messages and both
 * references, after which handleMessage and pdfUpdate do nothing.
 */
package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.RenderContext;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.base.ResourceHelper;

import java.util.Vector;

public class PDFHandler extends Handler implements PDFObserver
{
    /**
     * Every message posted by pdfUpdate uses this code, so close can remove them all by it.
     */
    private static final int MSG_WHAT = 1;

    /**
     * Time of the last throttled progress redraw in milliseconds; zero makes the next PAGE_LOADING
     * redraw at once, since now minus zero exceeds 500.
     */
    private long lastUpdateTime;
    private RenderState renderState;

    private RenderView renderView;

    public PDFHandler(RenderView renderView, RenderState renderState) {
        this.renderView = renderView;
        this.renderState = renderState;
    }

    public void close() {
        removeMessages(MSG_WHAT);
        renderState = null; 
        renderView = null;
    }

    @Override
	public void handleMessage(Message m) {
        if (renderState == null || renderView == null) {
            return;
        }
        // arg1 carries the action code and arg2 a page number, progress value or resource id
        // depending on the action, as packed by pdfUpdate.
        int action = m.arg1;
        int i = m.arg2;
        
        // only handle page specific messages for the page that is currently in render state
        if ((action != PAGE_BLOCKED &&
        		action != PAGE_FINISHED &&
        		action != PAGE_LOADED &&
        		action != PAGE_OPTIMIZED &&
        		action != PAGE_RENDERED &&
        		action != PAGE_LINKIFIED &&
        		action != PAGE_LINKRECTED) || i == renderState.pageNum) 
        {
            // An OutOfMemoryError from any branch is reported as a document error, not as a failed
            // page like PAGE_TOO_COMPLEX.
            try {
                if (action == DOC_ERROR) {
                    // document error, i holds the message resource id
                    renderState.docError = true;
                    renderView.updateProgress(-1);
                    Utils.showAlertDlg(renderView.getContext(), i, true);
                    renderView.invalidate();
                }
                else if (action == DOC_PASSWORD) {
                    // password required
                    new PasswordDialog(renderView.getContext(), renderView).show();
                }
                else if (action == PAGE_ERROR) {
                    // page could not be loaded
                    renderState.rc.reset(true);
                    renderView.updateProgress(-1);
                    Utils.showAlertDlg(renderView.getContext(), ResourceHelper.getStringId("cer_err_loading_page"), false);
                    renderView.invalidate();
                }
                else if (action == PAGE_TOO_COMPLEX) {
                    // out of memory
                    renderState.rc.reset(true);
                    renderView.updateProgress(-1);
                    Utils.showAlertDlg(renderView.getContext(), ResourceHelper.getStringId("cer_err_out_of_memory"), false);
                    renderView.invalidate();
                }
                else if (action == DOC_LOADING) {
                    // Nonzero values are ignored; parse progress arrives through PAGE_LOADING
                    // instead.
                    if (i == 0) {
                        // i == 0 means we are opening or reloading the file
                        renderView.updateProgress(0);
                    }
                }
                else if (action == PAGE_LOADING) {
                    // parse progress
                    renderView.updateProgress(i);
                    // No interim redraw in read mode, during find, or while the RenderContext is
                    // already rendering.
                    if (!renderState.readMode && !renderView.getFindManager().inFindMode() &&
                    		!renderState.rc.isRendering()) {
                        // only draw every 500 ms
                        long now = System.currentTimeMillis();
                        // Throttles progress redraws to at most one every 500 ms; PAGE_LOADED resets
                        // the timer so the next document redraws at once.
                        if (now - lastUpdateTime > 500) {
                            lastUpdateTime = now;
                            renderState.rc.reset(false);
                            // Depending on the renderer's setting, progress is shown either by
                            // requesting a view redraw or by calling drawPages directly.
                            if (renderState.pdfRender.getUseBitmapForProgress()) {
                                renderView.invalidate();
                            }
                            else {
                                renderState.rc.drawPages(null, renderState.scroll, null, true);
                            }
                        }
                    }
                }
                else if (action == PAGE_LOADED) {
                    // parsing finished
                    lastUpdateTime = 0;
                    // Only the bitmap progress path needs a final redraw here.
                    if (!renderState.readMode && renderState.pdfRender.getUseBitmapForProgress()) {
                        renderState.rc.reset(false);
                        renderView.invalidate();
                    }
                }
                else if (action == DOC_LOADED) {
                    // document opened, restore the last viewing state from recent documents if available
                    RecentDocuments.RecentDocumentInfo info = null;
                    // Saved state can only be looked up for documents that have a path.
                    if (renderState.supportsRecentDocuments && renderState.pathName != null) {
                        info = RecentDocuments.find(renderView.getContext(), renderState.pathName);
                        if (info != null) {
                            // Example: a saved pageNum of 12 for a document now reporting 10 pages
                            // discards the saved entry, so page, rotation and zoom fall back to
                            // their defaults below.
                            if (info.pageNum > renderState.getNumPages()) {
                                // number of pages is different, don't trust!
                                info = null;
                            }
                            else {
                                renderState.rotation = info.rotation;
                            }
                        }
                    }

                    // Built only when missing, so if a RenderContext already exists this
                    // construction is skipped.
                    if(renderState.rc == null) {
                        // RenderContext needs to be created
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity)renderView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // treat a reported screen height of 1232 as 1280
                        if (dm.heightPixels == 1232) {
                            dm.heightPixels = 1280;
                        }

                        renderState.rc = new RenderContext(this, renderState.pdfRender, dm.widthPixels, dm.heightPixels, renderView.getScreenDPI(), renderView.getScrollbarWH(), renderState.rotation, renderState.layout, renderState.alignment, renderView.getBackgroundColor(), renderView.getBackgroundDrawable());
                        renderState.rc.setScreenSize(renderView.getWidth(), renderView.getHeight());
                    }

                    renderState.docLoaded = true;
                    boolean scrollToTop = true;
                    XYPoint lastScroll = null;

                    // Without saved state, a positive current page number is kept; otherwise the
                    // document opens at page 1.
                    int newPageNum = (renderState.pageNum > 0) ? renderState.pageNum : 1;
                    if (info != null) {
                        newPageNum = info.pageNum;
                        if (info.readMode) { // restore the last read mode position
                            renderState.readMode = true;
                            renderState.readingLevel = info.viewLevel;
                            renderState.location.set(6, new XYPoint(info.xScroll, info.yScroll));
                        }
                        else {
                            renderState.readMode = false;
                            // Levels 0, 1 and 2 are copied unchanged; any other value is raised to
                            // at least the fit-page zoom level, e.g. a saved 3 with a fit-page
                            // level of 5 gives 5. This needs rc, which the block above guarantees.
                            if (info.viewLevel == 0) {
                                renderState.zoomLevel = 0;
                            }
                            else if (info.viewLevel == 1) {
                                renderState.zoomLevel = 1;
                            }
                            else if (info.viewLevel == 2) {
                                renderState.zoomLevel = 2;
                            }
                            else {
                                renderState.zoomLevel = Math.max(info.viewLevel, renderState.rc.calcFitPageZoomLevel());
                            }
                            lastScroll = new XYPoint(info.xScroll, info.yScroll);
                            // The restored scroll position replaces the default scroll to the top
                            // of the page.
                            scrollToTop = false;
                        }
                    } 
                    else {
                        // set initial zoom level
                        renderState.zoomLevel = renderView.getOrientationZoomLevel();
                    }

                    renderView.gotoPage(newPageNum, lastScroll, scrollToTop, false, true);
                }
                else if (renderState.docLoaded){
                	// Page actions below are ignored until DOC_LOADED has set docLoaded.
                	if (action == PAGE_BLOCKED) {
                        // page inserted
                        renderState.pageBlocked = true;
                        // Read mode recalculates the view at the reading level and redraws; page
                        // mode instead scrolls to the stored location, continues text-to-speech
                        // and recalculates links.
                        if (renderState.readMode) {
                            renderView.calcView(true, renderState.readingLevel, null, 0);
                            renderState.rc.reset(true);
                            renderState.rc.drawPages(null, renderState.scroll, renderView.getPageMsg(), true);
                        }
                        else {
                            renderView.scrollToLocation();
                            renderView.continueTTS();
                            renderView.calcLinks();
                        }
                        FindManager fm = renderView.getFindManager();
                        // A paused find resumes only when it was on this page; when find is active
                        // on a different page, the search is repeated in its current direction
                        // with the current text.
                        if (fm.isPaused() && fm.getCurPageNum() == renderState.pageNum) {
                            fm.resume();
                        } 
                        else if (fm.inFindMode() && fm.getCurPageNum() != renderState.pageNum) {
                            // inserted page is not active page, additional work is needed
                            String curText = fm.getCurText();
                            if (curText != null) {
                                if (fm.getFindDir() == FindManager.FIND_NEXT) {
                                    fm.findNext(curText);
                                } 
                                else if (fm.getFindDir() == FindManager.FIND_PREV) {
                                    fm.findPrev(curText);
                                }
                            }
                        }
                    }
                    else if (action == PAGE_FINISHED || action == PAGE_OPTIMIZED) {
                        // page finished or optimized
                		if (action == PAGE_FINISHED) {
                			renderState.pageFinished = true;
                        }
                        
                		if (action == PAGE_OPTIMIZED) {
                            renderState.pageOptimized = true;
                        }

                        // send update of page being processed
                        renderView.updateProgress(100);
                        
                        // The current object count, 0 when getObjs returns null, is compared with
                        // the count recorded at the last draw.
                        Vector objs = renderState.pdfRender.getObjs(renderState.pageNum, false);
                        int objsSize = (objs != null) ? objs.size() : 0;
                        // if find is running or we used bitmap to parse page then let those methods decide if something is placed and needs to be redrawn
                        // otherwise redraw if number of objects is different
                        boolean addedObject = (renderView.getFindManager().inFindMode() || 
                        		renderState.pdfRender.isPageBlank(renderState.pageNum) ||
                        		renderState.pdfRender.getDrawWithBitmap(renderState.pageNum) ||
                        		renderState.pageOptimized);
                        // Example: 40 objects now against 35 at the last draw triggers a redraw
                        // even when addedObject is false; visible annotations force one as well.
                        if (addedObject || objsSize > renderState.rc.getLastNumObjs() || renderView.areAnnotationsVisible(renderState.pageNum)) {
                            renderState.rc.reset(addedObject);
                            renderState.rc.drawPages(null, renderState.scroll, renderView.getPageMsg(), true);
                        }
                        
                        if (action == PAGE_FINISHED){
                            DisplayMetrics dm = new DisplayMetrics();
                            ((Activity)renderView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Only PAGE_FINISHED passes the zoom to the renderer, using current
                            // display metrics and the RenderContext's user and device DPI values.
                            renderState.pdfRender.setPdfPageZoom(renderState.pageNum, renderState.rc.hUserDPI, renderState.rc.vUserDPI, renderState.rc.hDevDPI, renderState.rc.vDevDPI, dm.widthPixels, dm.heightPixels, renderState.pdfRender.isTextOnly(renderState.pageNum), renderState.readMode);    
                        }
                        
                        if (!renderState.pageBlocked) {
                            renderState.pdfRender.blockPdfPage(renderState.pageNum, false, renderState.readMode);
                        }
                    }
                    else if (action == PAGE_PREVIEWED) {
                        // Unlike most page actions, PAGE_PREVIEWED may be for any page, so it only
                        // redraws when that page is on screen.
                        if (!renderState.readMode && renderState.rc.isPageVisible(i)) {
                            renderState.rc.reset(true);
                            renderView.postInvalidate();
                        }

                        // Sibling views are updated for every preview, whether or not the page is
                        // visible.
                        renderView.updateSiblingViews(true);
                    }
                    else if (action == PAGE_RENDERED) {
                        renderView.invalidate();
                    }
                    else if (action == PAGE_LINKIFIED) {
                        // page links extracted
                        renderState.pageLinkified = true;
                        renderView.calcLinks();
                    }
                    else if (action == PAGE_LINKRECTED) {
                        renderView.invalidate();
                    }
                    else if (action == PAGE_THUMBNAILED) {
                        // Thumbnails for any page pass the page filter and only refresh the
                        // sibling views.
                        renderView.updateSiblingViews(true);
                    }
                }            
            }
            catch (OutOfMemoryError e) {
                renderState.docError = true;
                renderView.updateProgress(-1); 
                Utils.showAlertDlg(renderView.getContext(), ResourceHelper.getStringId("cer_err_out_of_memory"), false);
                renderView.invalidate();
            }
        }
    }

    @Override
    public boolean pdfCancelled() {
        // Reports false once close has cleared renderState.
        return (renderState != null) ? renderState.docCancelled : false;
    }

    @Override
	public void pdfUpdate(int msg, int i) {
        // Updates are dropped after close; otherwise they are queued so handleMessage processes
        // them in order on this Handler's thread.
        if (renderView != null) {
            Message m = new Message();
            m.what = MSG_WHAT;
            m.arg1 = msg;
            m.arg2 = i;
            sendMessage(m);
        }
    }
}
