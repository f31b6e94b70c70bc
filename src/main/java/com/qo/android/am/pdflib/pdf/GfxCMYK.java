/*
 * Holds four fixed-point ink amounts that the colour spaces' getCMYK methods fill in and return;
 * nothing here checks their range.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A CMYK colour, each component in 16.16 fixed point (GfxColor.gfxColorComp1 is full).
 */
class GfxCMYK {

    int c;
    int m;
    int y;
    int k;

    GfxCMYK() {
    }

    GfxCMYK(int cA, int mA, int yA, int kA) {
        c = cA;
        m = mA;
        y = yA;
        k = kA;
    }
}
