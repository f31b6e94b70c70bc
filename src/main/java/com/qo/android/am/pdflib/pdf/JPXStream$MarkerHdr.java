/*
 * Holds a marker segment's type and length, both zeroed on construction.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$MarkerHdr
{
    int segLen;
    int segType;
    
    JPXStream$MarkerHdr() {
        super();
        this.segType = 0;
        this.segLen = 0;
    }
}
