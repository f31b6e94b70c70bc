/*
 * Parses a TrueType font in memory and answers the renderer's questions about it. The make factory
 * reads the table directory, then the head and maxp fields, the cmap subtable list and the post
 * glyph names. Any failed read there makes make return null. Codes are turned into glyph ids on
 * demand by mapCodeToGID, which walks the chosen cmap subtable in place. Outlines are built
 * lazily: loadGlyphPath follows loca into glyf and traces simple contours with lines and quadratic
 * curves. Composite glyphs are handled by recursing into their parts, moved by their offsets.
 */
package com.qo.android.am.pdflib.fofi;

import android.graphics.Path;

import org.apache.fontbox.ttf.WGL4Names;

/**
 * A TrueType font program: its table directory, the character maps (cmap formats 0, 4, 6 and 12),
 * the glyph outlines (glyf through loca, simple and composite glyphs, quadratic curves), glyph
 * names from the post table (the 258 standard Macintosh names come from the fontbox library),
 * units per em (glyphBoxHeight) and creation time from head.
 */
public class FoFiTrueType extends FoFiBase {

    /**
     * These three arrays are parallel, indexed by position in the table directory.
     */
    private int[] tableTags;
    private int[] tableOffsets;
    private int[] tableLengths;
    /**
     * The indexToLocFormat value from head: 0 means short loca offsets stored halved, and anything
     * else means 32-bit offsets.
     */
    private int locaFormat;
    // cmap subtables: platform, encoding, offset
    private int[][] cmaps = new int[0][];

    private FoFiTrueType(byte[] fileA, int lenA) {
        super(fileA, lenA);
    }

    /** Parses the font; null when it is not a TrueType font or its tables cannot be read. */
    public static FoFiTrueType make(byte[] fileA, int lenA) {
        // Any out-of-bounds read while parsing, including a missing head or maxp table, ends in
        // null rather than a partly built font.
        FoFiTrueType ff = new FoFiTrueType(fileA, lenA);
        try {
            ff.parse();
        } catch (FoFiBoundsException e) {
            return null;
        }
        return ff;
    }

    /**
     * Packs four characters big-endian into an int so they can be compared with the directory's
     * tag words. For example, "head" gives 0x68656164.
     */
    private static int tag(String s) {
        return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
    }

    /**
     * A linear search that returns the directory index, or -1 when the tag is absent. The glyph
     * code calls it again for every glyph.
     */
    private int seekTable(String name) {
        int t = tag(name);
        for (int i = 0; i < tableTags.length; ++i) {
            if (tableTags[i] == t) {
                return i;
            }
        }
        return -1;
    }

    private void parse() throws FoFiBoundsException {
        int pos = 0;
        // a TrueType collection: use the first font
        if (getS32BE(0) == tag("ttcf")) {
            // In a collection header, the 32-bit value at offset 12 is the offset of the first
            // font's table directory.
            pos = getS32BE(12);
        }
        // The table count is at offset 4 of the directory. Each 16-byte record after the 12-byte
        // header holds tag, checksum, offset and length; the checksum is skipped.
        int nTables = getU16BE(pos + 4);
        tableTags = new int[nTables];
        tableOffsets = new int[nTables];
        tableLengths = new int[nTables];
        for (int i = 0; i < nTables; ++i) {
            int p = pos + 12 + 16 * i;
            tableTags[i] = getS32BE(p);
            tableOffsets[i] = getS32BE(p + 8);
            tableLengths[i] = getS32BE(p + 12);
        }
        int head = seekTable("head");
        int maxp = seekTable("maxp");
        // head and maxp are required; throwing here makes make return null.
        if (head < 0 || maxp < 0) {
            throw new FoFiBoundsException();
        }
        int h = tableOffsets[head];
        // unitsPerEm is at head offset 18. A stored 0 is replaced by 1000, so the height is never
        // zero.
        glyphBoxHeight = getU16BE(h + 18);
        if (glyphBoxHeight == 0) {
            glyphBoxHeight = 1000;
        }
        // The creation time is a 64-bit value at head offset 20, so offset 24 holds its low 32
        // bits.
        creationDate = getS32BE(h + 24);
        locaFormat = getS16BE(h + 50);
        // numGlyphs is at maxp offset 4. Every glyph array is sized from it, and loadGlyphPath
        // rejects indexes outside it.
        nGlyphs = getU16BE(tableOffsets[maxp] + 4);
        glyphPaths = new Path[nGlyphs];
        glyphPathLoaded = new boolean[nGlyphs];

        int cmap = seekTable("cmap");
        // Without a cmap table, cmaps stays empty, so findCmap returns -1 and mapCodeToGID returns
        // 0.
        if (cmap >= 0) {
            int c = tableOffsets[cmap];
            int n = getU16BE(c + 2);
            cmaps = new int[n][];
            for (int i = 0; i < n; ++i) {
                // Each 8-byte encoding record holds platform, encoding and an offset from the cmap
                // table start. The offset is stored here already made relative to the font data.
                cmaps[i] = new int[] { getU16BE(c + 4 + 8 * i), getU16BE(c + 6 + 8 * i), c + getS32BE(c + 8 + 8 * i) };
            }
        }
        // readPostNames catches its own bounds errors, so a damaged post table only leaves
        // glyphNameTable null and does not fail make.
        readPostNames();
    }

