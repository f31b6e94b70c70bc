/*
 * Reads the parts shared by all smooth shadings and dispatches on /ShadingType. parse accepts a
 * dictionary or a stream and reads the type. It then hands the dictionary to the matching
 * subclass's parse, together with the stream for mesh types 4 to 7. init fills the shared colour
 * space, background and box from the dictionary. clone(GfxShading) copies those shared fields into
 * a subclass copy. colorFromFuncs and readFuncs are helpers for shadings driven by a parameter t.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A smooth shading (sh operator, shading patterns): its type (1 function-based, 2 axial,
 * 3 radial, 4 to 7 meshes), colour space, optional background colour and bounding box. parse
 * reads one from its dictionary or stream.
 */
abstract class GfxShading implements Cloneable {

    int type;
    GfxColorSpace colorSpace;
    GfxColor background;
    boolean hasBackground;
    float xMin;
    float yMin;
    float xMax;
    float yMax;
    boolean hasBBox;

    GfxShading() {
    }

    GfxShading(int typeA) {
        type = typeA;
    }

    /** The shading obj names; null after an error. */
    static GfxShading parse(Object obj) {
        PDFDict dict;
        PDFStream str = null;
        // A stream carries its own dictionary; str stays null for a plain dictionary, which later
        // rules out the mesh types.
        if (obj instanceof PDFDict) {
            dict = (PDFDict) obj;
        } else if (obj instanceof PDFStream) {
            str = (PDFStream) obj;
            dict = str.getDict();
        } else {
            PDFError.error(-1, "Bad shading object");
            return null;
        }
        Object t = dict.lookup("/ShadingType");
        // A missing or non-integer /ShadingType is rejected before any subclass is tried.
        if (!(t instanceof Integer)) {
            PDFError.error(-1, "Invalid ShadingType in shading dictionary");
            return null;
        }
        int typeA = ((Integer) t).intValue();
        switch (typeA) {
            case 1:
                return GfxFunctionShading.parse(dict);
            case 2:
                return GfxAxialShading.parse(dict);
            case 3:
                return GfxRadialShading.parse(dict);
            case 4:
            case 5:
                // Mesh shadings read their data from the stream body, so a bare dictionary cannot
                // be one.
                if (str == null) {
                    PDFError.error(-1, "Mesh shading is not a stream");
                    return null;
                }
                return GfxGouraudTriangleShading.parse(typeA, dict, str);
            case 6:
            case 7:
                if (str == null) {
                    PDFError.error(-1, "Mesh shading is not a stream");
                    return null;
                }
                return GfxPatchMeshShading.parse(typeA, dict, str);
            default:
                PDFError.error(-1, "Unimplemented shading type " + typeA);
                return null;
        }
    }

    /** Reads /ColorSpace (required), /Background and /BBox. */
    boolean init(PDFDict dict) {
        colorSpace = GfxColorSpace.parse(dict.lookup("/ColorSpace"));
        if (colorSpace == null) {
            PDFError.error(-1, "Bad color space in shading dictionary");
            return false;
        }
        Object bg = dict.lookup("/Background");
        if (bg instanceof PDFArray) {
            PDFArray a = (PDFArray) bg;
            // A background whose length differs from the colour space's component count is
            // reported but dropped, leaving hasBackground false; a non-array /Background is
            // ignored silently.
            if (a.getLength() == colorSpace.getNComps()) {
                background = new GfxColor();
                hasBackground = true;
                for (int i = 0; i < a.getLength(); ++i) {
                    Object o = a.get(i);
                    // A non-number entry stops the loop with hasBackground false, while background
                    // keeps the components read so far; check hasBackground before using it.
                    if (!(o instanceof Number)) {
                        hasBackground = false;
                        break;
                    }
                    background.c[i] = GfxColor.dblToCol(((Number) o).doubleValue());
                }
            } else {
                PDFError.error(-1, "Bad Background in shading dictionary");
            }
        }
        double[] bbox = Function.numbers(dict.lookup("/BBox"));
        // The box is used only when exactly four numbers come back; otherwise hasBBox stays false
        // and the bounds stay zero.
        if (bbox != null && bbox.length == 4) {
            xMin = (float) bbox[0];
            yMin = (float) bbox[1];
            xMax = (float) bbox[2];
            yMax = (float) bbox[3];
            hasBBox = true;
        }
        // Only a bad colour space makes init fail; a bad background or box is dropped instead.
        return true;
    }

    /** Copies the common fields into shading (the colour space is cloned). */
    void clone(GfxShading shading) {
        shading.type = type;
        // The colour space and background go through their own clone methods, and a null in either
        // is copied as null.
        shading.colorSpace = colorSpace != null ? (GfxColorSpace) colorSpace.clone() : null;
        shading.background = background != null ? (GfxColor) background.clone() : null;
        shading.hasBackground = hasBackground;
        shading.xMin = xMin;
        shading.yMin = yMin;
        shading.xMax = xMax;
        shading.yMax = yMax;
        shading.hasBBox = hasBBox;
    }

    public abstract Object clone();

    int getType() {
        return type;
    }

    GfxColorSpace getColorSpace() {
        return colorSpace;
    }

    GfxColor getBackground() {
        return background;
    }

    /** The colour of parameter t from one function giving every component, or one per component. */
    static GfxColor colorFromFuncs(Function[] funcs, int nFuncs, double t) {
        GfxColor color = new GfxColor();
        double[] in = { t };
        double[] out = new double[GfxColor.gfxColorMaxComps];
        // With one function, its output vector gives every component, and all gfxColorMaxComps
        // slots are converted, even those past the colour space's count. With several functions,
        // function i gives component i from its first output. For example, three functions at t =
        // 0.5 fill c[0], c[1] and c[2].
        if (nFuncs == 1) {
            funcs[0].transform(in, out);
            for (int i = 0; i < GfxColor.gfxColorMaxComps; ++i) {
                color.c[i] = GfxColor.dblToCol(out[i]);
            }
        } else {
            double[] one = new double[GfxColor.gfxColorMaxComps];
            for (int i = 0; i < nFuncs; ++i) {
                funcs[i].transform(in, one);
                color.c[i] = GfxColor.dblToCol(one[0]);
            }
        }
        return color;
    }

    /** /Function: one function, or an array of them (at most 32); null after an error. */
    static Function[] readFuncs(PDFDict dict) {
        Object f = dict.lookup("/Function");
        Function[] funcs;
        if (f instanceof PDFArray) {
            PDFArray a = (PDFArray) f;
            // Function i writes component i, so more functions than GfxColor has components is
            // rejected.
            if (a.getLength() > GfxColor.gfxColorMaxComps) {
                PDFError.error(-1, "Invalid Function array in shading dictionary");
                return null;
            }
            funcs = new Function[a.getLength()];
            for (int i = 0; i < funcs.length; ++i) {
                // One function that fails to parse discards the whole array.
                if ((funcs[i] = Function.parse(a.get(i))) == null) {
                    return null;
                }
            }
        } else {
            // A non-array /Function is parsed as a single function and wrapped in a one-element
            // array.
            Function one = Function.parse(f);
            if (one == null) {
                return null;
            }
            funcs = new Function[] { one };
        }
        return funcs;
    }
}
