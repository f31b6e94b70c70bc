/*
 * Builds a Type 0 font from its PDF dictionary and its first descendant font. It throws
 * SyntaxException when the descendant, its subtype, its CIDSystemInfo or the CMap is missing or
 * unknown. The constructor reads the collection name first, because both the fallback Unicode map
 * and a named CMap are looked up by it. It then reads the width ranges and, for CIDFontType2, the
 * CID-to-glyph array. getNextChar asks the CMap how many bytes the next code takes, turns it into
 * a CID and reports its width and Unicode.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

/**
 * A composite (Type 0) font: its CMap splits the text into codes of one or more bytes and maps
 * them to CIDs of the descendant CID font, whose widths (/DW, /W) are by CID. Unicode comes from
 * the font's ToUnicode CMap (by code) or else from the collection's CID-to-Unicode map (by CID).
 */
public class GfxCIDFont extends GfxFont {

    private String collection;
    private CMap cMap;
    /**
     * True when the Unicode map came from the collection, so it is indexed by CID rather than by
     * code.
     */
    private boolean ctuByCID;
    /**
     * Width for CIDs that no range covers; replaced by /DW when that is a number.
     */
    private int defaultWidth = 1000;
    // width ranges: {first CID, last CID, width}
    private Vector widthRanges = new Vector();
    /**
     * Set only from a /CIDToGIDMap stream; stays null otherwise.
     */
    private int[] cidToGID;
    private int cidToGIDLen;

    GfxCIDFont() {
    }

    GfxCIDFont(XRef xref, PDFRef idA, String nameA, PDFDict fontDict) throws SyntaxException {
        super(idA, nameA);
        ascent = 950;
        descent = -220;
        fontMat = new float[] { 0.001f, 0, 0, 0.001f, 0, 0 };

        Object dfs = fontDict.lookup("/DescendantFonts");
        // Only the first descendant font is used.
        if (!(dfs instanceof PDFArray) || !(((PDFArray) dfs).get(0) instanceof PDFDict)) {
            throw new SyntaxException("Missing DescendantFonts entry in Type 0 font");
        }
        PDFDict desc = (PDFDict) ((PDFArray) dfs).get(0);
        Object sub = desc.lookup("/Subtype");
        if (sub == "/CIDFontType0") {
            type = fontCIDType0;
        } else if (sub == "/CIDFontType2") {
            type = fontCIDType2;
        } else {
            throw new SyntaxException("Unknown Type 0 descendant font type '" + sub + "'");
        }
        readFontDescriptor(xref, desc);

        Object info = desc.lookup("/CIDSystemInfo");
        if (!(info instanceof PDFDict)) {
            throw new SyntaxException("Missing CIDSystemInfo dictionary in Type 0 descendant font");
        }
        Object reg = ((PDFDict) info).lookup("/Registry");
        Object ord = ((PDFDict) info).lookup("/Ordering");
        if (!(reg instanceof PDFString) || !(ord instanceof PDFString)) {
            throw new SyntaxException("Invalid CIDSystemInfo dictionary in Type 0 descendant font");
        }
        // For example, Registry Adobe and Ordering Japan1 give Adobe-Japan1.
        collection = ((PDFString) reg).getString() + "-" + ((PDFString) ord).getString();

        // The font's own ToUnicode CMap wins; the collection's map is only a fallback.
        ctu = readToUnicodeCMap(fontDict, 16, null);
        if (ctu == null) {
            ctu = GlobalParams.obj.getCIDToUnicode(collection, null);
            ctuByCID = ctu != null;
        }

        Object encObj = fontDict.lookup("/Encoding");
        // A name such as /Identity-H is looked up for the collection, while a stream is parsed as
        // an embedded CMap.
        if (encObj instanceof String && ((String) encObj).startsWith("/")) {
            cMap = GlobalParams.obj.getCMap(collection, ((String) encObj).substring(1));
        } else if (encObj instanceof PDFStream) {
            cMap = CMap.parse(null, collection, (PDFStream) encObj);
        }
        if (cMap == null) {
            throw new SyntaxException("Missing or unknown CMap for font '" + name + "'");
        }

        Object dw = desc.lookup("/DW");
        if (dw instanceof Number) {
            defaultWidth = ((Number) dw).intValue();
        }
        Object w = desc.lookup("/W");
        if (w instanceof PDFArray) {
            PDFArray a = (PDFArray) w;
            int i = 0;
            // Accepts two forms. c [w1 w2 ...] gives each CID from c onward its own width, and
            // first last w gives one range: [1 [500 600] 10 20 700] yields {1,1,500}, {2,2,600}
            // and {10,20,700}. Any other shape logs an error and stops, keeping the ranges read so
            // far.
            while (i + 1 < a.getLength()) {
                Object o1 = a.get(i);
                Object o2 = a.get(i + 1);
                if (o1 instanceof Integer && o2 instanceof PDFArray) {
                    int c = ((Integer) o1).intValue();
                    PDFArray ws = (PDFArray) o2;
                    for (int j = 0; j < ws.getLength(); ++j) {
                        Object wj = ws.get(j);
                        if (wj instanceof Number) {
                            widthRanges.addElement(new int[] { c + j, c + j, ((Number) wj).intValue() });
                        }
                    }
                    i += 2;
                } else if (o1 instanceof Integer && o2 instanceof Integer && i + 2 < a.getLength()
                        && a.get(i + 2) instanceof Number) {
                    widthRanges.addElement(new int[] { ((Integer) o1).intValue(), ((Integer) o2).intValue(),
                            ((Number) a.get(i + 2)).intValue() });
                    i += 3;
                } else {
                    PDFError.error(-1, "Bad widths array in Type 0 font");
                    break;
                }
            }
        }

        if (type == fontCIDType2) {
            Object map = desc.lookup("/CIDToGIDMap");
            if (map instanceof PDFStream) {
                PDFStream str = (PDFStream) map;
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                str.reset();
                int c;
                while ((c = str.getChar()) != -1) {
                    out.write(c);
                }
                str.close();
                byte[] b = out.toByteArray();
                // Two bytes per CID, big-endian, with an odd last byte dropped: bytes 00 05 01 02
                // give CID 0 glyph 5 and CID 1 glyph 258.
                cidToGIDLen = b.length / 2;
                cidToGID = new int[cidToGIDLen];
                for (int i = 0; i < cidToGIDLen; ++i) {
                    cidToGID[i] = ((b[2 * i] & 0xff) << 8) | (b[2 * i + 1] & 0xff);
                }
            }
        }
    }

