/*
 * Carries colour components as ints scaled so that 0x10000 means 1.0, and converts them to doubles
 * and to 0..255 bytes; every colour space in this package reads and writes its c array.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A colour in some colour space: up to 32 components in 16.16 fixed point (0x10000 is 1.0).
 */
class GfxColor implements Cloneable {

    static final int gfxColorMaxComps = 32;
    static final int gfxColorComp1 = 0x10000;

    /**
     * Always 32 slots whatever the space; a space uses only its first getNComps entries and leaves
     * the rest at 0.
     */
    int[] c = new int[gfxColorMaxComps];

    /**
     * Truncates toward zero, so 0.5 gives 0x8000 and a tiny negative value gives 0.
     */
    static int dblToCol(double x) {
        return (int) (x * gfxColorComp1);
    }

    static double colToDbl(int x) {
        return (double) x / gfxColorComp1;
    }

    static int colToByte(int x) {
        // Scales to 0..255 with rounding: 0x8000 gives (0x7F8000 + 0x8000) >> 16 = 128, and
        // 0x10000 gives 255.
        return (x * 255 + 0x8000) >> 16;
    }

    public Object clone() {
        // Copies all 32 slots into the new object's own array, so changing the clone never touches
        // the original.
        GfxColor color = new GfxColor();
        System.arraycopy(c, 0, color.c, 0, gfxColorMaxComps);
        return color;
    }
}