    /** Glyph names of a version 2 post table. */
    private void readPostNames() {
        int post = seekTable("post");
        if (post < 0) {
            return;
        }
        try {
            int p = tableOffsets[post];
            // Only version 2.0 of the post table carries per-glyph names; any other version leaves
            // glyphNameTable null.
            if (getS32BE(p) != 0x00020000) {
                return;
            }
            // After the 32-byte header come the glyph count and that many 16-bit name indexes. The
            // length-prefixed name strings follow them.
            int n = getU16BE(p + 32);
            int namesPos = p + 34 + 2 * n;
            java.util.Vector extra = new java.util.Vector();
            // Each string is a length byte followed by that many bytes. For example, 03 'a' 'b'
            // 'c' yields "abc" and advances q by 4. The loop stops at the end of the table.
            for (int q = namesPos; q < p + tableLengths[post];) {
                int l = getU8(q);
                extra.addElement(getString(q + 1, l));
                q += 1 + l;
            }
            glyphNameTable = new String[n];
            for (int i = 0; i < n; ++i) {
                int idx = getU16BE(p + 34 + 2 * i);
                // Indexes below 258 select the standard Macintosh names. Higher indexes count into
                // the strings read above, and an index past them leaves the name null.
                if (idx < 258) {
                    glyphNameTable[i] = WGL4Names.MAC_GLYPH_NAMES[idx];
                } else if (idx - 258 < extra.size()) {
                    glyphNameTable[i] = (String) extra.elementAt(idx - 258);
                }
            }
        } catch (FoFiBoundsException e) {
            // Any bounds failure discards every name, not just the ones after the bad read.
            glyphNameTable = null;
        }
    }

    public int getNumCmaps() {
        return cmaps.length;
    }

    /** The index of the cmap with that platform and encoding, -1 if there is none. */
    public int findCmap(int platform, int encoding) {
        // The first subtable with that platform and encoding wins.
        for (int i = 0; i < cmaps.length; ++i) {
            if (cmaps[i][0] == platform && cmaps[i][1] == encoding) {
                return i;
            }
        }
        return -1;
    }

    /** The glyph of code in cmap i, 0 when it maps none. */
    public int mapCodeToGID(int i, int code) {
        // A bad subtable index, like an unmapped code, gives glyph 0.
        if (i < 0 || i >= cmaps.length) {
            return 0;
        }
        int p = cmaps[i][2];
        try {
            int fmt = getU16BE(p);
            if (fmt == 0) {
                // Format 0 is a 256-byte glyph array after a 6-byte header, so only codes 0..255
                // map.
                return code >= 0 && code < 256 ? getU8(p + 6 + code) : 0;
            } else if (fmt == 4) {
                // In format 4, the value at +6 is twice the segment count. The endCode array
                // starts at +14, then come a 2-byte pad, startCode, idDelta and idRangeOffset,
                // each 2 * segCount bytes long.
                int segCount = getU16BE(p + 6) / 2;
                for (int s = 0; s < segCount; ++s) {
                    int end = getU16BE(p + 14 + 2 * s);
                    // Segments are sorted by end code, so the first segment whose end is at or
                    // above the code is the only candidate. If that segment starts above the code,
                    // the code is unmapped.
                    if (code > end) {
                        continue;
                    }
                    int startCode = getU16BE(p + 16 + 2 * segCount + 2 * s);
                    if (code < startCode) {
                        return 0;
                    }
                    int delta = getS16BE(p + 16 + 4 * segCount + 2 * s);
                    int rangePos = p + 16 + 6 * segCount + 2 * s;
                    int rangeOffset = getU16BE(rangePos);
                    if (rangeOffset == 0) {
                        // With no range offset, the glyph is the code plus delta modulo 65536. For
                        // example, code 0x41 with delta -29 gives glyph 36.
                        return (code + delta) & 0xffff;
                    }
                    // The range offset counts from the idRangeOffset entry's own position, so the
                    // glyph id is read at rangePos + rangeOffset + 2 * (code - startCode). A glyph
                    // of 0 stays 0; any other glyph still gets delta added.
                    int gid = getU16BE(rangePos + rangeOffset + 2 * (code - startCode));
                    return gid == 0 ? 0 : (gid + delta) & 0xffff;
                }
                return 0;
            } else if (fmt == 6) {
                int first = getU16BE(p + 6);
                int count = getU16BE(p + 8);
                // Format 6 is a dense array of entryCount glyph ids for the codes
                // firstCode..firstCode + entryCount - 1.
                return code >= first && code < first + count ? getU16BE(p + 10 + 2 * (code - first)) : 0;
            } else if (fmt == 12) {
                // In format 12, the group count is at +12 and 12-byte groups of start, end and
                // first glyph follow from +16. For example, a group 0x4E00..0x4E0F starting at
                // glyph 100 maps 0x4E03 to 103.
                int nGroups = getS32BE(p + 12);
                for (int g = 0; g < nGroups; ++g) {
                    int q = p + 16 + 12 * g;
                    int startCode = getS32BE(q);
                    int endCode = getS32BE(q + 4);
                    if (code >= startCode && code <= endCode) {
                        return getS32BE(q + 8) + (code - startCode);
                    }
                }
            }
        } catch (FoFiBoundsException e) {
            return 0;
        }
        // Subtable formats other than 0, 4, 6 and 12, and codes no group covers, give glyph 0.
        return 0;
    }

