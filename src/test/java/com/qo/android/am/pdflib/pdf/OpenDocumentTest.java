/*
 * Opens whole files through CpdfInfo and checks page counts, sizes, rotation and the Info title.
 * It also checks the exceptions that set apart a damaged file, a missing one and one that needs a
 * password. sample builds the two-page document that the render tests in this package load as
 * well, so changing its objects moves their expected pixels.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Engine side: a PDF opens, a damaged one fails with DamagedException, a password one
 * needs its password. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two pages: text, a line and a filled square, a 2x2 RGB image; a title and an outline. */
    static TestPdf sample() {
        // Objects are numbered in the order added, 1 to 11, which every n 0 R below relies on.
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R /Outlines 8 0 R >>");
        // The page tree node carries MediaBox and Resources, so both pages inherit them instead of
        // declaring their own.
        pdf.add("<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792]"
                + " /Resources << /Font << /F1 5 0 R >> /XObject << /Im1 7 0 R >> >> >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /Contents 10 0 R /Rotate 90 >>");
        pdf.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        pdf.addStream("/Filter /FlateDecode", TestPdf.deflate(TestPdf.latin1(
                "BT /F1 24 Tf 72 700 Td (Hello World) Tj ET\n0 0 1 RG 4 w 72 600 m 300 600 l S\n"
                + "1 0 0 rg 100 400 100 100 re f\nq 50 0 0 50 300 300 cm /Im1 Do Q\n")));
        // Twelve bytes for 2 by 2 pixels of 3 components: red, green, blue, yellow in row order.
        pdf.addStream("/Type /XObject /Subtype /Image /Width 2 /Height 2 /ColorSpace /DeviceRGB"
                + " /BitsPerComponent 8 /Filter /FlateDecode", TestPdf.deflate(new byte[] {
                    (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, 0 }));
        pdf.add("<< /Type /Outlines /First 9 0 R /Last 9 0 R /Count 1 >>");
        pdf.add("<< /Title (Chapter 1) /Parent 8 0 R /Dest [3 0 R /Fit] >>");
        pdf.addStream("", TestPdf.latin1("BT /F1 18 Tf 72 700 Td (Second page) Tj ET"));
        pdf.add("<< /Title (Sample) >>");
        // The Info dictionary is reached only through the trailer, so getTitle depends on this
        // entry.
        pdf.trailer("/Info 11 0 R");
        return pdf;
    }

    @Test
    public void opensPagesAndInfo() throws Exception {
        File f = sample().writeTo(tmp.getRoot(), "sample.pdf");
        CpdfInfo info = new CpdfInfo(null);
        info.loadFile(f.getPath());
        assertEquals(2, info.getNumPages());
        // sizes in hundredths of a point, inherited from the page tree
        assertEquals(61200, info.getPageWidth(1));
        // Page 2 is rotated 90 degrees yet its height stays 79200, so these getters report the
        // unrotated MediaBox.
        assertEquals(79200, info.getPageHeight(2));
        assertEquals(90, info.getPageRotation(2));
        assertEquals("Sample", info.getTitle());
        // A page number past the count throws BadPageNumException instead of returning a size.
        try {
            info.getPageWidth(3);
            fail("page 3 of 2");
        } catch (BadPageNumException expected) {
        }
        info.close();
    }

    @Test
    public void damagedFiles() throws Exception {
        File garbage = tmp.newFile("garbage.pdf");
        Files.write(garbage.toPath(), TestPdf.latin1("this is not a PDF at all\n"));
        // One CpdfInfo is reused for every load below, so each loadFile must replace what the
        // previous one left.
        CpdfInfo info = new CpdfInfo(null);
        try {
            info.loadFile(garbage.getPath());
            fail("opened a file that is no PDF");
        } catch (DamagedException expected) {
        }

        // a wrong startxref offset: the xref table is rebuilt from the objects
        String good = new String(sample().bytes(), "ISO-8859-1");
        int at = good.lastIndexOf("startxref");
        File broken = tmp.newFile("broken.pdf");
        // Keeps every object and the xref table but points startxref at offset 77, where no xref
        // starts, so opening must rebuild the table by scanning and still find the trailer's
        // /Info.
        Files.write(broken.toPath(), TestPdf.latin1(good.substring(0, at) + "startxref\n77\n%%EOF\n"));
        info.loadFile(broken.getPath());
        assertEquals(2, info.getNumPages());
        assertEquals("Sample", info.getTitle());

        // a PDF header and nothing readable after it
        File empty = tmp.newFile("empty.pdf");
        // Object 1 is an empty dictionary and there is no xref or trailer, so no catalog can be
        // found and the load fails as damaged.
        Files.write(empty.toPath(), TestPdf.latin1("%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n"));
        try {
            info.loadFile(empty.getPath());
            fail("opened a PDF without catalog");
        } catch (DamagedException expected) {
        }

        try {
            // A path that does not exist raises OpenFileException, not DamagedException, so
            // callers can tell the two apart.
            info.loadFile(new File(tmp.getRoot(), "missing.pdf").getPath());
            fail("opened a missing file");
        } catch (OpenFileException expected) {
        }
    }

    @Test
    public void passwordProtected() throws Exception {
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>");
        // Encrypts with user password secret and owner password owner, so objects added after this
        // are written already encrypted through encData and encString.
        pdf.encrypt("secret", "owner", -4);
        // next() is the number the next added object will get, here the content stream 4 that the
        // page names, so the Info dictionary after it is next() + 1; the number is needed before
        // the object exists because its string is encrypted under it.
        int info = pdf.next() + 1;
        // encData takes the number the stream is about to get, since PDF encryption keys each
        // object by its number.
        pdf.addStream("", pdf.encData(pdf.next(), TestPdf.latin1("BT ET")));
        pdf.add("<< /Title " + pdf.encString(info, "Locked") + " >>");
        pdf.trailer("/Info " + info + " 0 R");
        File f = pdf.writeTo(tmp.getRoot(), "locked.pdf");

        CpdfInfo doc = new CpdfInfo(null);
        try {
            doc.loadFile(f.getPath());
            fail("opened without the password");
        } catch (EncryptedException expected) {
        }
        try {
            doc.loadFileWithPassword(f.getPath(), "wrong");
            fail("opened with a wrong password");
        } catch (EncryptedException expected) {
        }
        // The user password opens the file and decrypts the title, which shows the earlier failure
        // came from the wrong password, not from the file.
        doc.loadFileWithPassword(f.getPath(), "secret");
        assertEquals(1, doc.getNumPages());
        assertEquals(20000, doc.getPageWidth(1));
        assertEquals("Locked", doc.getTitle());
        assertTrue(doc.okToPrint());

        // The owner password opens the same file too, reusing doc.
        doc.loadFileWithPassword(f.getPath(), "owner");
        assertEquals("Locked", doc.getTitle());
    }
}
