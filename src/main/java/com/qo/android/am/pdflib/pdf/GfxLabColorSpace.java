/*
 * Holds Lab values in their own units (L from 0 to 100, a and b within the parsed ranges). It
 * converts them to RGB by inverting the CIE lightness function and applying an XYZ-to-RGB matrix.
 * parse reads only the white point and the ranges from the dictionary and keeps the defaults for
 * anything missing or malformed. CMYK and gray are both derived from the RGB result, so every
 * conversion runs getRGB first.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CIE L*a*b* with a white point and ranges for a* and b*; converted to RGB through XYZ (sRGB
 * primaries, no gamma).
 */
class GfxLabColorSpace extends GfxColorSpace {

    /**
     * Defaults used when /WhitePoint is missing or does not have three elements.
     */
    private double whiteX = 1;
    private double whiteY = 1;
    private double whiteZ = 1;
    /**
     * Defaults used when /Range is missing or does not have four elements.
     */
    private double aMin = -100;
    private double aMax = 100;
    private double bMin = -100;
    private double bMax = 100;

    /** [/Lab << /WhitePoint [x y z] /Range [amin amax bmin bmax] >>] */
    static GfxColorSpace parse(PDFArray a) {
        GfxLabColorSpace cs = new GfxLabColorSpace();
        Object d = a.get(1);
        if (!(d instanceof PDFDict)) {
            PDFError.error(-1, "Bad Lab color space");
            return null;
        }
        Object wp = ((PDFDict) d).lookup("/WhitePoint");
        if (wp instanceof PDFArray && ((PDFArray) wp).getLength() == 3) {
            // num keeps the default for any element that is not a number, so a partly bad array
            // still sets its numeric entries.
            cs.whiteX = num(((PDFArray) wp).get(0), 1);
            cs.whiteY = num(((PDFArray) wp).get(1), 1);
            cs.whiteZ = num(((PDFArray) wp).get(2), 1);
        }
        Object r = ((PDFDict) d).lookup("/Range");
        if (r instanceof PDFArray && ((PDFArray) r).getLength() == 4) {
            cs.aMin = num(((PDFArray) r).get(0), -100);
            cs.aMax = num(((PDFArray) r).get(1), 100);
            cs.bMin = num(((PDFArray) r).get(2), -100);
            cs.bMax = num(((PDFArray) r).get(3), 100);
        }
        return cs;
    }

    private static double num(Object o, double dflt) {
        return o instanceof Number ? ((Number) o).doubleValue() : dflt;
    }

    int getMode() {
        return csLab;
    }

    int getNComps() {
        return 3;
    }

    GfxColor getDefaultColor() {
        GfxColor color = new GfxColor();
        // L stays 0, and a and b take 0 clamped into their ranges: with an a range of 10..50, a
        // starts at 10.
        color.c[1] = GfxColor.dblToCol(Math.max(aMin, Math.min(0, aMax)));
        color.c[2] = GfxColor.dblToCol(Math.max(bMin, Math.min(0, bMax)));
        return color;
    }

    double[] getDefaultDecodeLow(int maxImgPixel) {
        // L decodes from 0 and a and b from their minimums, so an image sample spans each
        // component's full range.
        return new double[] { 0, aMin, bMin };
    }

    double[] getDefaultDecodeRange(int maxImgPixel) {
        return new double[] { 100, aMax - aMin, bMax - bMin };
    }

    private static double g(double t) {
        // Inverse of the CIE lightness function, with a straight segment below 6/29 whose slope
        // 108/841 equals 3 * (6/29)^2.
        return t >= 6.0 / 29.0 ? t * t * t : 108.0 / 841.0 * (t - 4.0 / 29.0);
    }

    GfxRGB getRGB(GfxColor color) {
        // With the default white point, L = 100 and a = b = 0 give l = 1 and x = y = z = 1, hence
        // red 1.2048 clipped to 1, green 0.9483 and blue 0.9088.
        double l = (GfxColor.colToDbl(color.c[0]) + 16) / 116;
        double x = whiteX * g(l + GfxColor.colToDbl(color.c[1]) / 500);
        double y = whiteY * g(l);
        double z = whiteZ * g(l - GfxColor.colToDbl(color.c[2]) / 200);
        double r = 3.240449 * x - 1.537136 * y - 0.498531 * z;
        double gg = -0.969265 * x + 1.876011 * y + 0.041556 * z;
        double b = 0.055643 * x - 0.204026 * y + 1.057229 * z;
        return new GfxRGB(clip01(GfxColor.dblToCol(r)), clip01(GfxColor.dblToCol(gg)), clip01(GfxColor.dblToCol(b)));
    }

    GfxCMYK getCMYK(GfxColor color) {
        GfxColor rgb = new GfxColor();
        GfxRGB v = getRGB(color);
        rgb.c[0] = v.r;
        rgb.c[1] = v.g;
        rgb.c[2] = v.b;
        // Reuses the RGB-to-CMYK rule on the converted colour.
        return new GfxDeviceRGBColorSpace().getCMYK(rgb);
    }

    int getGray(GfxColor color) {
        GfxRGB v = getRGB(color);
        // The same weighted luminance as DeviceRGB, applied to the clipped RGB.
        return clip01((int) (0.3 * v.r + 0.59 * v.g + 0.11 * v.b + 0.5));
    }
}
