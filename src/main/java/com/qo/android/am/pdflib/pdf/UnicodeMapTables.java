/*
 * Holds the range tables that turn Unicode values into single-byte output codes. The ASCII7 and
 * Latin1 tables are written out by hand. The Symbol and ZapfDingbats tables are built at class
 * load by fromEncoding, which matches each glyph name of the name-to-Unicode table against a
 * 256-entry font encoding.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.TreeMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ranges of the resident output encodings (Unicode to code): Latin1 and ASCII7 map the
 * printable chars they hold to themselves (Latin1 also writes typographic quotes and dashes as
 * their plain forms); Symbol and ZapfDingbats map the chars of their fonts' glyphs to the codes of
 * the built-in encodings. Sorted by start, as TableUnicodeMap's search needs.
 */
class UnicodeMapTables {

    /**
     * Line feed, form feed and carriage return are kept along with the printable codes; other
     * control codes, including 0x0b, have no mapping.
     */
    static final TableUnicodeMap$UnicodeMapRange[] ascii7UnicodeMapRanges = {
        new TableUnicodeMap$UnicodeMapRange(0x000a, 0x000a, 0x0a, 1),
        new TableUnicodeMap$UnicodeMapRange(0x000c, 0x000d, 0x0c, 1),
        new TableUnicodeMap$UnicodeMapRange(0x0020, 0x007e, 0x20, 1),
    };

    /**
     * The 0xa0 range resumes after a gap of unmapped codes. The remaining entries are one-value
     * ranges that map several Unicode values onto the same ASCII code; for example, 0x2019 and
     * 0x2018 both give 0x27.
     */
    static final TableUnicodeMap$UnicodeMapRange[] latin1UnicodeMapRanges = {
        new TableUnicodeMap$UnicodeMapRange(0x000a, 0x000a, 0x0a, 1),
        new TableUnicodeMap$UnicodeMapRange(0x000c, 0x000d, 0x0c, 1),
        new TableUnicodeMap$UnicodeMapRange(0x0020, 0x007e, 0x20, 1),
        new TableUnicodeMap$UnicodeMapRange(0x00a0, 0x00ff, 0xa0, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2010, 0x2010, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2011, 0x2011, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2012, 0x2012, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2013, 0x2013, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2014, 0x2014, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2015, 0x2015, 0x2d, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2018, 0x2018, 0x27, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2019, 0x2019, 0x27, 1),
        new TableUnicodeMap$UnicodeMapRange(0x201c, 0x201c, 0x22, 1),
        new TableUnicodeMap$UnicodeMapRange(0x201d, 0x201d, 0x22, 1),
        new TableUnicodeMap$UnicodeMapRange(0x2212, 0x2212, 0x2d, 1),
    };

    static final TableUnicodeMap$UnicodeMapRange[] symbolUnicodeMapRanges =
            fromEncoding(FontEncodingTables.symbolEncoding);

    static final TableUnicodeMap$UnicodeMapRange[] zapfDingbatsUnicodeMapRanges =
            fromEncoding(FontEncodingTables.zapfDingbatsEncoding);

    /** One range per glyph of the encoding whose name has a Unicode value. */
    private static TableUnicodeMap$UnicodeMapRange[] fromEncoding(String[] enc) {
        // A TreeMap keyed by Unicode value yields the ranges in ascending order, which the sorted
        // table requires.
        TreeMap m = new TreeMap();
        for (int i = 0; i < NameToUnicodeTable.tab.length; ++i) {
            String name = NameToUnicodeTable.tab[i].name;
            // enc must have at least 256 entries, since every code from 0 to 255 is read, and a
            // name used at several codes is seen at each of them.
            for (int code = 0; code < 256; ++code) {
                if (name.equals(enc[code])) {
                    Integer u = new Integer(NameToUnicodeTable.tab[i].u);
                    // When a name occurs at several codes, or two table names share a Unicode
                    // value, the first code found wins. The outer loop runs in table order and the
                    // inner one in code order.
                    if (!m.containsKey(u)) {
                        m.put(u, new Integer(code));
                    }
                }
            }
        }
        TableUnicodeMap$UnicodeMapRange[] r = new TableUnicodeMap$UnicodeMapRange[m.size()];
        int k = 0;
        for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int u = ((Integer) e.getKey()).intValue();
            // Each entry becomes its own one-value range; adjacent values are never merged.
            r[k++] = new TableUnicodeMap$UnicodeMapRange(u, u, ((Integer) e.getValue()).intValue(), 1);
        }
        return r;
    }
}
