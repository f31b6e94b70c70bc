/*
 * Holds three fixed-point components that the colour spaces' getRGB methods return; the fields are
 * set directly and not range-checked.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * An RGB colour, each component in 16.16 fixed point (GfxColor.gfxColorComp1 is full).
 */
class GfxRGB {

    int r;
    int g;
    int b;

    GfxRGB() {
    }

    GfxRGB(int rA, int gA, int bA) {
        r = rA;
        g = gA;
        b = bA;
    }
}
