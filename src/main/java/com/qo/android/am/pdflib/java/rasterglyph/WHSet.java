/*
 * Holds per-glyph sizes as parallel short arrays, so Ws[i] and Hs[i] describe the same glyph.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

/**
 * The widths (Ws) and heights (Hs) of a set of glyphs, and the resolution their outlines are
 * given at; EdgeSet fills them as it parses the edges.
 */
public class WHSet {

    public short[] Ws;
    public short[] Hs;
    public int resolution;

    public WHSet() {
    }

    /** Room for capacity glyphs. */
    public WHSet(int capacity) {
        // Both arrays get the same length, which keeps them parallel.
        Ws = new short[capacity];
        Hs = new short[capacity];
    }

    /**
     * Drops both arrays so they can be collected; they must be set again before use.
     */
    public void init() {
        Ws = null;
        Hs = null;
    }
}
