/*
 * Builds everything needed to lay out and extract text for a one-byte-per-code font from its PDF
 * font dictionary, all in the constructor. It first finds a standard font or alias for fallback
 * metrics and reads the Type 3 matrix and procedures. It then parses any embedded Type 1 or Type
 * 1C program for its encoding and glyph tables. Next it fills the 256-entry glyph-name table, the
 * Unicode map and the width table in that order, because the later steps read the names.
 * getNextChar and getGlyphWidths then only index these tables by byte value, and getCodeToGIDMap
 * turns the same names into TrueType glyph IDs.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.fofi.FoFiTrueType;
import com.qo.android.am.pdflib.fofi.FoFiType1;
import com.qo.android.am.pdflib.fofi.FoFiType1C;

/**
 * A simple font (Type 1, Type 1C, Type 3, TrueType): one byte per character. Holds the encoding
 * (code to glyph name: base encoding, then /Differences), the widths (in 1/1000 of the text size)
 * and the map to Unicode (from the glyph names, then the font's ToUnicode CMap). A standard font
 * (or a common alias of one) without widths takes them from its built-in metrics.
 */
public class Gfx8BitFont extends GfxFont {

    /**
     * Glyph name for each code 0..255; null where neither the base encoding nor /Differences names
     * one.
     */
    private String[] enc = new String[256];
    /**
     * Set once /Differences assigns at least one code in range.
     */
    private boolean hasDifferences;
    private int[] widths = new int[256];
    /**
     * True only when the base encoding is /MacRomanEncoding; getCodeToGIDMap then passes codes to
     * the Macintosh cmap unchanged.
     */
    private boolean usesMacRomanEnc;
    /**
     * This field and resources are set only for Type 3 fonts, and only when the entry is a
     * dictionary; otherwise they stay null.
     */
    private PDFDict charProcs;
    private PDFDict resources;

    // aliases of the 14 standard fonts, each followed by the standard font it stands for
    private static final String[] ALIASES = {
        "Arial", "Helvetica", "Arial,Bold", "Helvetica-Bold", "Arial,BoldItalic", "Helvetica-BoldOblique",
        "Arial,Italic", "Helvetica-Oblique", "Arial-Bold", "Helvetica-Bold",
        "Arial-BoldItalic", "Helvetica-BoldOblique", "Arial-Italic", "Helvetica-Oblique",
        "ArialMT", "Helvetica", "Arial-BoldMT", "Helvetica-Bold", "Arial-ItalicMT", "Helvetica-Oblique",
        "Arial-BoldItalicMT", "Helvetica-BoldOblique", "Courier,Bold", "Courier-Bold",
        "Courier,Italic", "Courier-Oblique", "Courier,BoldItalic", "Courier-BoldOblique",
        "CourierNew", "Courier", "CourierNew,Bold", "Courier-Bold", "CourierNew,Italic", "Courier-Oblique",
        "CourierNew,BoldItalic", "Courier-BoldOblique", "CourierNewPSMT", "Courier",
        "Helvetica,Bold", "Helvetica-Bold", "Helvetica,Italic", "Helvetica-Oblique",
        "Helvetica,BoldItalic", "Helvetica-BoldOblique", "Symbol,Bold", "Symbol", "Symbol,Italic", "Symbol",
        "Times-Roman", "Times-Roman", "TimesNewRoman", "Times-Roman", "TimesNewRoman,Bold", "Times-Bold",
        "TimesNewRoman,Italic", "Times-Italic", "TimesNewRoman,BoldItalic", "Times-BoldItalic",
        "TimesNewRomanPSMT", "Times-Roman", "TimesNewRomanPS-BoldMT", "Times-Bold",
        "TimesNewRomanPS-ItalicMT", "Times-Italic", "TimesNewRomanPS-BoldItalicMT", "Times-BoldItalic"
    };

    Gfx8BitFont() {
    }

