/*
 * Pairs a bitmap with the x and y position and the combOp value used to combine it, all fixed at
 * construction.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2Stream$JBIG2ReferencedBitmap
{
    JBIG2Bitmap bitmap;
    int combOp;
    int x;
    int y;
    final JBIG2Stream outer;
    
    JBIG2Stream$JBIG2ReferencedBitmap(final JBIG2Stream outer, final JBIG2Bitmap bitmap, final int x, final int y, final int combOp) {
        super();
        this.outer = outer;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.combOp = combOp;
    }
}