    @Override
    public boolean isCIDFont() {
        return true;
    }

    @Override
    public int getWMode() {
        return cMap != null ? cMap.getWMode() : 0;
    }

    String getCollection() {
        return collection;
    }

    /** CID to glyph of a CIDFontType2 font, null for the identity. */
    int[] getCIDToGID() {
        return cidToGID;
    }

    int getCIDToGIDLen() {
        return cidToGIDLen;
    }

    /** The width of cid in 1/1000 of the text size. */
    int getWidth(int cid) {
        // Searches from the last range back, so a later /W entry overrides an earlier one for the
        // same CID.
        for (int i = widthRanges.size() - 1; i >= 0; --i) {
            int[] r = (int[]) widthRanges.elementAt(i);
            if (cid >= r[0] && cid <= r[1]) {
                return r[2];
            }
        }
        return defaultWidth;
    }

    @Override
    void getNextChar(GfxFontChar fontChar, String text, int pos, int len) {
        int[] used = new int[1];
        int cid = cMap.getCID(text, pos, used);
        int code = 0;
        // Rebuilds the raw code big-endian from the bytes the CMap consumed, so 0x12 0x34 gives
        // 0x1234; the ToUnicode CMap is keyed by this code.
        for (int i = 0; i < used[0]; ++i) {
            code = (code << 8) | (text.charAt(pos + i) & 0xff);
        }
        fontChar.code = cid;
        fontChar.n = used[0];
        fontChar.originX = 0;
        fontChar.originY = 0;
        if (getWMode() == 0) {
            fontChar.dx = getWidth(cid);
            fontChar.dy = 0;
        } else {
            // the default vertical metrics: advance down one em
            fontChar.dx = 0;
            fontChar.dy = -1000;
            // In vertical mode the origin moves half the width across and 880 up.
            fontChar.originX = getWidth(cid) / 2;
            fontChar.originY = 880;
        }
        char[] u = new char[8];
        fontChar.uLen = ctu != null ? ctu.mapToUnicode(ctuByCID ? cid : code, u) : 0;
        for (int i = 0; i < fontChar.uLen; ++i) {
            fontChar.u[i] = u[i];
        }
    }

    /** Widths of the CIDs chars[start..start + length) at text size mode (in text units). */
    @Override
    public void getGlyphWidths(char[] chars, int start, int length, int mode, float[] out) {
        for (int i = 0; i < length; ++i) {
            // The chars are taken as CIDs, not as bytes of the encoded text.
            out[i] = getWidth(chars[start + i]) * mode / 1000f;
        }
    }

    @Override
    public Object clone() {
        // Unlike in the 8-bit font, no table is copied: the CMap, width ranges and CID-to-glyph
        // array are shared with the original.
        GfxCIDFont f = new GfxCIDFont();
        clone(f);
        f.collection = collection;
        f.cMap = cMap;
        f.ctuByCID = ctuByCID;
        f.defaultWidth = defaultWidth;
        f.widthRanges = widthRanges;
        f.cidToGID = cidToGID;
        f.cidToGIDLen = cidToGIDLen;
        f.ctu = ctu;
        f.fontSrc = fontSrc;
        return f;
    }
}
