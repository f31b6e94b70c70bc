/*
 * Maps a single index to a colour stored as bytes in a table, then hands that colour to the base
 * space for every conversion. parse builds the base space, clamps hival, sizes the table through
 * the constructor, then fills it from a string or a stream. mapColorToBase turns one table entry
 * into base-space values using the base's decode ranges, and getRGB, getCMYK and getGray all go
 * through it.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Indexed: one component, an index 0..indexHigh into a table of colours of the base space
 * (nComps bytes each).
 */
class GfxIndexedColorSpace extends GfxColorSpace {

    private GfxColorSpace base;
    private int indexHigh;
    private byte[] lookup;

    GfxIndexedColorSpace(GfxColorSpace baseA, int indexHighA) {
        base = baseA;
        indexHigh = indexHighA;
        // One entry per index, each base.getNComps bytes long, so baseA must be non-null; a hival
        // of 255 with an RGB base gives 256 * 3 = 768 bytes.
        lookup = new byte[(indexHigh + 1) * base.getNComps()];
    }

    /** [/Indexed base hival lookup]; lookup is a string or a stream. */
    static GfxColorSpace parse(PDFArray a) {
        if (a.getLength() != 4) {
            PDFError.error(-1, "Bad Indexed color space");
            return null;
        }
        GfxColorSpace base = GfxColorSpace.parse(a.get(1));
        Object hi = a.get(2);
        if (base == null || !(hi instanceof Integer)) {
            PDFError.error(-1, "Bad Indexed color space (base color space or hival)");
            return null;
        }
        // Clamped to 0..255, so a negative hival yields a one-entry table and a larger one yields
        // 256 entries.
        int indexHigh = Math.max(0, Math.min(255, ((Integer) hi).intValue()));
        GfxIndexedColorSpace cs = new GfxIndexedColorSpace(base, indexHigh);
        int n = cs.lookup.length;
        Object table = a.get(3);
        if (table instanceof PDFString) {
            String s = ((PDFString) table).getString();
            // Keeps only the low byte of each char; a short string leaves the rest of the table at
            // 0, and extra chars are ignored.
            for (int i = 0; i < n && i < s.length(); ++i) {
                cs.lookup[i] = (byte) s.charAt(i);
            }
        } else if (table instanceof PDFStream) {
            PDFStream str = (PDFStream) table;
            // reset positions the stream before reading, and close runs after the loop even after
            // a short read.
            str.reset();
            for (int i = 0; i < n; ++i) {
                int c = str.getChar();
                if (c == -1) {
                    PDFError.error(-1, "Bad Indexed color space (lookup table stream too short)");
                    // A short stream is reported, but the colour space is still returned with the
                    // unread entries left at 0.
                    break;
                }
                cs.lookup[i] = (byte) c;
            }
            str.close();
        } else {
            PDFError.error(-1, "Bad Indexed color space (lookup table)");
            return null;
        }
        return cs;
    }

    int getMode() {
        return csIndexed;
    }

    int getNComps() {
        return 1;
    }

    GfxColorSpace getBase() {
        return base;
    }

    int getIndexHigh() {
        return indexHigh;
    }

    byte[] getLookup() {
        return lookup;
    }

    /** The colour of the base space that color's index names. */
    GfxColor mapColorToBase(GfxColor color) {
        int n = base.getNComps();
        double[] low = base.getDefaultDecodeLow(indexHigh);
        double[] range = base.getDefaultDecodeRange(indexHigh);
        // The component holds the index itself as a fixed-point number, rounded to nearest and
        // clamped, so 2.6 selects entry 3 and 300 selects indexHigh.
        int idx = (int) (GfxColor.colToDbl(color.c[0]) + 0.5);
        idx = Math.max(0, Math.min(indexHigh, idx));
        GfxColor out = new GfxColor();
        for (int i = 0; i < n; ++i) {
            // Each byte is scaled into the base's decode range: with an RGB base, byte 255 gives
            // 1.0; with a Lab base, an L byte of 255 gives 100.
            out.c[i] = GfxColor.dblToCol(low[i] + (lookup[idx * n + i] & 0xff) / 255.0 * range[i]);
        }
        return out;
    }

    GfxRGB getRGB(GfxColor color) {
        return base.getRGB(mapColorToBase(color));
    }

    GfxCMYK getCMYK(GfxColor color) {
        return base.getCMYK(mapColorToBase(color));
    }

    int getGray(GfxColor color) {
        return base.getGray(mapColorToBase(color));
    }

    /** Indexes run from 0 to maxImgPixel. */
    double[] getDefaultDecodeRange(int maxImgPixel) {
        // Together with the inherited low of 0, the single component spans 0..maxImgPixel, the
        // index values themselves, not 0..1.
        return new double[] { maxImgPixel };
    }
}