    /**
     * The loca entry for gid + 1 is read as the end of glyph gid, so loca needs numGlyphs + 1
     * entries.
     */
    private int glyphOffset(int gid) throws FoFiBoundsException {
        int loca = seekTable("loca");
        if (loca < 0) {
            throw new FoFiBoundsException();
        }
        int p = tableOffsets[loca];
        // Short entries hold the offset divided by 2, so they are doubled; long entries are used
        // as read.
        return locaFormat == 0 ? 2 * getU16BE(p + 2 * gid) : getS32BE(p + 4 * gid);
    }

    @Override
    public void loadGlyphPath(int i) {
        // Out-of-range indexes return without marking anything loaded.
        if (i < 0 || i >= nGlyphs) {
            return;
        }
        Path path = new Path();
        try {
            appendGlyph(path, i, 0, 0, 0);
            glyphPaths[i] = path;
        } catch (FoFiBoundsException e) {
            // A bounds failure anywhere in the outline drops the whole path. The glyph is still
            // marked loaded, so it counts as loaded with no outline.
            glyphPaths[i] = null;
        }
        glyphPathLoaded[i] = true;
    }

    /** Adds glyph gid, moved by dx dy, to path (composite glyphs nest up to 8 deep). */
    private void appendGlyph(Path path, int gid, float dx, float dy, int depth) throws FoFiBoundsException {
        int glyf = seekTable("glyf");
        // The depth limit stops a composite glyph that refers back to itself from recursing
        // without end.
        if (glyf < 0 || depth > 8) {
            return;
        }
        int start0 = glyphOffset(gid);
        int end0 = glyphOffset(gid + 1);
        // Equal loca offsets mean the glyph has no outline data, so nothing is added.
        if (end0 <= start0) {
            // an empty glyph (a space)
            return;
        }
        int p = tableOffsets[glyf] + start0;
        // A glyph begins with a contour count and a 4-value bounding box, 10 bytes in all. A
        // negative count marks a composite whose component records start right after that header.
        int nContours = getS16BE(p);
        if (nContours < 0) {
            appendComposite(path, p + 10, dx, dy, depth);
            return;
        }
        int[] endPts = new int[nContours];
        for (int c = 0; c < nContours; ++c) {
            endPts[c] = getU16BE(p + 10 + 2 * c);
        }
        // The last contour's end index plus one is the number of points.
        int nPts = nContours == 0 ? 0 : endPts[nContours - 1] + 1;
        int q = p + 10 + 2 * nContours;
        // Skips the hinting instructions: a 16-bit length, then that many bytes.
        q += 2 + getU16BE(q);
        int[] flags = new int[nPts];
        for (int k = 0; k < nPts;) {
            // Flag bit 0x08 means the next byte is a repeat count. For example, flag 0x09 followed
            // by 3 gives four points with flag 0x09. The check k < nPts keeps a bad count from
            // overrunning the array.
            int f = getU8(q++);
            flags[k++] = f;
            if ((f & 8) != 0) {
                int rep = getU8(q++);
                for (int r = 0; r < rep && k < nPts; ++r) {
                    flags[k++] = f;
                }
            }
        }
        int[] xs = new int[nPts];
        int[] ys = new int[nPts];
        int v = 0;
        for (int k = 0; k < nPts; ++k) {
            int f = flags[k];
            // Bit 0x02 means a one-byte x delta whose sign comes from bit 0x10. Without 0x02, bit
            // 0x10 means x repeats, and its absence means a signed 16-bit delta follows. Deltas
            // accumulate into absolute coordinates.
            if ((f & 2) != 0) {
                int d = getU8(q++);
                v += (f & 16) != 0 ? d : -d;
            } else if ((f & 16) == 0) {
                v += getS16BE(q);
                q += 2;
            }
            xs[k] = v;
        }
        v = 0;
        for (int k = 0; k < nPts; ++k) {
            int f = flags[k];
            // The y coordinates use the same scheme with bits 0x04 and 0x20, continuing in the
            // data right after the x values.
            if ((f & 4) != 0) {
                int d = getU8(q++);
                v += (f & 32) != 0 ? d : -d;
            } else if ((f & 32) == 0) {
                v += getS16BE(q);
                q += 2;
            }
            ys[k] = v;
        }
        int first = 0;
        // Each contour runs from one past the previous contour's end index to its own end index.
        for (int c = 0; c < nContours; ++c) {
            int last = endPts[c];
            appendContour(path, flags, xs, ys, first, last, dx, dy);
            first = last + 1;
        }
    }

