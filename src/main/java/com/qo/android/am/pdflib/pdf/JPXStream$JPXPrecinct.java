/*
 * Holds a precinct's bounds and its subband array, left null until assigned.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXPrecinct
{
    JPXStream$JPXSubband[] subbands;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXPrecinct() {
        super();
    }
}
