/*
 * Builds small PDFs in memory with TestPdf, opens them through PDFDoc over a MemStream, and checks
 * what the xref hands back. Object syntax is checked on one fetched dictionary. Each stream filter
 * is checked by fetching a stream and draining its decoded bytes through decoded. The last two
 * tests write the file bytes by hand, so every byte offset stored in the xref stream is known.
 * They check that the page tree is still reached through an object stream, first with a correct
 * startxref and then with one that misses.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser and decoder rules the viewer's jobs rest on: objects, xref streams and object
 * streams, and the stream filters. */
@RunWith(RobolectricTestRunner.class)
public class DecodersTest {

    /**
     * Wraps the whole byte array, from offset 0 to its length, as the file the document reads.
     */
    private static PDFDoc open(byte[] data) throws Exception {
        return new PDFDoc(new MemStream(data, 0, data.length, null), null, null, null);
    }

    /**
     * Fetches object num at generation 0 as a stream and reads it char by char until -1, so the
     * result is the output of every filter in the stream's chain.
     */
    private static byte[] decoded(PDFDoc doc, int num) {
        PDFStream str = (PDFStream) doc.getXRef().fetch(num, 0);
        // Positions the stream at the start of its decoded data, which the read loop below depends
        // on.
        str.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = str.getChar()) != -1) {
            out.write(c);
        }
        return out.toByteArray();
    }

    private static TestPdf onePage() {
        TestPdf pdf = new TestPdf();
        // These three become objects 1 to 3, which the references 2 0 R and 3 0 R assume; anything
        // a test adds afterwards gets a later number, and the number add returns is what the test
        // fetches.
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >>");
        return pdf;
    }

    @Test
    public void objectSyntax() throws Exception {
        TestPdf pdf = onePage();
        // Each value exercises one lexer rule: #20 in a name is a hex escape for a space; \101 in
        // a string is octal for A; a backslash before a newline drops the newline; <48 6 > has an
        // odd digit count, so its last digit is read as if a 0 followed and 6 becomes 0x60; the %
        // comment runs only to the end of its line and does not hide /Neg.
        int n = pdf.add("<< /Int -12 /Real .5 /Name /A#20B /Str (a\\(b\\)\\101\\\n c) /Hex <48 6 >"
                + " /Arr [1 2 0 R null true] /Ref 3 0 R % comment\n /Neg -.25 >>");
        PDFDoc doc = open(pdf.bytes());
        PDFDict d = (PDFDict) doc.getXRef().fetch(n, 0);
        assertEquals(-12, ((Integer) d.lookup("/Int")).intValue());
        assertEquals(0.5f, ((Number) d.lookup("/Real")).floatValue(), 0);
        assertEquals(-0.25f, ((Number) d.lookup("/Neg")).floatValue(), 0);
        // names are interned, so the code's == comparisons hold
        assertTrue(d.lookup("/Name") == "/A B");
        assertEquals("a(b)A c", ((PDFString) d.lookup("/Str")).getString());
        assertEquals("H`", ((PDFString) d.lookup("/Hex")).getString());
        PDFArray a = (PDFArray) d.lookup("/Arr");
        // Four, not six, because 2 0 R counts as one element.
        assertEquals(4, a.getLength());
        assertTrue(a.getNF(1) instanceof PDFRef);
        assertNull(a.get(2));
        assertEquals(Boolean.TRUE, a.get(3));
        // lookup resolves a reference, lookupNF keeps it
        assertTrue(d.lookupNF("/Ref") instanceof PDFRef);
        assertTrue(d.lookup("/Ref") instanceof PDFDict);
    }

    @Test
    public void filters() throws Exception {
        byte[] text = TestPdf.latin1("BT /F1 12 Tf (filters) Tj ET");
        TestPdf pdf = onePage();
        int flate = pdf.addStream("/Filter /FlateDecode", TestPdf.deflate(text));
        StringBuilder hex = new StringBuilder();
        // Spells the deflated bytes as spaced hex pairs, so ASCIIHexDecode yields the Flate data
        // again; the > appended below ends the hex data.
        for (byte b : TestPdf.deflate(text)) {
            hex.append(String.format("%02X ", b & 0xff));
        }
        // The filters in the array run left to right: hex first, then inflate, so the chain gives
        // back the original text.
        int chain = pdf.addStream("/Filter [/ASCIIHexDecode /FlateDecode]", TestPdf.latin1(hex + ">"));
        // "Man " in ASCII85, then a "z" group of four zeros
        int a85 = pdf.addStream("/Filter /ASCII85Decode", TestPdf.latin1("9jqo^z~>"));
        // a literal run of 3, then 'x' repeated 4 times, then end of data
        int rl = pdf.addStream("/Filter /RunLengthDecode", new byte[] { 2, 'a', 'b', 'c', (byte) 253, 'x', (byte) 128 });
        // PNG "Up" predictor over two rows of 3 bytes
        byte[] rows = { 2, 1, 2, 3, 2, 1, 1, 1 };
        // Predictor 12 prefixes each row with a filter type byte, here 2 for Up, and /Columns 3
        // makes a row 3 data bytes; the first row adds to zeros and gives 1 2 3, the second adds 1
        // 1 1 to that and gives 2 3 4.
        int png = pdf.addStream("/Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 3 >>", TestPdf.deflate(rows));
        // a stream whose /Length is wrong: the data runs to "endstream"
        int bad = pdf.add(TestPdf.latin1("<< /Length 3 >>\nstream\nhello world\nendstream"));
        int unknown = pdf.addStream("/Filter /NoSuchDecode", text);
        PDFDoc doc = open(pdf.bytes());

        assertArrayEquals(text, decoded(doc, flate));
        assertArrayEquals(text, decoded(doc, chain));
        assertArrayEquals(new byte[] { 'M', 'a', 'n', ' ', 0, 0, 0, 0 }, decoded(doc, a85));
        // Length byte 2 copies the next 3 bytes, 253 repeats the next byte 257 - 253 = 4 times,
        // and 128 ends the data, giving abcxxxx.
        assertArrayEquals(TestPdf.latin1("abcxxxx"), decoded(doc, rl));
        assertArrayEquals(new byte[] { 1, 2, 3, 2, 3, 4 }, decoded(doc, png));
        // Trimmed because the bytes read up to endstream may still carry the line end before it.
        assertEquals("hello world", new String(decoded(doc, bad), "ISO-8859-1").trim());
        // A filter the decoder does not know yields an empty stream, neither an exception nor the
        // raw bytes.
        assertEquals(0, decoded(doc, unknown).length);
    }

    @Test
    public void ccittGroup3OneDimensional() throws Exception {
        // row 1: 4 white, 8 black, 4 white; row 2: 16 white
        String bits = "1011" + "000101" + "1011" + "101010";
        // Twenty bits round up to 3 bytes, and the unused low bits of the last byte stay 0.
        byte[] data = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); ++i) {
            if (bits.charAt(i) == '1') {
                // Bits go most significant first: bit i lands in byte i / 8 under mask 0x80
                // shifted right by i mod 8.
                data[i >> 3] |= (byte) (0x80 >> (i & 7));
            }
        }
        TestPdf pdf = onePage();
        // /K 0 selects one-dimensional coding and /Columns 16 gives two output bytes a row, so row
        // 1 decodes to 1111 0000 0000 1111, that is f0 0f, and the all-white row 2 to ff ff.
        int n = pdf.addStream("/Filter /CCITTFaxDecode /DecodeParms << /K 0 /Columns 16 /Rows 2 >>", data);
        // black is 0 unless /BlackIs1
        assertArrayEquals(new byte[] { (byte) 0xf0, 0x0f, (byte) 0xff, (byte) 0xff }, decoded(open(pdf.bytes()), n));
    }

    @Test
    public void xrefStreamAndObjectStream() throws Exception {
        // objects 1-3 live in object stream 4; object 5 is the xref stream
        String objs = "<< /Type /Catalog /Pages 2 0 R >> << /Type /Pages /Kids [3 0 R] /Count 1 >>"
                + " << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>";
        // Offsets of objects 2 and 3 within objs; object 1 starts at 0.
        int o2 = objs.indexOf("<< /Type /Pages");
        int o3 = objs.indexOf("<< /Type /Page ");
        // The header pairs each object number with its offset, and since /First below is the
        // header's length, those offsets count from the first byte after the header.
        String header = "1 0 2 " + o2 + " 3 " + o3 + " ";
        byte[] objData = TestPdf.latin1(header + objs);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(TestPdf.latin1("%PDF-1.5\n"));
        // off4 and off5 are the absolute byte positions that the xref rows for objects 4 and 5
        // must name.
        int off4 = out.size();
        out.write(TestPdf.latin1("4 0 obj\n<< /Type /ObjStm /N 3 /First " + header.length() + " /Length "
                + objData.length + " >>\nstream\n"));
        out.write(objData);
        out.write(TestPdf.latin1("\nendstream\nendobj\n"));
        int off5 = out.size();
        // entries: type, field 2 (2 bytes), field 3 (1 byte)
        byte[] xref = {
            0, 0, 0, (byte) 255,
            2, 0, 4, 0,
            2, 0, 4, 1,
            2, 0, 4, 2,
            1, (byte) (off4 >> 8), (byte) off4, 0,
            1, (byte) (off5 >> 8), (byte) off5, 0 };
        // With /W [1 2 1] each row is 4 bytes: a type, a 2-byte big-endian field and a 1-byte
        // field; type 2 rows give object stream 4 and the index in it, and type 1 rows give a file
        // offset, whose high and low bytes only hold offsets below 65536.
        byte[] z = TestPdf.deflate(xref);
        // /Size 6 covers objects 0 to 5, one row each, and /Root names object 1, which exists only
        // inside the object stream.
        out.write(TestPdf.latin1("5 0 obj\n<< /Type /XRef /Size 6 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode /Length "
                + z.length + " >>\nstream\n"));
        out.write(z);
        // startxref names the xref stream's own offset, so no classic xref table is involved.
        out.write(TestPdf.latin1("\nendstream\nendobj\nstartxref\n" + off5 + "\n%%EOF\n"));
        PDFDoc doc = open(out.toByteArray());
        assertEquals(1, doc.getNumPages());
        // The 300 by 400 MediaBox comes back in hundredths of a point.
        assertEquals(30000, doc.getPageCropWidth(1));
        assertEquals(40000, doc.getPageCropHeight(1));
    }

    @Test
    public void damagedFileRebuildsItsObjectStreamEntries() throws Exception {
        // the catalog lives in object stream 2; startxref points past the xref stream (object 3)
        byte[] objData = TestPdf.latin1("1 0 << /Type /Catalog /Pages 4 0 R >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(TestPdf.latin1("%PDF-1.5\n"));
        int off2 = out.size();
        out.write(TestPdf.latin1("2 0 obj\n<< /Type /ObjStm /N 1 /First 4 /Length " + objData.length + " >>\nstream\n"));
        out.write(objData);
        out.write(TestPdf.latin1("\nendstream\nendobj\n"));
        int off4 = out.size();
        out.write(TestPdf.latin1("4 0 obj\n<< /Type /Pages /Kids [5 0 R] /Count 1 >>\nendobj\n"));
        int off5 = out.size();
        out.write(TestPdf.latin1("5 0 obj\n<< /Type /Page /Parent 4 0 R /MediaBox [0 0 300 400] >>\nendobj\n"));
        int off3 = out.size();
        // Same row layout as above but unfiltered, so the /Length below is the raw 6 rows of 4
        // bytes.
        byte[] xref = {
            0, 0, 0, (byte) 255,
            2, 0, 2, 0,
            1, (byte) (off2 >> 8), (byte) off2, 0,
            1, (byte) (off3 >> 8), (byte) off3, 0,
            1, (byte) (off4 >> 8), (byte) off4, 0,
            1, (byte) (off5 >> 8), (byte) off5, 0 };
        out.write(TestPdf.latin1("3 0 obj\n<< /Type /XRef /Size 6 /W [1 2 1] /Root 1 0 R /Length " + xref.length
                + " >>\nstream\n"));
        out.write(xref);
        // off3 + 7 lands just after the 7 characters of "3 0 obj", where no xref starts, so the
        // table is rebuilt by scanning; the rebuild still has to map object 1 into object stream 2
        // for /Root to resolve.
        out.write(TestPdf.latin1("\nendstream\nendobj\nstartxref\n" + (off3 + 7) + "\n%%EOF\n"));
        PDFDoc doc = open(out.toByteArray());
        assertEquals(1, doc.getNumPages());
        assertEquals(40000, doc.getPageCropHeight(1));
    }
}
