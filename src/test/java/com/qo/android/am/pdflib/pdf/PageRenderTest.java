/*
 * Drives the viewer's full path on files written to disk: CpdfRender loads the document, a loader
 * thread interprets page 1's content into render objects, and PageBitmapObj draws them at a third
 * of the page size. Progress arrives through a PDFObserver that records each state, and the tests
 * poll that list for PAGE_LOADED before reading the objects. Expected pixels are page coordinates
 * divided by 3, with y taken from the top as 792 - y. The last two tests run small one-page
 * documents through the same path.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.qo.android.am.pdflib.render.ColorMode;
import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.PageBitmapObj;
import com.qo.android.am.pdflib.render.TextObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Page 1 of a PDF read through CpdfRender and the content interpreter, drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRenderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pageOneRendersTextDrawingAndImage() throws Exception {
        File f = OpenDocumentTest.sample().writeTo(tmp.getRoot(), "sample.pdf");
        // A synchronized list, because pdfUpdate is called from the loader thread while the test
        // thread reads the list.
        final List<Integer> updates = java.util.Collections.synchronizedList(new ArrayList<Integer>());
        PDFObserver observer = new PDFObserver() {
            public boolean pdfCancelled() {
                return false;
            }

            public synchronized void pdfUpdate(int state, int data) {
                updates.add(state);
            }
        };
        CpdfRender render = new CpdfRender(0, 0, 0, 0, false, new ColorMode());
        render.loadFile(f.getPath(), null, observer);
        // DOC_LOADED is already recorded when loadFile returns, so the document itself loads on
        // the calling thread.
        assertTrue(updates.contains(PDFObserver.DOC_LOADED));
        assertEquals(2, render.getCachedNumPages());

        // the loader thread reads the page's contents at 72 dpi (one unit a point)
        render.loadPdfPage(1, 72, 72, 72, 72, 612, 792, false, false, false);
        // The page loads on another thread, so the test waits up to 20 seconds in 50 ms steps; if
        // PAGE_LOADED never comes, the checks below fail on whatever objects exist by then.
        long end = System.currentTimeMillis() + 20000;
        while (!updates.contains(PDFObserver.PAGE_LOADED) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Vector objs = render.getObjs(1, false);
        StringBuilder text = new StringBuilder();
        for (Object o : objs) {
            if (o instanceof TextObj) {
                // All TextObj buffers are joined in list order, and the trim drops spacing around
                // the single line.
                text.append(((TextObj) o).getStringBuffer());
            }
        }
        assertEquals("Hello World", text.toString().trim());

        // 612 x 792 points at a third of their size
        PageBitmapObj page = new PageBitmapObj();
        page.adjustBitmapSize(1, 204 * 264, 61200, 79200, new ColorMode());
        page.render(objs);
        Bitmap bm = page.getPageBitmap();
        assertEquals(Color.WHITE, bm.getPixel(5, 5));
        // the red square: x 100..200, y 292..392 from the top
        assertEquals(Color.RED, bm.getPixel(50, 110));
        // the image (50 x 50 at 300, 300): its top left quarter is red, its bottom right yellow
        assertEquals(Color.RED, bm.getPixel(103, 150));
        // The image spans x 300 to 350 and y 442 to 492 from the top, pixels 100 to 117 and 147 to
        // 164; its bottom right quarter starts at pixels 108 and 156, so (113, 161) is yellow and
        // (103, 150) in the top left quarter is red.
        assertEquals(Color.YELLOW, bm.getPixel(113, 161));
        // the blue line along y = 600 (192 from the top)
        int line = bm.getPixel(60, 64);
        // The 4 unit line is only about 1.3 pixels thick, so edge blending is allowed: the check
        // asks for strong blue and weak red instead of exactly Color.BLUE.
        assertTrue(Color.blue(line) > 200 && Color.red(line) < 128);
        // the text's glyphs mark the band above its baseline (y 700, 92 from the top)
        int dark = 0;
        // Rows 22 to 30 lie just above pixel 30.7, the baseline's 92 points from the top divided
        // by 3; the columns start at x 72 / 3 = 24, and any pixel with red below 128 counts as
        // ink.
        for (int y = 22; y < 31; y++) {
            for (int x = 24; x < 70; x++) {
                if (Color.red(bm.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("text drawn: " + dark, dark > 20);
        render.close();
    }

    /** Page 1 (612 x 792 points) as the viewer loads and draws it, at a third of its size. */
    private Bitmap pageOne(TestPdf pdf, String name) throws Exception {
        File f = pdf.writeTo(tmp.getRoot(), name);
        final List<Integer> updates = java.util.Collections.synchronizedList(new ArrayList<Integer>());
        PDFObserver observer = new PDFObserver() {
            public boolean pdfCancelled() {
                return false;
            }

            public synchronized void pdfUpdate(int state, int data) {
                updates.add(state);
            }
        };
        CpdfRender render = new CpdfRender(0, 0, 0, 0, false, new ColorMode());
        render.loadFile(f.getPath(), null, observer);
        // The same 72 dpi load as in the test above, for a 612 by 792 point page.
        render.loadPdfPage(1, 72, 72, 72, 72, 612, 792, false, false, false);
        long end = System.currentTimeMillis() + 20000;
        while (!updates.contains(PDFObserver.PAGE_LOADED) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        PageBitmapObj page = new PageBitmapObj();
        page.adjustBitmapSize(1, 204 * 264, 61200, 79200, new ColorMode());
        page.render(render.getObjs(1, false));
        // The render is closed before the bitmap is returned; the bitmap belongs to the
        // PageBitmapObj, and the callers read it after this.
        render.close();
        return page.getPageBitmap();
    }

    private static TestPdf page(String resources, String contents) {
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        // The page built here is object 3 with its contents in object 4, so the first object a
        // test adds afterwards is number 5, matching the 5 0 R in its resources.
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << " + resources + " >> /Contents 4 0 R >>");
        pdf.addStream("", TestPdf.latin1(contents));
        return pdf;
    }

    @Test
    public void aFormThatLeavesASaveOpenDoesNotClipWhatFollows() throws Exception {
        // the form's q has no Q; the square after it is drawn outside the form's box
        TestPdf pdf = page("/XObject << /Fm1 5 0 R >>", "/Fm1 Do 1 0 0 rg 300 300 90 90 re f");
        // The form's BBox clips its own drawing to 0 to 50; its unmatched q must be closed off
        // when Do returns, or that clip would still cover the square drawn next.
        pdf.addStream("/Type /XObject /Subtype /Form /BBox [0 0 50 50]", TestPdf.latin1("q 0 0 1 rg 0 0 50 50 re f"));
        Bitmap bm = pageOne(pdf, "form.pdf");
        // the form's blue box at the bottom left, the red square at 100..130, 134..164 from the top
        assertEquals(Color.BLUE, bm.getPixel(5, 259));
        assertEquals(Color.RED, bm.getPixel(115, 150));
    }

    @Test
    public void aCmykJpegImageKeepsItsColours() throws Exception {
        // a four-component JPEG stored inverted, as Photoshop writes CMYK, with the /Decode that
        // turns it back: red (c 0, m 1, y 1, k 0)
        java.awt.image.WritableRaster raster = java.awt.image.Raster.createBandedRaster(
                java.awt.image.DataBuffer.TYPE_BYTE, 16, 16, 4, null);
        // Read through the inverting /Decode below, 255, 0, 0, 255 becomes 0, 1, 1, 0 in c, m, y,
        // k.
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                raster.setPixel(x, y, new int[] { 255, 0, 0, 255 });
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(jpeg)) {
            writer.setOutput(ios);
            // ImageIO writes the four bands as a four-component JPEG, which DCTDecode has to hand
            // back as four components for DeviceCMYK.
            writer.write(new IIOImage(raster, null, null));
        }
        // The image is scaled to 90 units at (300, 300), pixels 100 to 130 across and 134 to 164
        // down, so (115, 150) samples its middle.
        TestPdf pdf = page("/XObject << /Im1 5 0 R >>", "q 90 0 0 90 300 300 cm /Im1 Do Q");
        pdf.addStream("/Type /XObject /Subtype /Image /Width 16 /Height 16 /ColorSpace /DeviceCMYK /BitsPerComponent 8"
                + " /Decode [1 0 1 0 1 0 1 0] /Filter /DCTDecode", jpeg.toByteArray());
        int px = pageOne(pdf, "cmyk.pdf").getPixel(115, 150);
        // Loose bounds, because JPEG coding and the CMYK to RGB step shift the channels slightly;
        // the pixel in hex is the failure message.
        assertTrue(Integer.toHexString(px), Color.red(px) > 230 && Color.green(px) < 25 && Color.blue(px) < 25);
    }
}