    /** One closed contour; off-curve points between two off-curve points imply one on the curve. */
    private static void appendContour(Path path, int[] flags, int[] xs, int[] ys, int first, int last,
            float dx, float dy) {
        // An empty or backwards range adds nothing.
        int n = last - first + 1;
        if (n <= 0) {
            return;
        }
        // start at an on-curve point, or between the first two off-curve points
        int s = -1;
        for (int k = first; k <= last; ++k) {
            if ((flags[k] & 1) != 0) {
                s = k;
                break;
            }
        }
        float sx;
        float sy;
        int steps = n;
        if (s < 0) {
            // When no point is on the curve, the contour starts at the midpoint of its first two
            // points. One extra step lets the loop visit every point before returning to that
            // start.
            sx = (xs[first] + xs[first + (n > 1 ? 1 : 0)]) / 2f;
            sy = (ys[first] + ys[first + (n > 1 ? 1 : 0)]) / 2f;
            s = first;
            steps = n + 1;
        } else {
            sx = xs[s];
            sy = ys[s];
        }
        path.moveTo(sx + dx, sy + dy);
        boolean haveCtl = false;
        float cx = 0;
        float cy = 0;
        for (int i = 1; i <= steps; ++i) {
            // Walks the points starting just after s, wrapping around the contour, so every point
            // is visited once before the closing step.
            int k = first + (s - first + i) % n;
            float x = xs[k];
            float y = ys[k];
            boolean on = (flags[k] & 1) != 0;
            if (i == steps) {
                // The last step always lands on the start point as an on-curve point. This closes
                // the outline and uses up any pending control point.
                x = sx;
                y = sy;
                on = true;
            }
            if (on) {
                if (haveCtl) {
                    path.quadTo(cx + dx, cy + dy, x + dx, y + dy);
                    haveCtl = false;
                } else {
                    path.lineTo(x + dx, y + dy);
                }
            } else {
                if (haveCtl) {
                    // Two off-curve points in a row imply an on-curve point halfway between them.
                    // For example, controls (0,0) and (10,20) imply (5,10).
                    float mx = (cx + x) / 2f;
                    float my = (cy + y) / 2f;
                    path.quadTo(cx + dx, cy + dy, mx + dx, my + dy);
                }
                cx = x;
                cy = y;
                haveCtl = true;
            }
        }
        path.close();
    }

    /**
     * Reads component records one after another. Each record holds flags, a glyph id and two
     * offsets, then an optional transform. Bit 0x20 says another record follows.
     */
    private void appendComposite(Path path, int q, float dx, float dy, int depth) throws FoFiBoundsException {
        int flags;
        do {
            flags = getU16BE(q);
            int gid = getU16BE(q + 2);
            q += 4;
            float ox;
            float oy;
            // Bit 0x01 means the two offsets are 16-bit words; otherwise they are signed bytes.
            if ((flags & 1) != 0) {
                ox = getS16BE(q);
                oy = getS16BE(q + 2);
                q += 4;
            } else {
                ox = getS8(q);
                oy = getS8(q + 1);
                q += 2;
            }
            // scales are not applied: the offsets place the parts
            if ((flags & 8) != 0) {
                // The transform is skipped by its size so the next record is found. Bit 0x08 means
                // one 2-byte scale, 0x40 means separate x and y scales (4 bytes), and 0x80 means a
                // 2x2 matrix (8 bytes).
                q += 2;
            } else if ((flags & 0x40) != 0) {
                q += 4;
            } else if ((flags & 0x80) != 0) {
                q += 8;
            }
            // Offsets accumulate down the nesting, so a part inside a part is moved by both
            // offsets.
            appendGlyph(path, gid, dx + ox, dy + oy, depth + 1);
        } while ((flags & 0x20) != 0);
    }
}
