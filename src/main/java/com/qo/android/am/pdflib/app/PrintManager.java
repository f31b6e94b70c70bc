/*
 * Holds the CpdfRender given at construction and only reads bitmaps from it. Each call picks the
 * first bitmap that exists and has not been recycled, then returns it scaled.
 */
package com.qo.android.am.pdflib.app;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.qo.android.am.pdflib.pdf.CpdfRender;

/**
 * Gives the print preview its pages: a page's picture as the renderer holds it (its preview, else
 * its thumbnail), scaled to fit a rectangle. A page the renderer has not drawn yet has none (null).
 */
class PrintManager {

    private final CpdfRender render;

    PrintManager(CpdfRender render) {
        this.render = render;
    }

    /** @param pageNum a 1-based page number */
    Bitmap getPagePreview(int pageNum, Rect r) {
        Bitmap page = render.getPageBitmap(pageNum);
        // A recycled bitmap counts as missing, so the thumbnail is tried next.
        if (page == null || page.isRecycled()) {
            page = render.getThumbnailBitmap(pageNum);
        }
        if (page == null || page.isRecycled()) {
            return null;
        }
        // Taking the smaller ratio keeps the page's shape: an 800 x 1000 page in a 400 x 600 rect
        // scales by min(0.5, 0.6) = 0.5, giving 400 x 500.
        float scale = Math.min((float) r.width() / page.getWidth(), (float) r.height() / page.getHeight());
        // Sizes are rounded and kept at least 1, because createScaledBitmap rejects a zero width
        // or height.
        return Bitmap.createScaledBitmap(page, Math.max(1, Math.round(page.getWidth() * scale)),
                Math.max(1, Math.round(page.getHeight() * scale)), true);
    }
}
