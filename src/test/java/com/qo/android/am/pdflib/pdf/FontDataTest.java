package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What text extraction rests on: ToUnicode maps, CMaps, encodings, glyph names, font metrics. */
@RunWith(RobolectricTestRunner.class)
public class FontDataTest {

    @Test
    public void toUnicodeCMap() {
        byte[] cmap = TestPdf.latin1("/CIDInit /ProcSet findresource begin 12 dict begin begincmap\n"
                + "1 begincodespacerange <0000> <FFFF> endcodespacerange\n"
                + "2 beginbfchar <0003> <0020> <0010> <00660069> endbfchar\n"
                + "2 beginbfrange <0024> <0026> <0041> <0030> <0031> [<03B1> <03B2>] endbfrange\n"
                + "endcmap CMapName currentdict /CMap defineresource pop end end");
        CharCodeToUnicode ctu = CharCodeToUnicode.parseCMap(null, cmap, 16);
        char[] u = new char[4];
        assertEquals(1, ctu.mapToUnicode(3, u));
        assertEquals(' ', u[0]);
        // a range counts up from its first value
        assertEquals(1, ctu.mapToUnicode(0x25, u));
        assertEquals('B', u[0]);
        // a ligature maps to two chars
        assertEquals(2, ctu.mapToUnicode(0x10, u));
        assertEquals("fi", new String(u, 0, 2));
        assertEquals(1, ctu.mapToUnicode(0x31, u));
        assertEquals('\u03b2', u[0]);
        assertEquals(0, ctu.mapToUnicode(0x99, u));
        assertEquals(0x26, ctu.mapFromUnicode('C'));
        assertEquals(0, ctu.mapFromUnicode('Z'));
    }

    @Test
    public void cmapsAndCollections() {
        GlobalParams.init(null);
        int[] used = new int[1];
        CMap identity = GlobalParams.obj.getCMap("Adobe-Identity", "Identity-H");
        assertEquals(0x0102, identity.getCID("\u0001\u0002", 0, used));
        assertEquals(2, used[0]);
        // a predefined CMap of the Japanese collection: ASCII codes are one byte
        CMap jis = GlobalParams.obj.getCMap("Adobe-Japan1", "UniJIS-UCS2-H");
        assertNotNull(jis);
        assertEquals(0, jis.getWMode());
        CharCodeToUnicode japan = GlobalParams.obj.getCIDToUnicode("Adobe-Japan1", null);
        char[] u = new char[2];
        // CID 34 of Adobe-Japan1 is "A"
        assertEquals(1, japan.mapToUnicode(34, u));
        assertEquals('A', u[0]);
        assertNull(GlobalParams.obj.getCIDToUnicode("Adobe-NoSuch", null));
    }

    @Test
    public void encodingsNamesAndMetrics() {
        assertEquals("A", FontEncodingTables.standardEncoding[0x41]);
        assertEquals("quoteright", FontEncodingTables.standardEncoding[0x27]);
        assertEquals("quotesingle", FontEncodingTables.winAnsiEncoding[0x27]);
        assertEquals("alpha", FontEncodingTables.symbolEncoding[0x61]);
        assertEquals("Euro", FontEncodingTables.winAnsiEncoding[0x80]);
        assertNull(FontEncodingTables.standardEncoding[0x80]);
        assertEquals("bullet", FontEncodingTables.PDFDocEncoding[0x80]);
        int euro = -1;
        for (int i = 0; i < NameToUnicodeTable.tab.length; ++i) {
            if (NameToUnicodeTable.tab[i].name.equals("Euro")) {
                euro = NameToUnicodeTable.tab[i].u;
            }
        }
        assertEquals(0x20ac, euro);
        BuiltinFont helvetica = BuiltinFontTables.getFont("Helvetica");
        assertEquals(667, helvetica.getWidth("A").getWidth());
        assertEquals(600, BuiltinFontTables.getFont("Courier-Bold").getWidth("m").getWidth());
        assertEquals(718, helvetica.ascent);
        assertNull(BuiltinFontTables.getFont("Arial"));
    }
}
