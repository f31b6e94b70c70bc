/*
 * Holds an x, y pair that GfxState produces by truncating a transformed point.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A point in the renderer's integer units (a transformed user-space point).
 */
class IPoint {

    int x;
    int y;

    IPoint(int xA, int yA) {
        x = xA;
        y = yA;
    }
}