    /**
     * Fills the tables in a fixed order: built-in metrics, font matrix, descriptor, embedded
     * program, encoding, Unicode, widths. Each later step reads what an earlier one set; for
     * example, the width fallback looks up glyph names from enc.
     */
    Gfx8BitFont(XRef xref, PDFRef idA, String nameA, int typeA, PDFDict fontDict) {
        super(idA, nameA);
        type = typeA;
        // Defaults in 1/1000 units, kept when no standard font matches.
        ascent = 950;
        descent = -220;
        fontBBox = new float[] { 0, 0, 0, 0 };

        // a standard font, or an alias of one, ignoring a subset tag ("ABCDEF+")
        BuiltinFont builtin = null;
        if (name != null) {
            // Drops a six-character subset tag: "ABCDEF+Arial" becomes "Arial", which the alias
            // loop then maps to Helvetica.
            String n = name.length() > 7 && name.charAt(6) == '+' ? name.substring(7) : name;
            builtin = BuiltinFontTables.getFont(n);
            // ALIASES holds (alias, standard name) pairs at even and odd indexes. The loop stops
            // as soon as a font is found, so a direct standard name never enters it.
            for (int i = 0; builtin == null && i < ALIASES.length; i += 2) {
                if (ALIASES[i].equals(n)) {
                    builtin = BuiltinFontTables.getFont(ALIASES[i + 1]);
                }
            }
        }
        if (builtin != null) {
            flags = builtin.flags;
            ascent = builtin.ascent;
            descent = builtin.descent;
            for (int i = 0; i < 4; ++i) {
                // Built-in boxes are in 1/1000 units and are scaled to glyph space, so 1000
                // becomes 1.0.
                fontBBox[i] = builtin.bbox[i] * 0.001f;
            }
            rgxFont = builtin.rgxFont;
        }

        if (type == fontType3) {
            float[] m = floats(fontDict.lookup("/FontMatrix"), 6);
            // Falls back to the usual 1/1000 matrix when /FontMatrix is missing, short or holds a
            // non-number.
            fontMat = m != null ? m : new float[] { 0.001f, 0, 0, 0.001f, 0, 0 };
            Object cp = fontDict.lookup("/CharProcs");
            charProcs = cp instanceof PDFDict ? (PDFDict) cp : null;
            Object res = fontDict.lookup("/Resources");
            resources = res instanceof PDFDict ? (PDFDict) res : null;
            float[] bbox = floats(fontDict.lookup("/FontBBox"), 4);
            if (bbox != null) {
                fontBBox = bbox;
            }
        } else {
            fontMat = new float[] { 0.001f, 0, 0, 0.001f, 0, 0 };
        }

        // Runs before the encoding is chosen, which tests isSymbolic, and before the width
        // fallback, which tests the style flags.
        readFontDescriptor(xref, fontDict);
        // An external file is searched for only when there is neither an embedded program nor
        // built-in metrics.
        if (embFontID == null && builtin == null) {
            findExtFontFile();
        }

        // the font program's own encoding, for Type 1 fonts
        String[] fontFileEnc = null;
        if (embFontID != null && (type == fontType1 || type == fontType1C)) {
            byte[] buf = readEmbFontFile(xref, type);
            if (buf != null) {
                if (type == fontType1) {
                    FoFiType1 ff = FoFiType1.make(buf, buf.length);
                    fontFileEnc = ff.getEncoding();
                    fontFile = ff;
                } else {
                    FoFiType1C ff = FoFiType1C.make(buf, buf.length);
                    if (ff != null) {
                        fontFileEnc = ff.getEncoding();
                        fontFile = ff;
                    }
                }
                // Only a parsed program supplies the glyph tables and marks the font as embedded.
                if (fontFile != null) {
                    charToGlyphTable = fontFile.charToGlyphTable;
                    glyphPaths = fontFile.glyphPaths;
                    glyphPathLoaded = fontFile.glyphPathLoaded;
                    glyphBoxHeight = fontFile.glyphBoxHeight;
                    fontSrc = FONTSRC_EMBEDDED;
                }
            }
        }

        // base encoding
        String[] base = null;
        Object encObj = fontDict.lookup("/Encoding");
        Object baseName = encObj instanceof PDFDict ? ((PDFDict) encObj).lookup("/BaseEncoding") : encObj;
        // Named base encodings; any other name, or none, leaves base null.
        if (baseName == "/MacRomanEncoding") {
            base = FontEncodingTables.macRomanEncoding;
            usesMacRomanEnc = true;
        } else if (baseName == "/MacExpertEncoding") {
            base = FontEncodingTables.macExpertEncoding;
        } else if (baseName == "/WinAnsiEncoding") {
            base = FontEncodingTables.winAnsiEncoding;
        } else if (baseName == "/StandardEncoding") {
            base = FontEncodingTables.standardEncoding;
        }
        // The font program's own encoding wins when no base is named, or when a symbolic font's
        // /Encoding is a bare name. Failing that comes the standard font's default, and only then
        // StandardEncoding.
        if (base == null || (isSymbolic() && fontFileEnc != null && !(encObj instanceof PDFDict))) {
            if (fontFileEnc != null) {
                base = fontFileEnc;
            } else if (builtin != null) {
                base = builtin.defaultBaseEnc;
            } else if (base == null) {
                base = FontEncodingTables.standardEncoding;
            }
        }
        // Copied so /Differences can overwrite entries without touching the shared tables.
        for (int i = 0; i < 256; ++i) {
            enc[i] = base[i];
        }

        // differences: [code /name /name ... code /name ...]
        if (encObj instanceof PDFDict) {
            Object diffs = ((PDFDict) encObj).lookup("/Differences");
            if (diffs instanceof PDFArray) {
                PDFArray a = (PDFArray) diffs;
                // An integer sets the next code, and each name takes that code and advances it:
                // [32 /space /a 65 /B] sets 32 to space, 33 to a and 65 to B.
                int code = 0;
                for (int i = 0; i < a.getLength(); ++i) {
                    Object o = a.get(i);
                    if (o instanceof Integer) {
                        code = ((Integer) o).intValue();
                    } else if (o instanceof String && ((String) o).startsWith("/")) {
                        // Codes outside 0..255 are skipped but still advance the counter.
                        if (code >= 0 && code < 256) {
                            // Interned so equal glyph names share one String instance.
                            enc[code] = ((String) o).substring(1).intern();
                            hasDifferences = true;
                        }
                        ++code;
                    } else {
                        PDFError.error(-1, "Wrong type in font encoding resource differences");
                    }
                }
            }
        }

        // Unicode from the glyph names, then the ToUnicode CMap
        char[] toUnicode = new char[256];
        for (int code = 0; code < 256; ++code) {
            if (enc[code] != null) {
                // Unknown names give 0, stored as char 0.
                toUnicode[code] = (char) nameToUnicode(enc[code]);
            }
        }
        ctu = CharCodeToUnicode.make8BitToUnicode(toUnicode);
        // a ToUnicode CMap merges into the map built from the names
        readToUnicodeCMap(fontDict, 8, ctu);

        // widths
        Object first = fontDict.lookup("/FirstChar");
        Object w = fontDict.lookup("/Widths");
        if (w instanceof PDFArray) {
            // /FirstChar defaults to 0, and the codes from it onward take the array entries in
            // order. For example, FirstChar 32 with [250 333] gives code 32 width 250 and code 33
            // width 333.
            int firstChar = first instanceof Integer ? ((Integer) first).intValue() : 0;
            // Type 3 widths are in glyph space and are scaled to 1/1000 units by the matrix: with
            // FontMatrix [0.01 ...] a width of 50 becomes 500. Other types keep a factor of 1.
            float mult = type == fontType3 ? fontMat[0] * 1000 : 1;
            for (int code = 0; code < 256; ++code) {
                // Codes not covered by /Widths keep the missing width.
                widths[code] = missingWidth;
            }
            PDFArray a = (PDFArray) w;
            for (int i = 0; i < a.getLength(); ++i) {
                int code = firstChar + i;
                Object o = a.get(i);
                if (code >= 0 && code < 256 && o instanceof Number) {
                    widths[code] = Math.round(((Number) o).floatValue() * mult);
                }
            }
        } else {
            // the metrics of the standard font (or of the one closest to the flags)
            BuiltinFont metrics = builtin;
            // Without a standard font, one is picked from the flags and the name: a non-fixed,
            // sans-serif font named "MyFont-BoldItalic" takes Helvetica-BoldOblique.
            if (metrics == null) {
                String sub = isFixedWidth() ? "Courier" : isSerif() ? "Times" : "Helvetica";
                boolean bold = isBold() || (name != null && name.indexOf("Bold") >= 0);
                boolean italic = isItalic() || (name != null && (name.indexOf("Italic") >= 0 || name.indexOf("Oblique") >= 0));
                // Times uses Roman and Italic in its names, while Courier and Helvetica use an
                // empty suffix and Oblique.
                String std = sub.equals("Times")
                        ? (bold ? (italic ? "Times-BoldItalic" : "Times-Bold") : (italic ? "Times-Italic" : "Times-Roman"))
                        : sub + (bold ? (italic ? "-BoldOblique" : "-Bold") : (italic ? "-Oblique" : ""));
                metrics = BuiltinFontTables.getFont(std);
            }
            for (int code = 0; code < 256; ++code) {
                BuiltinFontWidth bw = metrics != null && enc[code] != null ? metrics.getWidth(enc[code]) : null;
                // Codes with no name, or with a name the metrics lack, take the missing width.
                widths[code] = bw != null ? bw.getWidth() : missingWidth;
            }
        }
    }

