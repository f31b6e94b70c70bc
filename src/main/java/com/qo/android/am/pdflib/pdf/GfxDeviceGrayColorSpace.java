/*
 * Treats its one component as a gray level and maps it to equal RGB channels, to black ink alone,
 * or to itself.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * DeviceGray (CalGray reads as it too): one component, 0 black, 1 white.
 */
class GfxDeviceGrayColorSpace extends GfxColorSpace {

    int getMode() {
        return csDeviceGray;
    }

    int getNComps() {
        return 1;
    }

    GfxRGB getRGB(GfxColor color) {
        int g = clip01(color.c[0]);
        return new GfxRGB(g, g, g);
    }

    GfxCMYK getCMYK(GfxColor color) {
        // Black ink is the inverse of the level: gray 0.25 gives k = 0.75, and a level above 1
        // gives k = 0.
        return new GfxCMYK(0, 0, 0, clip01(GfxColor.gfxColorComp1 - color.c[0]));
    }

    int getGray(GfxColor color) {
        return clip01(color.c[0]);
    }
}
