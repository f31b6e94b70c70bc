package com.qo.android.am.pdflib.pdf;

/**
 * Per-character data filled in by GfxFont.getNextChar
 */
class GfxFontChar {
    
        int code;
        int dx;
        int dy;
        int originX;
        int originY;
        int n;
        /**
         * Holds up to eight Unicode values for one code; uLen gives how many are used.
         */
        int[] u = new int[8];
        int uLen;
}