    /**
     * Returns the first n entries as floats, or null when obj is not an array, is shorter than n
     * or has a non-number among them; extra entries are ignored.
     */
    private static float[] floats(Object obj, int n) {
        if (!(obj instanceof PDFArray) || ((PDFArray) obj).getLength() < n) {
            return null;
        }
        float[] v = new float[n];
        for (int i = 0; i < n; ++i) {
            Object o = ((PDFArray) obj).get(i);
            if (!(o instanceof Number)) {
                return null;
            }
            v[i] = ((Number) o).floatValue();
        }
        return v;
    }

    /**
     * The Unicode value of a glyph name: the glyph list, or the forms uniXXXX and uXXXX[XX];
     * 0 for an unknown name.
     */
    static int nameToUnicode(String glyph) {
        // The glyph list is asked first; the uni and u forms are parsed only when it gives 0.
        int u = GlobalParams.obj != null ? GlobalParams.obj.mapNameToUnicode(glyph) : 0;
        if (u == 0) {
            try {
                // uni0041 gives 0x41; a non-hex tail such as uniZZZZ throws and gives 0.
                if (glyph.startsWith("uni") && glyph.length() == 7) {
                    u = Integer.parseInt(glyph.substring(3), 16);
                } else if (glyph.startsWith("u") && glyph.length() >= 5 && glyph.length() <= 7) {
                    u = Integer.parseInt(glyph.substring(1), 16);
                }
            } catch (NumberFormatException e) {
                u = 0;
            }
        }
        // Values beyond 0xffff give 0: u1F600 parses to 0x1F600 and returns 0.
        return u > 0xffff ? 0 : u;
    }

