/*
 * Builds the code-to-name tables once, when the class loads. The PDFBox encodings are copied into
 * 256-entry arrays by code. PDFDocEncoding's table goes from each code's Unicode value to its
 * Adobe glyph list name. Codes missing from a map, or with no usable name, stay null.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Iterator;
import java.util.Map;

import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.MacExpertEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.MacRomanEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.StandardEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;

/**
 * The built-in font encodings as 256 glyph names each (null where a code has no glyph), taken from
 * the encoding tables of the PDFBox library; PDFDocEncoding's names come from its Unicode values.
 */
public class FontEncodingTables {

    public static final String[] standardEncoding = names(StandardEncoding.INSTANCE);
    public static final String[] macRomanEncoding = names(MacRomanEncoding.INSTANCE);
    public static final String[] winAnsiEncoding = names(WinAnsiEncoding.INSTANCE);
    public static final String[] macExpertEncoding = names(MacExpertEncoding.INSTANCE);
    public static final String[] symbolEncoding = names(SymbolEncoding.INSTANCE);
    public static final String[] zapfDingbatsEncoding = names(ZapfDingbatsEncoding.INSTANCE);
    public static final String[] PDFDocEncoding = new String[256];

    static {
        GlyphList agl = GlyphList.getAdobeGlyphList();
        for (int i = 0; i < 256; ++i) {
            int u = com.qo.android.am.pdflib.pdf.PDFDocEncoding.enc[i];
            // Control codes below 0x20, DEL and negative table values get no name.
            if (u >= 0x20 && u != 0x7f) {
                String name = agl.codePointToName(u);
                // A code point without a proper name comes back as .notdef, which is stored as
                // null like an unmapped code.
                PDFDocEncoding[i] = ".notdef".equals(name) ? null : name;
            }
        }
    }

    private static String[] names(Encoding enc) {
        String[] t = new String[256];
        for (Iterator it = enc.getCodeToNameMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int code = ((Integer) e.getKey()).intValue();
            // Codes outside 0–255 are dropped, since the table has one slot per byte.
            if (code >= 0 && code < 256) {
                // Interning makes equal glyph names share one String instance.
                t[code] = ((String) e.getValue()).intern();
            }
        }
        return t;
    }
}
