/*
 * Holds a resolution level's bounds, precinct size and precincts. The bx0, by0, bx1 and by1 arrays
 * are always created with three entries each, while precincts starts null.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXResLevel
{
    int[] bx0;
    int[] bx1;
    int[] by0;
    int[] by1;
    int precinctHeight;
    int precinctWidth;
    JPXStream$JPXPrecinct[] precincts;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXResLevel() {
        super();
        this.bx0 = new int[3];
        this.by0 = new int[3];
        this.bx1 = new int[3];
        this.by1 = new int[3];
    }
}
