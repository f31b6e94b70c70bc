/*
 * Turns a single tint value into a colour: the tint goes through a tint function, and the outputs
 * go to an alternate colour space that yields RGB, CMYK or gray. parse builds the space from a
 * four-element array. Every conversion passes through toAlt first.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Separation: one tint component, turned into a colour of the alternate space by a function.
 * The default colour is full tint.
 */
class GfxSeparationColorSpace extends GfxColorSpace {

    private String name;
    private GfxColorSpace alt;
    private Function func;

    GfxSeparationColorSpace(String nameA, GfxColorSpace altA, Function funcA) {
        name = nameA;
        alt = altA;
        func = funcA;
    }

    /** [/Separation name alternateSpace tintTransform] */
    static GfxColorSpace parse(PDFArray a) {
        // Any other length is an error and yields null rather than a partly built space.
        if (a.getLength() != 4) {
            PDFError.error(-1, "Bad Separation color space");
            return null;
        }
        Object name = a.get(1);
        GfxColorSpace alt = GfxColorSpace.parse(a.get(2));
        Function func = Function.parse(a.get(3));
        // The alternate space and the function are parsed before this check, so a failure in any
        // of the three parts gives the same single error.
        if (!(name instanceof String) || alt == null || func == null) {
            PDFError.error(-1, "Bad Separation color space (name, alternate space or function)");
            return null;
        }
        return new GfxSeparationColorSpace((String) name, alt, func);
    }

    int getMode() {
        return csSeparation;
    }

    int getNComps() {
        return 1;
    }

    String getName() {
        return name;
    }

    /** The /None colorant paints nothing. */
    boolean isNonMarking() {
        return name == "/None";
    }

    GfxColorSpace getAlt() {
        return alt;
    }

    Function getFunc() {
        return func;
    }

    GfxColor getDefaultColor() {
        GfxColor color = new GfxColor();
        color.c[0] = GfxColor.gfxColorComp1;
        return color;
    }

    /**
     * The tint goes to func as one double. Only as many outputs as the alternate space has
     * components are copied into c2, and the other entries are not set here. With a CMYK
     * alternate, for example, out[0..3] become c2.c[0..3].
     */
    private GfxColor toAlt(GfxColor color) {
        double[] in = { GfxColor.colToDbl(color.c[0]) };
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
