/*
 * Maps n tint values into another colour space through a function and lets that space do every
 * conversion. parse reads the colorant names only to count them, then builds the alternate space
 * recursively and the function. Every getRGB, getCMYK and getGray call reruns the function through
 * toAlt; no result is cached.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * DeviceN: n tint components, turned into a colour of the alternate space by a function.
 */
class GfxDeviceNColorSpace extends GfxColorSpace {

    private int nComps;
    private GfxColorSpace alt;
    private Function func;

    GfxDeviceNColorSpace(int nCompsA, GfxColorSpace altA, Function funcA) {
        nComps = nCompsA;
        alt = altA;
        func = funcA;
    }

    /** [/DeviceN [names] alternateSpace tintTransform attributes?] */
    static GfxColorSpace parse(PDFArray a) {
        // The optional fifth element (attributes) is accepted but not read.
        if (a.getLength() != 4 && a.getLength() != 5) {
            PDFError.error(-1, "Bad DeviceN color space");
            return null;
        }
        Object names = a.get(1);
        GfxColorSpace alt = GfxColorSpace.parse(a.get(2));
        Function func = Function.parse(a.get(3));
        // All three parts are checked together; a failed nested parse has already reported its own
        // error by this point.
        if (!(names instanceof PDFArray) || alt == null || func == null) {
            PDFError.error(-1, "Bad DeviceN color space (names, alternate space or function)");
            return null;
        }
        // Counts the colorant names, capped at 32 because a GfxColor has no more slots.
        int n = Math.min(((PDFArray) names).getLength(), GfxColor.gfxColorMaxComps);
        return new GfxDeviceNColorSpace(n, alt, func);
    }

    int getMode() {
        return csDeviceN;
    }

    int getNComps() {
        return nComps;
    }

    /**
     * Starts every tint at full, 1.0, instead of the inherited all-zero colour.
     */
    GfxColor getDefaultColor() {
        GfxColor color = new GfxColor();
        for (int i = 0; i < nComps; ++i) {
            color.c[i] = GfxColor.gfxColorComp1;
        }
        return color;
    }

    private GfxColor toAlt(GfxColor color) {
        // The tints reach the function as plain doubles, with 0x10000 becoming 1.0.
        double[] in = new double[nComps];
        for (int i = 0; i < nComps; ++i) {
            in[i] = GfxColor.colToDbl(color.c[i]);
        }
        // Sized for the largest colour so that any function output up to 32 values fits; only the
        // first alt.getNComps values are kept.
        double[] out = new double[GfxColor.gfxColorMaxComps];
        func.transform(in, out);
        GfxColor c2 = new GfxColor();
        for (int i = 0; i < alt.getNComps(); ++i) {
            c2.c[i] = GfxColor.dblToCol(out[i]);
        }
        return c2;
    }

    GfxRGB getRGB(GfxColor color) {
        return alt.getRGB(toAlt(color));
    }

    GfxCMYK getCMYK(GfxColor color) {
        return alt.getCMYK(toAlt(color));
    }

    int getGray(GfxColor color) {
        return alt.getGray(toAlt(color));
    }
}
