/*
 * Holds one code block's bounds, coefficient storage, length bookkeeping and arithmetic decoder
 * state. The constructor sets nothing, so all fields start as zero, null or false.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXCodeBlock
{
    JArithmeticDecoder arithDecoder;
    int[] coeffs;
    int coeffsOffset;
    int[] dataLen;
    int dataLenSize;
    int dataOffset;
    int included;
    int lBlock;
    int len;
    int nCodingPasses;
    int nZeroBitPlanes;
    int nextPass;
    boolean seen;
    JArithmeticDecoderStats stats;
    char[] touched;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXCodeBlock() {
        super();
    }
}
