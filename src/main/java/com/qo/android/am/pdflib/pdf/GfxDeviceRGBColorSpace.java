/*
 * Treats three components as red, green and blue: passes them through clipped, derives CMYK by
 * inverting them, and derives gray as luminance.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * DeviceRGB (CalRGB reads as it too): red, green, blue.
 */
class GfxDeviceRGBColorSpace extends GfxColorSpace {

    int getMode() {
        return csDeviceRGB;
    }

    int getNComps() {
        return 3;
    }

    GfxRGB getRGB(GfxColor color) {
        return new GfxRGB(clip01(color.c[0]), clip01(color.c[1]), clip01(color.c[2]));
    }

    GfxCMYK getCMYK(GfxColor color) {
        int c = clip01(GfxColor.gfxColorComp1 - color.c[0]);
        int m = clip01(GfxColor.gfxColorComp1 - color.c[1]);
        int y = clip01(GfxColor.gfxColorComp1 - color.c[2]);
        // Moves the part the inks share into black: r = g = b = 0.25 gives c = m = y = 0.75, so
        // the result is (0, 0, 0, 0.75).
        int k = Math.min(c, Math.min(m, y));
        return new GfxCMYK(c - k, m - k, y - k, k);
    }

    /** The luminance 0.3 r + 0.59 g + 0.11 b. */
    int getGray(GfxColor color) {
        // The + 0.5 rounds the fixed-point sum before truncation.
        return clip01((int) (0.3 * color.c[0] + 0.59 * color.c[1] + 0.11 * color.c[2] + 0.5));
    }
}