    /**
     * Returns the live array, not a copy.
     */
    public String[] getEncoding() {
        return enc;
    }

    public boolean getHasDifferences() {
        return hasDifferences;
    }

    /** Widths of codes 0..255 in 1/1000 of the text size. */
    public int[] getWidthsArray() {
        return widths;
    }

    PDFDict getResources() {
        return resources;
    }

    /**
     * Code to glyph of a TrueType font: through the Microsoft symbol cmap (3,0) at 0xf000 + code
     * for symbolic fonts, else the Unicode cmap (3,1) with the glyph name's Unicode value, else the
     * Macintosh cmap (1,0) with the code.
     */
    public int[] getCodeToGIDMap(FoFiTrueType ff) {
        // A GID of 0 means not found, so each later cmap is tried only while gid is still 0.
        int[] map = new int[256];
        int cmapSym = ff.findCmap(3, 0);
        int cmapUni = ff.findCmap(3, 1);
        int cmapMac = ff.findCmap(1, 0);
        for (int code = 0; code < 256; ++code) {
            int gid = 0;
            // A symbolic font with a symbol cmap skips the Unicode cmap. Otherwise the glyph
            // name's Unicode value is looked up, or the raw code when the name has none.
            if (cmapUni >= 0 && (!isSymbolic() || cmapSym < 0)) {
                int u = enc[code] != null ? nameToUnicode(enc[code]) : 0;
                gid = ff.mapCodeToGID(cmapUni, u != 0 ? u : code);
            }
            if (gid == 0 && cmapSym >= 0) {
                // Tries 0xf000 + code first (0xf041 for code 0x41), then the bare code.
                gid = ff.mapCodeToGID(cmapSym, 0xf000 + code);
                if (gid == 0) {
                    gid = ff.mapCodeToGID(cmapSym, code);
                }
            }
            if (gid == 0 && cmapMac >= 0) {
                int macCode = code;
                // The code is used as is when the base encoding is MacRoman or the code has no
                // name. Otherwise the glyph name's MacRoman code is used, falling back to the code
                // when the name has none.
                if (usesMacRomanEnc || enc[code] == null) {
                    macCode = code;
                } else if (GlobalParams.obj != null) {
                    int c = GlobalParams.obj.getMacRomanCharCode(enc[code]);
                    macCode = c != 0 ? c : code;
                }
                gid = ff.mapCodeToGID(cmapMac, macCode);
            }
            // With none of the three known cmaps but some cmap present, the first cmap is used
            // with the raw code.
            if (gid == 0 && cmapUni < 0 && cmapSym < 0 && cmapMac < 0 && ff.getNumCmaps() > 0) {
                gid = ff.mapCodeToGID(0, code);
            }
            map[code] = gid;
        }
        return map;
    }

