/*
 * Holds a fixed-size array of pattern bitmaps for one JBIG2 segment and reports segment type 2;
 * slots start null until setBitmap fills them by index.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2Stream$JBIG2PatternDict extends JBIG2Stream$JBIG2Segment
{
    JBIG2Bitmap[] bitmaps;
    int size;
    final JBIG2Stream outer;
    
    JBIG2Stream$JBIG2PatternDict(final JBIG2Stream outer, final int n, final int size) {
        super(outer, n);
        this.outer = outer;
        this.size = size;
        this.bitmaps = new JBIG2Bitmap[this.size];
    }
    
    /**
     * Indexes outside 0 to size-1 throw ArrayIndexOutOfBoundsException.
     */
    JBIG2Bitmap getBitmap(final int n) {
        return this.bitmaps[n];
    }
    
    int getSize() {
        return this.size;
    }
    
    @Override
    int getType() {
        return 2;
    }
    
    void setBitmap(final int n, final JBIG2Bitmap jbig2Bitmap) {
        this.bitmaps[n] = jbig2Bitmap;
    }
}
