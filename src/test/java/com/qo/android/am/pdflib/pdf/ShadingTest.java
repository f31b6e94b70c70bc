/*
 * Builds a one-page PDF in memory whose resources name three shadings, opens it with PDFDoc over a
 * MemStream and passes each entry to GfxShading.parse. The axial result is sampled at its midpoint
 * and past its end, the mesh's vertices are read back, and an unknown type must parse to null.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shadings as a page's resources name them: an axial blend and a triangle mesh. */
@RunWith(RobolectricTestRunner.class)
public class ShadingTest {

    @Test
    public void axialAndMesh() throws Exception {
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] /Resources << /Shading << /Sh1 4 0 R /Sh2 5 0 R /Sh3 6 0 R >> >> >>");
        // Red at t=0 to blue at t=1 with exponent 1, so t=0.5 gives half red and half blue, which
        // colToByte is expected to turn into 128 each.
        pdf.add("<< /ShadingType 2 /ColorSpace /DeviceRGB /Coords [0 0 100 0] /Extend [true false]"
                + " /Function << /FunctionType 2 /Domain [0 1] /C0 [1 0 0] /C1 [0 0 1] /N 1 >> >>");
        // one triangle: flag, x, y (8 bits each, decoded to 0..100), r g b (8 bits)
        byte[] mesh = { 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, (byte) 255 };
        // With Decode 0 100 for x and y, a coordinate byte of 255 becomes 100; the three 6-byte
        // vertices are (0,0) red, (100,0) green and (0,100) blue, which the vertex 1 and vertex 2
        // assertions read.
        pdf.addStream("/ShadingType 4 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                + " /Decode [0 100 0 100 0 1 0 1 0 1]", mesh);
        pdf.add("<< /ShadingType 9 /ColorSpace /DeviceRGB >>");
        byte[] data = pdf.bytes();
        PDFDoc doc = new PDFDoc(new MemStream(data, 0, data.length, null), null, null, null);
        PDFDict shadings = (PDFDict) doc.getCatalog().getPage(1).getResourceDict().lookup("/Shading");

        GfxAxialShading axial = (GfxAxialShading) GfxShading.parse(shadings.lookup("/Sh1"));
        assertEquals(100f, axial.x1, 0);
        assertTrue(axial.extend0);
        GfxRGB mid = axial.getColorSpace().getRGB(axial.getColor(0.5));
        assertEquals(128, GfxColor.colToByte(mid.r));
        assertEquals(128, GfxColor.colToByte(mid.b));
        // t=2 lies past the domain [0 1]; the test expects the end colour, full blue.
        GfxRGB end = axial.getColorSpace().getRGB(axial.getColor(2));
        assertEquals(255, GfxColor.colToByte(end.b));

        GfxGouraudTriangleShading tri = (GfxGouraudTriangleShading) GfxShading.parse(shadings.lookup("/Sh2"));
        assertEquals(1, tri.getNTriangles());
        assertEquals(100f, tri.getTriangleX(0, 1), 0.01);
        assertEquals(100f, tri.getTriangleY(0, 2), 0.01);
        GfxRGB corner = tri.getColorSpace().getRGB(tri.getTriangleColor(0, 1));
        assertEquals(255, GfxColor.colToByte(corner.g));

        assertNull(GfxShading.parse(shadings.lookup("/Sh3")));
    }
}
