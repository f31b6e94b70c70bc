package com.qo.android.am.pdflib.app;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

/**
 * Helper thread used to load pdf page preview in background. When
 * the page is loaded, it posts a {@link PageUpdater} runnable to
 * the {@link Handler} that was used to create this object.
 */
class PageLoader
    extends Thread
{
    /**
     * Background thread that renders one page preview and posts the result to the dialog's
     * handler.
     */
    final PreviewDialog dialog;
    final int pageNum;
    final Handler handler; 
    
    PageLoader(PreviewDialog d, int pn, Handler h) {
        super();
        dialog = d;
        pageNum = pn;
        handler = h;
    }
    
    @Override
    public void run() {
        // get preview bitmap
        Rect r = new Rect(0, 0, 480, 480);
        // busy is a plain field written from this thread and read on the UI thread, so the reader
        // may see it late.
        dialog.busy = true;
        Bitmap bm = dialog.printMgr.getPagePreview(pageNum, r);
        dialog.busy = false;
        
        // update image view when able
        handler.post(new PageUpdater(this, bm));
    }
}
