/*
 * Holds a fixed-size array of symbol bitmaps for one JBIG2 segment and reports segment type 1. It
 * also keeps two sets of arithmetic decoder statistics. The bitmap slots and both statistics start
 * null and stay so until the matching setter is called.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2Stream$JBIG2SymbolDict extends JBIG2Stream$JBIG2Segment
{
    JBIG2Bitmap[] bitmaps;
    JArithmeticDecoderStats genericRegionStats;
    JArithmeticDecoderStats refinementRegionStats;
    int size;
    final JBIG2Stream outer;
    
    JBIG2Stream$JBIG2SymbolDict(final JBIG2Stream outer, final int n, final int size) {
        super(outer, n);
        this.outer = outer;
        this.size = size;
        this.bitmaps = new JBIG2Bitmap[this.size];
        this.genericRegionStats = null;
        this.refinementRegionStats = null;
    }
    
    JBIG2Bitmap getBitmap(final int n) {
        return this.bitmaps[n];
    }
    
    /**
     * Returns null until setGenericRegionStats has been called, so callers must check before use.
     */
    JArithmeticDecoderStats getGenericRegionStats() {
        return this.genericRegionStats;
    }
    
    /**
     * Likewise null until setRefinementRegionStats has been called.
     */
    JArithmeticDecoderStats getRefinementRegionStats() {
        return this.refinementRegionStats;
    }
    
    int getSize() {
        return this.size;
    }
    
    @Override
    int getType() {
        return 1;
    }
    
    void setBitmap(final int n, final JBIG2Bitmap jbig2Bitmap) {
        this.bitmaps[n] = jbig2Bitmap;
    }
    
    void setGenericRegionStats(final JArithmeticDecoderStats genericRegionStats) {
        this.genericRegionStats = genericRegionStats;
    }
    
    void setRefinementRegionStats(final JArithmeticDecoderStats refinementRegionStats) {
        this.refinementRegionStats = refinementRegionStats;
    }
}
