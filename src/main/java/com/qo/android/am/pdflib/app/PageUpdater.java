package com.qo.android.am.pdflib.app;

import android.graphics.Bitmap;

/**
 * Helper class to update dialog once preview thread has finished
 * loading page.
 */
class PageUpdater
        implements Runnable
{
    /**
     * Runs on the handler's thread and updates the dialog's image and current page there.
     */
    final PageLoader loader;
    final Bitmap bitmap;
    
    PageUpdater(PageLoader l, Bitmap bm) {
        loader = l;
        bitmap = bm;
    }
    
    @Override
    public void run() {
        // hide loading message
        loader.dialog.toast.cancel();

        // display page
        loader.dialog.imageView.setImageBitmap(bitmap);
        
        // remember current page number
        loader.dialog.curPageNum = loader.pageNum;
    }
}
