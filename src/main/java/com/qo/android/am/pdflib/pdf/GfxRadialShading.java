/*
 * Reads a type 3 shading dictionary into two circles, a parameter domain, colour functions and
 * extend flags, then evaluates colours along that parameter. parse checks Coords, applies
 * defaults, and hands the functions and the shared fields to readFuncs and init; it returns null
 * if any step fails. getColor clamps the parameter before evaluating the functions.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A radial shading (type 3): colours between the circle (x0, y0, r0) and the circle (x1, y1, r1),
 * parameter t0..t1, optionally extended past either circle.
 */
class GfxRadialShading extends GfxShading {

    float x0;
    float y0;
    float x1;
    float y1;
    float r0;
    float r1;
    float t0;
    float t1;
    Function[] funcs;
    int nFuncs;
    boolean extend0;
    boolean extend1;

    GfxRadialShading() {
        super(3);
    }

    static GfxRadialShading parse(PDFDict dict) {
        double[] coords = Function.numbers(dict.lookup("/Coords"));
        if (coords == null || coords.length != 6) {
            PDFError.error(-1, "Missing or invalid Coords in shading dictionary");
            return null;
        }
        GfxRadialShading s = new GfxRadialShading();
        // Coords are ordered x0, y0, r0, x1, y1, r1, so the radii come third and sixth.
        s.x0 = (float) coords[0];
        s.y0 = (float) coords[1];
        s.r0 = (float) coords[2];
        s.x1 = (float) coords[3];
        s.y1 = (float) coords[4];
        s.r1 = (float) coords[5];
        // Domain defaults to 0..1 and is replaced only by an array of exactly two numbers.
        s.t0 = 0;
        s.t1 = 1;
        double[] domain = Function.numbers(dict.lookup("/Domain"));
        if (domain != null && domain.length == 2) {
            s.t0 = (float) domain[0];
            s.t1 = (float) domain[1];
        }
        s.funcs = readFuncs(dict);
        if (s.funcs == null) {
            return null;
        }
        s.nFuncs = s.funcs.length;
        Object ext = dict.lookup("/Extend");
        if (ext instanceof PDFArray && ((PDFArray) ext).getLength() == 2) {
            // Only a real Boolean true counts; any other element leaves the flag false, as does an
            // Extend array whose length is not 2.
            s.extend0 = Boolean.TRUE.equals(((PDFArray) ext).get(0));
            s.extend1 = Boolean.TRUE.equals(((PDFArray) ext).get(1));
        }
        if (!s.init(dict)) {
            return null;
        }
        return s;
    }

    /** The colour at parameter t (clipped to t0..t1). */
    GfxColor getColor(double t) {
        // Clamps to the domain whichever end is larger: with t0 = 1, t1 = 0 and t = -0.2, tt is 0;
        // with t0 = 0, t1 = 1 and t = 1.3, tt is 1.
        double tt = Math.max(Math.min(t0, t1), Math.min(Math.max(t0, t1), t));
        return colorFromFuncs(funcs, nFuncs, tt);
    }

    public Object clone() {
        GfxRadialShading s = new GfxRadialShading();
        // clone(s) runs first for the base class's part, then this class's fields are copied.
        clone(s);
        s.x0 = x0;
        s.y0 = y0;
        s.x1 = x1;
        s.y1 = y1;
        s.r0 = r0;
        s.r1 = r1;
        s.t0 = t0;
        s.t1 = t1;
        s.funcs = new Function[nFuncs];
        for (int i = 0; i < nFuncs; ++i) {
            // Each function is cloned so the copy never shares functions with this shading; funcs
            // must hold at least nFuncs entries.
            s.funcs[i] = (Function) funcs[i].clone();
        }
        s.nFuncs = nFuncs;
        s.extend0 = extend0;
        s.extend1 = extend1;
        return s;
    }
}
