/*
 * Pairs the extra-bit count with the base value for one length or distance symbol; the decoded
 * value is that base plus the extra bits read after the code.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Decoding entry for a length or distance code: extra bit count and base value.
 */

class CodeDecode {

    int bits; // number of extra bits following the code
    int first; // initial value for this code

    CodeDecode(int _bits, int _first) {
        bits = _bits;
        first = _first;
    }
} // class CodeDecode
