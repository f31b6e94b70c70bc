/*
 * Decodes the sample's 2 by 2 image through EncImageObj into a Bitmap, then draws a path and that
 * image into a PageBitmapObj and reads pixels back. Robolectric's native graphics mode lets the
 * Bitmap and Path calls produce real pixels for getPixel to check.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.qo.android.am.pdflib.render.ColorMode;
import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PageBitmapObj;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's image decoded from its stream, and render objects drawn into the page bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBitmapTest {

    @Test
    public void imageAndPathIntoThePageBitmap() throws Exception {
        byte[] data = OpenDocumentTest.sample().bytes();
        PDFDoc doc = new PDFDoc(new MemStream(data, 0, data.length, null), null, null, null);
        PDFDict xobjects = (PDFDict) doc.getCatalog().getPage(1).getResourceDict().lookup("/XObject");
        PDFStream img = (PDFStream) xobjects.lookup("/Im1");
        // 8 bits a component in DeviceRGB matches the image dictionary's /BitsPerComponent and
        // /ColorSpace.
        GfxImageColorMap colorMap = new GfxImageColorMap(8, null, new GfxDeviceRGBColorSpace());
        EncImageObj enc = new EncImageObj(img, 2, 2, colorMap, null, false, false, ImageObj.RM_NONE, null, 0, 0);
        EncodedImage encoded = enc.makeEncodedImage(null, 50, 50, 1, 1, 0, 0);
        enc.setEncodedImage(encoded);
        Bitmap pixels = enc.getBitmap();
        assertNotNull(pixels);
        // red, green / blue, yellow, row 0 first
        assertEquals(Color.RED, pixels.getPixel(0, 0));
        assertEquals(Color.GREEN, pixels.getPixel(1, 0));
        assertEquals(Color.BLUE, pixels.getPixel(0, 1));
        assertEquals(Color.YELLOW, pixels.getPixel(1, 1));
        // the compressed copy gives the same pixels after the decoded one is dropped
        enc.clearEncodedImage();
        assertEquals(Color.BLUE, enc.getBitmap().getPixel(0, 1));

        // a page of 612 x 792 points drawn at a third of its size: 204 x 264 pixels
        PageBitmapObj page = new PageBitmapObj();
        // 204 * 264 is the pixel count of a 612 by 792 point page at a third of its size, and the
        // page size is given in hundredths of a point.
        page.adjustBitmapSize(1, 204 * 264, 61200, 79200, new ColorMode());
        assertEquals(204, page.getWidth());
        Path square = new Path();
        square.addRect(300, 300, 400, 400, Path.Direction.CW);
        // The square covers 300 to 400 in page units, pixels 100 to 133 at a third, so pixel 116
        // is inside it; 0x0000ff is its blue.
        PathObj path = new PathObj(new XYRect(300, 300, 100, 100), 0x0000ff, 1f, square, 1, 1, null, null, null);
        // The matrix is in hundredths: 12000 scales the unit image to 120 and 6000 moves it to 60,
        // so it covers pixels 20 to 60 and each of its four pixels fills a 20 pixel quarter.
        ImageObj image = new ImageObj(new XYRect(60, 60, 120, 120), 60, 60, enc, new int[] { 12000, 0, 0, 12000, 6000, 6000 }, null, null, null);
        Vector objs = new Vector();
        objs.addElement(path);
        objs.addElement(image);
        page.render(objs);
        Bitmap bm = page.getPageBitmap();
        // (5, 5) lies outside both objects and keeps the bitmap's white background.
        assertEquals(Color.WHITE, bm.getPixel(5, 5));
        assertEquals(Color.BLUE, bm.getPixel(116, 116));
        // the image's top left quarter (red) at user 60..120, pixels 20..40
        assertEquals(Color.RED, bm.getPixel(28, 28));
        assertEquals(Color.YELLOW, bm.getPixel(52, 52));
    }
}
