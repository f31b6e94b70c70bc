/*
 * Holds a type 2 shading read from its PDF dictionary. parse reads the end points, the parameter
 * domain, the colour functions and the extend flags, then lets the base class read the common
 * entries. getColor maps a parameter along the axis to a colour through the functions.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * An axial shading (type 2): colours along the line from (x0, y0) to (x1, y1), parameter t0..t1,
 * optionally extended past either end.
 */
class GfxAxialShading extends GfxShading {

    float x0;
    float y0;
    float x1;
    float y1;
    float t0;
    float t1;
    Function[] funcs;
    int nFuncs;
    boolean extend0;
    boolean extend1;

    GfxAxialShading() {
        super(2);
    }

    /**
     * Returns null when /Coords is not exactly four numbers, the functions cannot be read or the
     * common entries fail. /Domain defaults to 0..1, and /Extend counts only with two entries,
     * each true only for a Boolean true.
     */
    static GfxAxialShading parse(PDFDict dict) {
        double[] coords = Function.numbers(dict.lookup("/Coords"));
        if (coords == null || coords.length != 4) {
            PDFError.error(-1, "Missing or invalid Coords in shading dictionary");
            return null;
        }
        GfxAxialShading s = new GfxAxialShading();
        s.x0 = (float) coords[0];
        s.y0 = (float) coords[1];
        s.x1 = (float) coords[2];
        s.y1 = (float) coords[3];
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
        // Clamps to the domain in either order: with t0 = 1 and t1 = 0, t = 1.5 gives 1 and t =
        // -0.2 gives 0.
        double tt = Math.max(Math.min(t0, t1), Math.min(Math.max(t0, t1), t));
        return colorFromFuncs(funcs, nFuncs, tt);
    }

    public Object clone() {
        GfxAxialShading s = new GfxAxialShading();
        clone(s);
        s.x0 = x0;
        s.y0 = y0;
        s.x1 = x1;
        s.y1 = y1;
        s.t0 = t0;
        s.t1 = t1;
        // Functions are cloned one by one so the copy owns its own.
        s.funcs = new Function[nFuncs];
        for (int i = 0; i < nFuncs; ++i) {
            s.funcs[i] = (Function) funcs[i].clone();
        }
        s.nFuncs = nFuncs;
        s.extend0 = extend0;
        s.extend1 = extend1;
        return s;
    }
}
