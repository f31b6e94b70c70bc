package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fonts of a page: character codes to widths and Unicode, for text extraction and find. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {

    private PDFDoc doc;
    private PDFDict fonts;

    @Before
    public void setUp() throws Exception {
        GlobalParams.init(null);
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] /Resources << /Font << /F1 4 0 R /F2 5 0 R /F3 6 0 R /F4 9 0 R >> >> >>");
        pdf.add("<< /Type /Font /Subtype /Type1 /BaseFont /Arial,Bold /Encoding /WinAnsiEncoding >>");
        pdf.add("<< /Type /Font /Subtype /TrueType /BaseFont /ABCDEF+Custom /FirstChar 65 /LastChar 67 /Widths [500 600 700]"
                + " /Encoding << /BaseEncoding /WinAnsiEncoding /Differences [66 /alpha /uni20AC] >> >>");
        pdf.add("<< /Type /Font /Subtype /Type0 /BaseFont /CJK /Encoding /Identity-H /DescendantFonts [7 0 R] /ToUnicode 8 0 R >>");
        pdf.add("<< /Type /Font /Subtype /CIDFontType2 /BaseFont /CJK /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >>"
                + " /DW 1000 /W [1 [250 260] 10 20 333] >>");
        pdf.addStream("", TestPdf.latin1("begincmap 1 begincodespacerange <0000> <FFFF> endcodespacerange"
                + " 1 beginbfrange <0001> <0002> <4E00> endbfrange endcmap"));
        pdf.add("<< /Type /Font /Subtype /Type0 /BaseFont /Mincho /Encoding /UniJIS-UCS2-H /DescendantFonts"
                + " [<< /Subtype /CIDFontType0 /BaseFont /Mincho /CIDSystemInfo << /Registry (Adobe) /Ordering (Japan1) /Supplement 2 >> >>] >>");
        byte[] data = pdf.bytes();
        doc = new PDFDoc(new MemStream(data, 0, data.length, null), null, null, null);
        fonts = (PDFDict) doc.getCatalog().getPage(1).getResourceDict().lookup("/Font");
    }

    private GfxFont font(String tag) {
        PDFRef ref = (PDFRef) fonts.lookupNF(tag);
        return GfxFont.makeFont(doc.getXRef(), tag, ref, (PDFDict) fonts.lookup(tag));
    }

    private static String chars(GfxFont font, String text, int[] widths) {
        StringBuilder sb = new StringBuilder();
        GfxFontChar fc = new GfxFontChar();
        int k = 0;
        for (int pos = 0; pos < text.length(); pos += fc.n) {
            font.getNextChar(fc, text, pos, text.length() - pos);
            for (int i = 0; i < fc.uLen; ++i) {
                sb.append((char) fc.u[i]);
            }
            widths[k++] = fc.dx;
        }
        return sb.toString();
    }

    @Test
    public void standardFontAlias() {
        GfxFont f1 = font("/F1");
        assertEquals("F1", f1.shortName);
        int[] w = new int[4];
        // Arial,Bold takes the metrics of Helvetica-Bold
        assertEquals("Hi\u20ac!", chars(f1, "Hi\u0080!", w));
        assertEquals(722, w[0]);
        assertEquals(278, w[1]);
        assertEquals(556, w[2]);
    }

    @Test
    public void simpleFontWithWidthsAndDifferences() {
        Gfx8BitFont f2 = (Gfx8BitFont) font("/F2");
        assertTrue(f2.getHasDifferences());
        assertEquals("alpha", f2.getEncoding()['B']);
        int[] w = new int[3];
        assertEquals("A\u03b1\u20ac", chars(f2, "ABC", w));
        assertEquals(500, w[0]);
        assertEquals(600, w[1]);
        assertEquals(700, w[2]);
        float[] tw = new float[1];
        f2.getGlyphWidths(new char[] { 'C' }, 0, 1, 10, tw);
        assertEquals(7f, tw[0], 1e-6);
    }

    @Test
    public void compositeFonts() {
        GfxFont f3 = font("/F3");
        assertTrue(f3.isCIDFont());
        int[] w = new int[3];
        // two-byte codes: CIDs 1, 2 and 15
        assertEquals("\u4e00\u4e01", chars(f3, "\u0000\u0001\u0000\u0002\u0000\u000f", w));
        assertEquals(250, w[0]);
        assertEquals(260, w[1]);
        assertEquals(333, w[2]);

        // a predefined CMap and the collection's CID-to-Unicode map
        GfxFont f4 = font("/F4");
        assertEquals("AB", chars(f4, "\u0000A\u0000B", new int[2]));
    }
}
