/*
 * Loads two glyph list resources into the static tab array once, when the class is first
 * initialized. Each usable line becomes one entry holding a code point and an interned name.
 * Entries keep file order, the glyph list first, so a name found in both lists appears twice.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Glyph name to Unicode: the Adobe Glyph List and the ZapfDingbats list that the PDFBox library
 * ships ("name;XXXX" lines; names that stand for several chars are left out).
 */
class NameToUnicodeTable {

    /**
     * Set once by the static initializer; never null, but empty when neither resource could be
     * read.
     */
    static final NameToUnicodeTable$NameToUnicodeTableEntry[] tab;

    static {
        // 4500 is only the starting capacity; the vector grows as needed.
        Vector v = new Vector(4500);
        read("org/apache/pdfbox/resources/glyphlist/glyphlist.txt", v);
        read("org/apache/pdfbox/resources/glyphlist/zapfdingbats.txt", v);
        tab = new NameToUnicodeTable$NameToUnicodeTableEntry[v.size()];
        v.copyInto(tab);
    }

    private static void read(String resource, Vector v) {
        byte[] data = CharCodeToUnicode.readResource(resource);
        if (data == null) {
            PDFError.error(-1, "Couldn't find the glyph list " + resource);
            return;
        }
        try {
            // ISO-8859-1 maps each byte to one char, so names are read byte for byte.
            BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), "ISO-8859-1"));
            String line;
            while ((line = in.readLine()) != null) {
                int semi = line.indexOf(';');
                // Comment lines, and lines with no name before the ';', are skipped.
                if (line.startsWith("#") || semi <= 0) {
                    continue;
                }
                String code = line.substring(semi + 1).trim();
                // Exactly four characters means one code point; lists such as "0041 0042" are
                // longer and get skipped.
                if (code.length() != 4) {
                    continue;
                }
                try {
                    v.addElement(new NameToUnicodeTable$NameToUnicodeTableEntry(Integer.parseInt(code, 16),
                            line.substring(0, semi).intern()));
                } catch (NumberFormatException e) {
                    // not a single code point
                }
            }
        } catch (IOException e) {
            PDFError.error(-1, "Couldn't read the glyph list " + resource);
        }
    }
}
