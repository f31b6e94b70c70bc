/*
 * Lazily decodes and caches the built-in raster fonts for the renderer. getFont maps each of the
 * 14 standard font slots through stdFontTable to one of 8 base fonts plus a slant value, and loads
 * that base font through getBaseFont on first use. getBaseFont inflates a compressed byte blob,
 * splits it into three 256-entry short tables and trailing edge data, and caches the result, so
 * standard fonts that name the same base font are built from the same arrays and EdgeSet. close
 * drops the table references held by every cached entry.
 */
package com.qo.android.am.pdflib.render;

import com.qo.android.am.pdflib.java.rasterglyph.C1;
import com.qo.android.am.pdflib.java.rasterglyph.C2;
import com.qo.android.am.pdflib.java.rasterglyph.D1;
import com.qo.android.am.pdflib.java.rasterglyph.EdgeSet;
import com.qo.android.am.pdflib.java.rasterglyph.H1;
import com.qo.android.am.pdflib.java.rasterglyph.H2;
import com.qo.android.am.pdflib.java.rasterglyph.S1;
import com.qo.android.am.pdflib.java.rasterglyph.T1;
import com.qo.android.am.pdflib.java.rasterglyph.T2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class RgxFontDict {
    private static final int RgxCourierBoldFont = 1;
    private static final int RgxCourierFont = 0;
    private static final int RgxFontNumChars = 256;
    private static final int RgxHelveticaBoldFont = 3;
    private static final int RgxHelveticaFont = 2;
    private static final int RgxSymbolFont = 4;
    private static final int RgxTimesBoldFont = 5;
    private static final int RgxTimesRomanFont = 6;
    private static final int RgxZapfDingbatsFont = 7;
    private static final int numBaseFonts = 8;
    public static final int numStdFonts = 14;
    /**
     * Indexed by standard font slot 0–13, and each entry pairs a base font index with a slant:
     * slot 1 uses base font 1 with slant 0, and slot 2 uses the same base font with slant 19.
     */
    private static final RgxFontDict$stdFontInfo[] stdFontTable = {new RgxFontDict$stdFontInfo(0, 0), new RgxFontDict$stdFontInfo(1, 0), new RgxFontDict$stdFontInfo(1, 19), new RgxFontDict$stdFontInfo(0, 19), new RgxFontDict$stdFontInfo(2, 0), new RgxFontDict$stdFontInfo(3, 0), new RgxFontDict$stdFontInfo(3, 21), new RgxFontDict$stdFontInfo(2, 21), new RgxFontDict$stdFontInfo(4, 0), new RgxFontDict$stdFontInfo(5, 0), new RgxFontDict$stdFontInfo(5, 29), new RgxFontDict$stdFontInfo(6, 29), new RgxFontDict$stdFontInfo(6, 0), new RgxFontDict$stdFontInfo(7, 0)};
    /**
     * Caches indexed by base font number and standard slot, where null means not loaded yet.
     */
    private RgxFontDict$rgxBaseFont[] rgxBaseFonts = new RgxFontDict$rgxBaseFont[8];
    private RgxFont[] rgxFonts = new RgxFont[14];

    /**
     * Clears the arrays and EdgeSet inside each cached entry but leaves the entries in both
     * caches, so later getBaseFont or getFont calls return those same emptied objects instead of
     * reloading. Call it only once the fonts are no longer needed.
     */
    public void close() {
        int index;
        for(index = 0; index < 8; ++index) {
            if(this.rgxBaseFonts[index] != null) {
                RgxFontDict$rgxBaseFont baseFont = this.rgxBaseFonts[index];
                baseFont.xOffsets = null;
                baseFont.baselines = null;
                baseFont.edgeSet = null;
            }
        }

        for(index = 0; index < 14; ++index) {
            if(this.rgxFonts[index] != null) {
                RgxFont font = this.rgxFonts[index];
                font.xOffsets = null;
                font.baselines = null;
                font.edgeSet = null;
            }
        }

    }

    /**
     * Valid indexes are 0–7, and the switch picks the class whose getFont() supplies the
     * compressed bytes for that base font. On IOException or a short stream it returns null
     * without caching, so the next call tries again.
     */
    public RgxFontDict$rgxBaseFont getBaseFont(int index) {
        if(this.rgxBaseFonts[index] == null) {
            try {
                byte[] fontData = null;
                switch(index) {
                    case 0:
                        fontData = (new C1()).getFont();
                        break;
                    case 1:
                        fontData = (new C2()).getFont();
                        break;
                    case 2:
                        fontData = (new H1()).getFont();
                        break;
                    case 3:
                        fontData = (new H2()).getFont();
                        break;
                    case 4:
                        fontData = (new S1()).getFont();
                        break;
                    case 5:
                        fontData = (new T2()).getFont();
                        break;
                    case 6:
                        fontData = (new T1()).getFont();
                        break;
                    case 7:
                        fontData = (new D1()).getFont();
                }

                // InflaterInputStream with its default settings reads the blob as a zlib stream.
                ByteArrayInputStream compressed = new ByteArrayInputStream(fontData);
                InflaterInputStream inflater = new InflaterInputStream(compressed);
                int length = 0;

                // the inflated data starts with its own length as a 4-byte big-endian integer
                int k;
                for(k = 0; k < 4; ++k) {
                    // Builds the length one byte at a time: the bytes 00 00 13 88 give 0x1388,
                    // which is 5000.
                    length = (length << 8) + (255 & inflater.read());
                }

                byte[] data = new byte[length];
                int total = 0;

                int count;
                // A read may return fewer bytes than asked, so the loop advances total until read
                // returns 0 or -1. Once total equals length the requested count is 0, read returns
                // 0, and the loop stops.
                for(int end = length; (count = inflater.read(data, total, end - total)) > 0; total += count) {
                    ;
                }

                inflater.close();
                // A stream that ends before its declared length yields null and leaves the slot
                // empty.
                if(total != length) {
                    return null;
                }

                // three tables of 256 big-endian shorts, followed by the edge data
                short[] xOffsets = new short[256];
                // Offsets count from the start of data, which excludes the 4 length bytes already
                // consumed. The three tables take 3 × 256 × 2 = 1536 bytes, so data must hold at
                // least that many.
                int offset = 0;

                for(k = 0; k < 256; ++k) {
                    // The high byte is sign-extended and the cast keeps 16 bits, so the bytes FF
                    // 38 give (-1 << 8) + 56 = -200.
                    xOffsets[k] = (short)((data[offset] << 8) + (255 & data[offset + 1]));
                    offset += 2;
                }

                short[] baselines = new short[256];

                for(k = 0; k < 256; ++k) {
                    baselines[k] = (short)((data[offset] << 8) + (255 & data[offset + 1]));
                    offset += 2;
                }

                short[] edgeIndex = new short[256];

                for(k = 0; k < 256; ++k) {
                    edgeIndex[k] = (short)((data[offset] << 8) + (255 & data[offset + 1]));
                    offset += 2;
                }

                // Everything after the 1536 table bytes is edge data, so a length of 5000 leaves
                // 3464 edge bytes.
                int edgeLength = data.length - offset;
                byte[] edgeData = new byte[edgeLength];
                System.arraycopy(data, offset, edgeData, 0, edgeLength);
                EdgeSet edgeSet = new EdgeSet(250);
                edgeSet.setInfo(edgeData, edgeIndex, 256);
                this.rgxBaseFonts[index] = new RgxFontDict$rgxBaseFont(xOffsets, baselines, edgeSet);
            } catch (IOException e) {
                ;
            }
        }

        return this.rgxBaseFonts[index];
    }

    /**
     * Valid indexes are 0–13 (numStdFonts). It builds an RgxFont from the base font's tables plus
     * the slot's slant and caches it. If getBaseFont returns null, the field reads below throw
     * NullPointerException.
     */
    public RgxFont getFont(int index) {
        if(this.rgxFonts[index] == null) {
            RgxFontDict$rgxBaseFont baseFont = this.getBaseFont(stdFontTable[index].baseFontNumber);
            int italicSlant = stdFontTable[index].italicSlant;
            this.rgxFonts[index] = new RgxFont(baseFont.xOffsets, baseFont.baselines, baseFont.edgeSet, italicSlant);
        }

        return this.rgxFonts[index];
    }
}
