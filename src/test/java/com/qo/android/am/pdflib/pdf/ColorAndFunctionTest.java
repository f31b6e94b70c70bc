package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Colour spaces and functions as a page's resources name them. */
@RunWith(RobolectricTestRunner.class)
public class ColorAndFunctionTest {

    private static PDFDict resources(String dict, String... streams) throws Exception {
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 10 10] /Resources 4 0 R >>");
        pdf.add(dict);
        for (String s : streams) {
            int sp = s.indexOf('|');
            pdf.addStream(s.substring(0, sp), TestPdf.latin1(s.substring(sp + 1)));
        }
        byte[] data = pdf.bytes();
        PDFDoc doc = new PDFDoc(new MemStream(data, 0, data.length, null), null, null, null);
        return doc.getCatalog().getPage(1).getResourceDict();
    }

    private static int[] rgb(GfxColorSpace cs, double... comps) {
        GfxColor c = new GfxColor();
        for (int i = 0; i < comps.length; ++i) {
            c.c[i] = GfxColor.dblToCol(comps[i]);
        }
        GfxRGB v = cs.getRGB(c);
        return new int[] { GfxColor.colToByte(v.r), GfxColor.colToByte(v.g), GfxColor.colToByte(v.b) };
    }

    @Test
    public void colorSpaces() throws Exception {
        PDFDict res = resources("<< /ColorSpace << /Idx [/Indexed /DeviceRGB 1 <ff000000ff00>]"
                + " /Sep [/Separation /Spot /DeviceCMYK << /FunctionType 2 /Domain [0 1] /C0 [0 0 0 0] /C1 [0 1 1 0] /N 1 >>]"
                + " /Bad [/NoSuchSpace] >> >>");
        PDFDict spaces = (PDFDict) res.lookup("/ColorSpace");
        assertEquals("[255, 255, 255]", java.util.Arrays.toString(rgb(GfxColorSpace.parse("/DeviceGray"), 1)));
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(rgb(GfxColorSpace.parse("/DeviceCMYK"), 0, 0, 0, 1)));
        assertEquals("[0, 255, 255]", java.util.Arrays.toString(rgb(GfxColorSpace.parse("/DeviceCMYK"), 1, 0, 0, 0)));
        // index 1 of the table is green
        GfxColorSpace idx = GfxColorSpace.parse(spaces.lookup("/Idx"));
        assertEquals("[0, 255, 0]", java.util.Arrays.toString(rgb(idx, 1)));
        // full tint of the spot colour is magenta + yellow = red
        GfxColorSpace sep = GfxColorSpace.parse(spaces.lookup("/Sep"));
        assertEquals("[255, 0, 0]", java.util.Arrays.toString(rgb(sep, 1)));
        assertEquals("[255, 255, 255]", java.util.Arrays.toString(rgb(sep, 0)));
        assertNull(GfxColorSpace.parse(spaces.lookup("/Bad")));
    }

    @Test
    public void functions() throws Exception {
        PDFDict res = resources("<< /F2 << /FunctionType 2 /Domain [0 1] /C0 [0] /C1 [10] /N 2 >>"
                + " /F3 << /FunctionType 3 /Domain [0 1] /Bounds [0.5] /Encode [0 1 0 1]"
                + "   /Functions [<< /FunctionType 2 /Domain [0 1] /C0 [0] /C1 [1] /N 1 >>"
                + "               << /FunctionType 2 /Domain [0 1] /C0 [5] /C1 [6] /N 1 >>] >>"
                + " /F0 5 0 R /F4 6 0 R >>",
                "/FunctionType 0 /Domain [0 1] /Range [0 1] /Size [3] /BitsPerSample 8|\u0000\u00ff\u0000",
                "/FunctionType 4 /Domain [0 1 0 1] /Range [0 10]|{ 2 copy gt { pop } { exch pop } ifelse 10 mul }");
        double[] out = new double[1];
        Function.parse(res.lookup("/F2")).transform(new double[] { 0.5 }, out);
        assertEquals(2.5, out[0], 1e-9);
        Function f3 = Function.parse(res.lookup("/F3"));
        f3.transform(new double[] { 0.25 }, out);
        assertEquals(0.5, out[0], 1e-9);
        f3.transform(new double[] { 0.75 }, out);
        assertEquals(5.5, out[0], 1e-9);
        // samples 0, 1, 0: linear between them
        Function f0 = Function.parse(res.lookup("/F0"));
        f0.transform(new double[] { 0.25 }, out);
        assertEquals(0.5, out[0], 1e-9);
        f0.transform(new double[] { 2 }, out);
        assertEquals(0, out[0], 1e-9);
        // max of the two inputs, times 10
        Function f4 = Function.parse(res.lookup("/F4"));
        f4.transform(new double[] { 0.2, 0.7 }, out);
        assertEquals(7, out[0], 1e-9);
        f4.transform(new double[] { 0.9, 0.1 }, out);
        assertEquals(9, out[0], 1e-9);
    }
}
