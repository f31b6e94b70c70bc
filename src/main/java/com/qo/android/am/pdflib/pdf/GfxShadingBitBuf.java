/*
 * Pulls values of any bit width out of a stream one bit at a time, keeping the unread bits of the
 * current byte between calls. The constructor resets the stream, so reading starts at its first
 * byte.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Reads the packed values of a mesh shading stream: getBits(n) gives the next n bits (n up to 32,
 * most significant first), or null at the end of the data; flushBits skips to the next byte.
 */
class GfxShadingBitBuf {

    private PDFStream str;
    private int bitBuf;
    private int nBits;

    GfxShadingBitBuf(PDFStream strA) {
        str = strA;
        str.reset();
        bitBuf = 0;
        nBits = 0;
    }

    Long getBits(int n) {
        long v = 0;
        for (int i = 0; i < n; ++i) {
            if (nBits == 0) {
                int c = str.getChar();
                if (c == -1) {
                    return null;
                }
                bitBuf = c;
                nBits = 8;
            }
            // nBits counts the unused low bits of bitBuf, so bit nBits-1 comes next. For example,
            // byte 0xA0 read with getBits(3) gives binary 101 = 5.
            --nBits;
            v = (v << 1) | ((bitBuf >> nBits) & 1);
        }
        return new Long(v);
    }

    void flushBits() {
        // Drops the rest of the current byte, so the next value starts on a byte boundary.
        bitBuf = 0;
        nBits = 0;
    }

    void close() {
        str.close();
    }
}
