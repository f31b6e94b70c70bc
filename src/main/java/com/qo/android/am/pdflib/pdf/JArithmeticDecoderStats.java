/*
 * Holds one byte per context, all starting at zero (state 0, symbol 0). decodeBit rewrites entries
 * in place, and copy gives a separate table.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The context states of the MQ arithmetic decoder: for each context an index into the
 * probability table and the most probable symbol.
 */
class JArithmeticDecoderStats {

    int contextSize;
    byte[] cxTab;

    JArithmeticDecoderStats(int contextSizeA) {
        contextSize = contextSizeA;
        cxTab = new byte[contextSize];
    }

    JArithmeticDecoderStats copy() {
        JArithmeticDecoderStats s = new JArithmeticDecoderStats(contextSize);
        System.arraycopy(cxTab, 0, s.cxTab, 0, contextSize);
        return s;
    }

    void reset() {
        java.util.Arrays.fill(cxTab, (byte) 0);
    }

    /** Sets context cx to probability index i with most probable symbol mps. */
    void setEntry(int cx, int i, int mps) {
        // Packs the byte the way decodeBit unpacks it: i = 5, mps = 1 gives 11.
        cxTab[cx] = (byte) ((i << 1) + mps);
    }
}
