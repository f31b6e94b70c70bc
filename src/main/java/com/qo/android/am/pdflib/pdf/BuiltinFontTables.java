/*
 * Builds a shared, lazily filled table from font name to BuiltinFont by parsing each metrics
 * resource line by line. The first getFont call triggers init, which runs readAFM once per entry
 * in NAMES. readAFM gathers per-glyph widths from character lines and font-wide values from header
 * lines, then derives the descriptor flags and picks an encoding table. A font whose resource is
 * missing or cannot be parsed is left out of the table, so a lookup for it returns null.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The 14 standard fonts (Courier, Helvetica, Times in four styles each, Symbol, ZapfDingbats):
 * their glyph widths, ascent, descent, bounding box and flags, read from the font metrics (AFM)
 * files that the PDFBox library ships. Their raster glyphs (rgxFont) are not set here.
 */
class BuiltinFontTables {

    /**
     * Each name is both the key in the table and the stem of the resource file name, so its
     * spelling must match the resource exactly.
     */
    static final String[] NAMES = {
        "Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique",
        "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique", "Helvetica-Oblique",
        "Symbol", "Times-Bold", "Times-BoldItalic", "Times-Italic", "Times-Roman", "ZapfDingbats"
    };

    private static Hashtable fonts;

    /** Reads the metrics once; later calls do nothing. */
    static synchronized void init() {
        // The table is assigned only here, under the class lock, so concurrent first calls parse
        // the resources once.
        if (fonts != null) {
            return;
        }
        fonts = new Hashtable();
        for (int i = 0; i < NAMES.length; ++i) {
            BuiltinFont font = readAFM(NAMES[i]);
            if (font != null) {
                fonts.put(NAMES[i], font);
            }
        }
    }

    /** The built-in font of that name, null if it is none of the 14. */
    static BuiltinFont getFont(String name) {
        // Calling init on every lookup makes sure the table exists before use; after the first
        // call init returns at once.
        init();
        return (BuiltinFont) fonts.get(name);
    }

    private static BuiltinFont readAFM(String name) {
        byte[] data = CharCodeToUnicode.readResource("org/apache/pdfbox/resources/afm/" + name + ".afm");
        if (data == null) {
            PDFError.error(-1, "Couldn't find the metrics of built-in font " + name);
            return null;
        }
        int ascent = 0;
        int descent = 0;
        int[] bbox = new int[4];
        boolean fixedPitch = false;
        boolean symbolic = name.equals("Symbol") || name.equals("ZapfDingbats");
        boolean italic = false;
        Vector widths = new Vector(320);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), "ISO-8859-1"));
            String line;
            while ((line = in.readLine()) != null) {
                // A character line such as "C 32 ; WX 600 ; N space ; B ..." is split on
                // semicolons, and the first word of each field is its key; this one yields the
                // entry (space, 600).
                if (line.startsWith("C ")) {
                    int wx = 0;
                    String glyph = null;
                    StringTokenizer parts = new StringTokenizer(line, ";");
                    while (parts.hasMoreTokens()) {
                        StringTokenizer t = new StringTokenizer(parts.nextToken());
                        if (!t.hasMoreTokens()) {
                            continue;
                        }
                        String key = t.nextToken();
                        if (key.equals("WX") && t.hasMoreTokens()) {
                            wx = Integer.parseInt(t.nextToken());
                        } else if (key.equals("N") && t.hasMoreTokens()) {
                            glyph = t.nextToken().intern();
                        }
                    }
                    // A line without an N field gives no entry; a missing WX leaves the width at
                    // 0.
                    if (glyph != null) {
                        widths.addElement(new BuiltinFontWidth(glyph, wx));
                    }
                } else if (line.startsWith("Ascender ")) {
                    // The fixed offsets are the lengths of the keywords with their trailing space;
                    // "Ascender " is 9 characters.
                    ascent = Integer.parseInt(line.substring(9).trim());
                } else if (line.startsWith("Descender ")) {
                    descent = Integer.parseInt(line.substring(10).trim());
                } else if (line.startsWith("FontBBox ")) {
                    StringTokenizer t = new StringTokenizer(line.substring(9));
                    for (int i = 0; i < 4 && t.hasMoreTokens(); ++i) {
                        bbox[i] = Integer.parseInt(t.nextToken());
                    }
                } else if (line.startsWith("IsFixedPitch ")) {
                    // The test is > 0 because "true" can only follow the keyword and never starts
                    // the line.
                    fixedPitch = line.indexOf("true") > 0;
                } else if (line.startsWith("ItalicAngle ")) {
                    // Any nonzero angle, such as -12, counts as italic.
                    italic = Float.parseFloat(line.substring(12).trim()) != 0;
                }
            }
        } catch (IOException e) {
            // A read failure drops the font without a report, unlike a malformed number below.
            return null;
        } catch (NumberFormatException e) {
            PDFError.error(-1, "Bad metrics of built-in font " + name);
            return null;
        }
        if (symbolic) {
            // Symbol and ZapfDingbats have no ascender or descender lines: their box stands in
            ascent = bbox[3];
            descent = bbox[1];
        }
        // font descriptor flags: 1 fixed pitch, 4 symbolic, 32 nonsymbolic, 64 italic
        int flags = (fixedPitch ? 1 : 0) | (symbolic ? 4 : 32) | (italic ? 64 : 0);
        String[] enc = name.equals("Symbol") ? FontEncodingTables.symbolEncoding
                : name.equals("ZapfDingbats") ? FontEncodingTables.zapfDingbatsEncoding
                : FontEncodingTables.standardEncoding;
        // The array keeps the order in which the character lines appear in the file.
        BuiltinFontWidth[] w = new BuiltinFontWidth[widths.size()];
        widths.copyInto(w);
        // Box values stay 0 where the FontBBox line had fewer than four numbers or was absent.
        return new BuiltinFont(name, enc, ascent, descent, bbox[0], bbox[1], bbox[2], bbox[3], w, flags, null);
    }
}
