/*
 * Offsets are read relative to startPos; a new instance has pos -1 and len 0.
 */
package com.qo.android.am.pdflib.fofi;

/**
 * Encapsulates an IDX table start position length and end
 */
class Type1CIndex {
    int pos;
    int len;
    int offSize;
    int startPos;
    int endPos;

    Type1CIndex() {
        pos = -1;
    }

}
