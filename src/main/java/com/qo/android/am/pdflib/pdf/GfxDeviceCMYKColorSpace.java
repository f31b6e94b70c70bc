/*
 * Converts four-ink colours to RGB, to gray and to clipped CMYK with simple subtraction formulas.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * DeviceCMYK: cyan, magenta, yellow, black, converted to RGB as 1 - min(1, c + k) and so on.
 */
class GfxDeviceCMYKColorSpace extends GfxColorSpace {

    int getMode() {
        return csDeviceCMYK;
    }

    int getNComps() {
        return 4;
    }

    GfxRGB getRGB(GfxColor color) {
        int k = color.c[3];
        // Each channel is 1 minus the ink plus black, clipped: c = 0.5 and k = 0.25 give red 0.25,
        // and any c + k above 1 gives 0.
        return new GfxRGB(clip01(GfxColor.gfxColorComp1 - (color.c[0] + k)),
                clip01(GfxColor.gfxColorComp1 - (color.c[1] + k)),
                clip01(GfxColor.gfxColorComp1 - (color.c[2] + k)));
    }

    GfxCMYK getCMYK(GfxColor color) {
        return new GfxCMYK(clip01(color.c[0]), clip01(color.c[1]), clip01(color.c[2]), clip01(color.c[3]));
    }

    /** Black: c = m = y = 0, k = 1. */
    GfxColor getDefaultColor() {
        GfxColor color = new GfxColor();
        color.c[3] = GfxColor.gfxColorComp1;
        return color;
    }

    int getGray(GfxColor color) {
        // Subtracts black and the weighted inks from white, and the + 0.5 rounds the fixed-point
        // result; pure cyan gives 65536 - 19660.8 + 0.5, truncated to 45875.
        return clip01((int) (GfxColor.gfxColorComp1 - color.c[3] - 0.3 * color.c[0] - 0.59 * color.c[1]
                - 0.11 * color.c[2] + 0.5));
    }
}
