/*
 * Holds a box's type, total length and data length, all zeroed on construction.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$BoxHdr
{
    int boxLen;
    int boxType;
    int dataLen;
    
    JPXStream$BoxHdr() {
        super();
        this.boxType = 0;
        this.boxLen = 0;
        this.dataLen = 0;
    }
}
