/*
 * Common base for JBIG2 segments: it holds the segment number and the owning JBIG2Stream, and
 * subclasses report their kind through getType.
 */
package com.qo.android.am.pdflib.pdf;

abstract class JBIG2Stream$JBIG2Segment
{
    private int segNum;
    final JBIG2Stream outer;
    
    JBIG2Stream$JBIG2Segment(final JBIG2Stream outer, final int segNum) {
        super();
        this.outer = outer;
        this.segNum = segNum;
    }
    
    int getSegNum() {
        return this.segNum;
    }
    
    abstract int getType();
    
    void setSegNum(final int segNum) {
        this.segNum = segNum;
    }
}
