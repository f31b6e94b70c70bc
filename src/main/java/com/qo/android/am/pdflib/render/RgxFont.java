package com.qo.android.am.pdflib.render;

import com.qo.android.am.pdflib.java.rasterglyph.EdgeSet;

/**
 * One of the 14 standard fonts as raster glyphs: per character code its x offset and baseline, the
 * glyph edges shared with its base font, and the slant of its italic form (0 for upright).
 */
public class RgxFont {

    public short[] xOffsets;
    public short[] baselines;
    public EdgeSet edgeSet;
    public int italicSlant;

    public RgxFont(short[] xOffsetsA, short[] baselinesA, EdgeSet edgeSetA, int italicSlantA) {
        xOffsets = xOffsetsA;
        baselines = baselinesA;
        edgeSet = edgeSetA;
        italicSlant = italicSlantA;
    }
}
