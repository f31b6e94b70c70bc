/*
 * Holds entry and component counts with two int arrays, bpc and c, that stay null until assigned.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXPalette
{
    int[] bpc;
    int[] c;
    int nComps;
    int nEntries;
    
    JPXStream$JPXPalette() {
        super();
    }
}