    @Override
    void getNextChar(GfxFontChar fontChar, String text, int pos, int len) {
        // One byte per code: only the low 8 bits of each char are used, so the text carries bytes
        // as chars.
        int code = text.charAt(pos) & 0xff;
        fontChar.code = code;
        fontChar.n = 1;
        fontChar.dx = widths[code];
        fontChar.dy = 0;
        fontChar.originX = 0;
        fontChar.originY = 0;
        char[] u = new char[8];
        // Unicode goes through a scratch buffer of 8 and is copied into fontChar.u up to uLen.
        fontChar.uLen = ctu != null ? ctu.mapToUnicode(code, u) : 0;
        for (int i = 0; i < fontChar.uLen; ++i) {
            fontChar.u[i] = u[i];
        }
    }

    /** Widths of the codes chars[start..start + length) at text size mode (in text units). */
    @Override
    public void getGlyphWidths(char[] chars, int start, int length, int mode, float[] out) {
        for (int i = 0; i < length; ++i) {
            // For example, a width of 500 at mode 12 gives 6.0.
            out[i] = widths[chars[start + i] & 0xff] * mode / 1000f;
        }
    }

    @Override
    public Object clone() {
        // enc and widths are copied, while the Unicode map, CharProcs and Resources are shared
        // with this font.
        Gfx8BitFont f = new Gfx8BitFont();
        clone(f);
        f.enc = enc.clone();
        f.hasDifferences = hasDifferences;
        f.widths = widths.clone();
        f.usesMacRomanEnc = usesMacRomanEnc;
        f.charProcs = charProcs;
        f.resources = resources;
        f.ctu = ctu;
        f.fontSrc = fontSrc;
        return f;
    }
}
