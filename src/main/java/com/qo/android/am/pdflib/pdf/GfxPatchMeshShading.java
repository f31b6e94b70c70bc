/*
 * Reads a patch-mesh shading (type 6, or any other type passed in, which is handled as the
 * 16-point kind) from a shading dictionary and its data stream, and turns it into a list of
 * patches with 4×4 control points and four corner colors. The static parse method first checks the
 * bit widths, Decode array and optional functions in the dictionary. It then pulls patches one by
 * one from a GfxShadingBitBuf; a patch may start fresh or reuse one edge of the patch read just
 * before it. For type 6 it then fills in the four inner control points of each patch. Finally it
 * builds the shading and lets the base class init finish it from the same dictionary. The clone,
 * getNPatches and getPatch methods work on the finished patch list.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

//------------------------------------------------------------------------
// GfxPatchMeshShading
//------------------------------------------------------------------------

class GfxPatchMeshShading extends GfxShading {
    /**
     * Patches in the order they were read from the stream. Patches that continue an edge were
     * filled from the element before them, so this order matters.
     */
    private Vector patches;

    /**
     * Always a 32-slot array from parse; only the first nFuncs slots are filled, and the rest stay
     * null.
     */
    private Function[] funcs;
    private int nFuncs;

    /**
     * Creates an empty shading for clone, which fills in every field itself.
     */
    GfxPatchMeshShading() {
        super();
    }

    GfxPatchMeshShading(int typeA, Vector patchesA, Function[] funcsA, int nFuncsA) {
        super(typeA);
        patches = patchesA;
        funcs = funcsA;
        nFuncs = nFuncsA;
    }

    /**
     * Returns null if a bit width or the Decode array is invalid, if a function fails to parse, or
     * if the base init rejects the dictionary. A stream that is cut short does not fail: the
     * patches read up to that point are kept.
     */
    static GfxPatchMeshShading parse(int typeA, PDFDict dict, PDFStream str) {
        // Scratch buffers reused for every patch. There are 32 slots for color components and
        // functions, 16 coordinate slots (the most a single patch record holds), and four sets of
        // corner colors.
        Function[] funcsA = new Function[32];
        float[] cMin = new float[32];
        float[] cMax = new float[32];
        float[] cMul = new float[32];
        float[] xA = new float[16];
        float[] yA = new float[16];
        int[][] color = new int[4][32];

        GfxPatchMeshShading shading;

        // Each of the three bit widths must be an Integer from 1 to 32; a wrong type or a value
        // outside that range is logged and parse returns null.
        Object obj1 = dict.lookup("/BitsPerCoordinate");
        if (!(obj1 instanceof Integer)) {
            PDFError.error(-1, "Missing or invalid BitsPerCoordinate in shading dictionary");
            return null;
        }
        int nCoordBits = (Integer) obj1;
        if (nCoordBits <= 0 || nCoordBits > 32) {
            PDFError.error(-1, "Missing or invalid BitsPerCoordinate in shading dictionary");
            return null;
        }
        obj1 = dict.lookup("/BitsPerComponent");
        if (!(obj1 instanceof Integer)) {
            PDFError.error(-1, "Missing or invalid BitsPerComponent in shading dictionary");
            return null;
        }
        int nCompBits = (Integer) obj1;
        if (nCompBits <= 0 || nCompBits > 32) {
            PDFError.error(-1, "Missing or invalid BitsPerComponent in shading dictionary");
            return null;
        }
        obj1 = dict.lookup("/BitsPerFlag");
        if (!(obj1 instanceof Integer)) {
            PDFError.error(-1, "Missing or invalid BitsPerFlag in shading dictionary");
            return null;
        }
        int nFlagBits = (Integer) obj1;
        if (nFlagBits <= 0 || nFlagBits > 32) {
            PDFError.error(-1, "Missing or invalid BitsPerFlag in shading dictionary");
            return null;
        }
        obj1 = dict.lookup("/Decode");
        // At least six entries are needed: the x range, the y range, and one component range.
        if (!(obj1 instanceof PDFArray) || ((PDFArray) obj1).getLength() < 6) {
            PDFError.error(-1, "Missing or invalid Decode array in shading dictionary");
            return null;
        }
        PDFArray decode = (PDFArray) obj1;
        // Maps a raw coordinate onto the Decode range. With 16 coordinate bits and an x range of 0
        // to 612, xMul = 612/65535, so a raw 65535 gives 612 and a raw 0 gives 0.
        float x0A = ((Number) decode.get(0)).floatValue();
        float xMul = (float) ((((Number) decode.get(1)).floatValue() - x0A)
                / (Math.pow(2.0, nCoordBits) - 1.0));
        float y0A = ((Number) decode.get(2)).floatValue();
        float yMul = (float) ((((Number) decode.get(3)).floatValue() - y0A)
                / (Math.pow(2.0, nCoordBits) - 1.0));
        int nComps;
        // Each min/max pair after index 4 adds one color component, up to 32. An unpaired last
        // entry is ignored. A Decode of length 10 gives nComps = 3 (entries 4–9), and length 6
        // gives 1.
        for (nComps = 0; nComps * 2 + 5 < decode.getLength() && nComps < 32; ++nComps) {
            cMin[nComps] = ((Number) decode.get(nComps * 2 + 4)).floatValue();
            cMax[nComps] = ((Number) decode.get(nComps * 2 + 5)).floatValue();
            // With 8 component bits the divisor is 255, so a raw value of 255 maps to cMax and 0
            // maps to cMin.
            cMul[nComps] = (cMax[nComps] - cMin[nComps]) / ((1 << nCompBits) - 1);
        }

        // There are three shapes here. An array gives one function per element (more than 32 is
        // rejected). Any other object is parsed as a single function. A missing entry leaves
        // nFuncsA at 0. If any function fails to parse, the whole shading is dropped.
        Object funcObj = dict.lookup("/Function");
        int nFuncsA;
        if (funcObj != null) {
            if (funcObj instanceof PDFArray) {
                nFuncsA = ((PDFArray) funcObj).getLength();
                if (nFuncsA > 32) {
                    PDFError.error(-1, "Invalid Function array in shading dictionary");
                    return null;
                }
                for (int i = 0; i < nFuncsA; ++i) {
                    if ((funcsA[i] = Function.parse(((PDFArray) funcObj).get(i))) == null) {
                        return null;
                    }
                }
            } else {
                nFuncsA = 1;
                if ((funcsA[0] = Function.parse(funcObj)) == null) {
                    return null;
                }
            }
        } else {
            nFuncsA = 0;
        }

        Vector patchesA = new Vector();
        GfxShadingBitBuf buf = new GfxShadingBitBuf(str);
        // Each pass reads one patch record: the flag, then the coordinates, then the colors. The
        // loop ends cleanly when the flag cannot be read, and it also stops at the first record
        // that is incomplete.
        for (;;) {
            Long flagBits = buf.getBits(nFlagBits);
            if (flagBits == null) {
                break;
            }
            int flag = (int) flagBits.longValue();
            // Flags 1–3 copy an edge from the previous patch, so they are invalid as the first
            // record. Reading stops there, but any patches already read are kept.
            if (flag >= 1 && flag <= 3 && patchesA.isEmpty()) {
                PDFError.error(-1, "Invalid patch flag in shading stream");
                break;
            }
            int nCoords;
            int nColors;
            // Type 6 records give only the 12 boundary points, or 8 when an edge is reused. The
            // other type also gives 4 inner points, so it uses 16 or 12. A reused edge cuts the
            // corner colors from 4 to 2. Flags above 3 read the shorter layout.
            if (typeA == 6) {
                switch (flag) {
                    case 0:
                        nCoords = 12;
                        nColors = 4;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        nCoords = 8;
                        nColors = 2;
                        break;
                    default:
                        nCoords = 8;
                        nColors = 2;
                        break;
                }
            } else {
                switch (flag) {
                    case 0:
                        nCoords = 16;
                        nColors = 4;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        nCoords = 12;
                        nColors = 2;
                        break;
                    default:
                        nCoords = 12;
                        nColors = 2;
                        break;
                }
            }
            int i;
            // Points come as x,y pairs. If the stream runs out partway through, the partial patch
            // is thrown away and the outer loop ends.
            for (i = 0; i < nCoords; ++i) {
                Long x = buf.getBits(nCoordBits);
                if (x == null) {
                    break;
                }
                Long y = buf.getBits(nCoordBits);
                if (y == null) {
                    break;
                }
                xA[i] = x.floatValue() * xMul + x0A;
                yA[i] = y.floatValue() * yMul + y0A;
            }
            if (i < nCoords) {
                break;
            }
            // Reads nComps values for each corner color. Running out partway through has the same
            // effect as with coordinates: the patch is thrown away and reading stops.
            for (i = 0; i < nColors; ++i) {
                int j;
                for (j = 0; j < nComps; ++j) {
                    Long c = buf.getBits(nCompBits);
                    if (c == null) {
                        break;
                    }
                    // The component is scaled into its Decode range before GfxColor.dblToCol
                    // converts it to the stored color value.
                    color[i][j] = GfxColor.dblToCol(c.floatValue() * cMul[j] + cMin[j]);
                }
                if (j < nComps) {
                    break;
                }
            }
            if (i < nColors) {
                break;
            }
            GfxPatch patch = new GfxPatch();
            if (typeA == 6) {
                switch (flag) {
                    // The 12 points go around the boundary in order: along row 0 from [0][0] to
                    // [0][3], down column 3, back along row 3, and up column 0 to [1][0]. The four
                    // colors belong to the corners [0][0], [0][3], [3][3] and [3][0], stored as
                    // color[0][0], [0][1], [1][1] and [1][0]. So color[i][j] is the color at point
                    // [3i][3j].
                    case 0:
                        patch.x[0][0] = xA[0];
                        patch.y[0][0] = yA[0];
                        patch.x[0][1] = xA[1];
                        patch.y[0][1] = yA[1];
                        patch.x[0][2] = xA[2];
                        patch.y[0][2] = yA[2];
                        patch.x[0][3] = xA[3];
                        patch.y[0][3] = yA[3];
                        patch.x[1][3] = xA[4];
                        patch.y[1][3] = yA[4];
                        patch.x[2][3] = xA[5];
                        patch.y[2][3] = yA[5];
                        patch.x[3][3] = xA[6];
                        patch.y[3][3] = yA[6];
                        patch.x[3][2] = xA[7];
                        patch.y[3][2] = yA[7];
                        patch.x[3][1] = xA[8];
                        patch.y[3][1] = yA[8];
                        patch.x[3][0] = xA[9];
                        patch.y[3][0] = yA[9];
                        patch.x[2][0] = xA[10];
                        patch.y[2][0] = yA[10];
                        patch.x[1][0] = xA[11];
                        patch.y[1][0] = yA[11];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] = color[0][i];
                            patch.color[0][1].c[i] = color[1][i];
                            patch.color[1][1].c[i] = color[2][i];
                            patch.color[1][0].c[i] = color[3][i];
                        }
                        break;
                    // Flag 1 reuses the previous patch's column 3, read from top to bottom, as the
                    // new row 0, along with that edge's two corner colors. The 8 new points then
                    // go on around the boundary starting at [1][3], and the 2 new colors fill the
                    // far corners [1][1] and [1][0].
                    case 1:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[0][3];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[0][3];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[1][3];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[1][3];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[2][3];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[2][3];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[3][3];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[3][3];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[0][1].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][1].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                    // Flag 2 reuses the previous row 3, walked from [3][3] back to [3][0], so the
                    // shared corners keep matching positions. Its colors come from previous
                    // corners [1][1] and [1][0].
                    case 2:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[3][3];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[3][3];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[3][2];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[3][2];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[3][1];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[3][1];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[3][0];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[3][0];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][1].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][0].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                    // Flag 3 reuses the previous column 0, walked upward from [3][0] to [0][0],
                    // with the colors from previous corners [1][0] and [0][0].
                    case 3:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[3][0];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[3][0];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[2][0];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[2][0];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[1][0];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[1][0];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[0][0];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[0][0];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][0].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[0][0].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                }
            } else {
                switch (flag) {
                    // The layout is the same as flag 0 for type 6, except that the 4 extra points
                    // fill the inner grid in the order [1][1], [1][2], [2][2], [2][1].
                    case 0:
                        patch.x[0][0] = xA[0];
                        patch.y[0][0] = yA[0];
                        patch.x[0][1] = xA[1];
                        patch.y[0][1] = yA[1];
                        patch.x[0][2] = xA[2];
                        patch.y[0][2] = yA[2];
                        patch.x[0][3] = xA[3];
                        patch.y[0][3] = yA[3];
                        patch.x[1][3] = xA[4];
                        patch.y[1][3] = yA[4];
                        patch.x[2][3] = xA[5];
                        patch.y[2][3] = yA[5];
                        patch.x[3][3] = xA[6];
                        patch.y[3][3] = yA[6];
                        patch.x[3][2] = xA[7];
                        patch.y[3][2] = yA[7];
                        patch.x[3][1] = xA[8];
                        patch.y[3][1] = yA[8];
                        patch.x[3][0] = xA[9];
                        patch.y[3][0] = yA[9];
                        patch.x[2][0] = xA[10];
                        patch.y[2][0] = yA[10];
                        patch.x[1][0] = xA[11];
                        patch.y[1][0] = yA[11];
                        patch.x[1][1] = xA[12];
                        patch.y[1][1] = yA[12];
                        patch.x[1][2] = xA[13];
                        patch.y[1][2] = yA[13];
                        patch.x[2][2] = xA[14];
                        patch.y[2][2] = yA[14];
                        patch.x[2][1] = xA[15];
                        patch.y[2][1] = yA[15];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] = color[0][i];
                            patch.color[0][1].c[i] = color[1][i];
                            patch.color[1][1].c[i] = color[2][i];
                            patch.color[1][0].c[i] = color[3][i];
                        }
                        break;
                    // The shared edge is taken the same way as in the type 6 case for this flag.
                    // The 4 inner points come from xA[8..11] because only 12 new points are read.
                    case 1:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[0][3];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[0][3];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[1][3];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[1][3];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[2][3];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[2][3];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[3][3];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[3][3];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        patch.x[1][1] = xA[8];
                        patch.y[1][1] = yA[8];
                        patch.x[1][2] = xA[9];
                        patch.y[1][2] = yA[9];
                        patch.x[2][2] = xA[10];
                        patch.y[2][2] = yA[10];
                        patch.x[2][1] = xA[11];
                        patch.y[2][1] = yA[11];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[0][1].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][1].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                    case 2:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[3][3];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[3][3];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[3][2];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[3][2];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[3][1];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[3][1];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[3][0];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[3][0];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        patch.x[1][1] = xA[8];
                        patch.y[1][1] = yA[8];
                        patch.x[1][2] = xA[9];
                        patch.y[1][2] = yA[9];
                        patch.x[2][2] = xA[10];
                        patch.y[2][2] = yA[10];
                        patch.x[2][1] = xA[11];
                        patch.y[2][1] = yA[11];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][1].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][0].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                    case 3:
                        patch.x[0][0] = ((GfxPatch) patchesA.lastElement()).x[3][0];
                        patch.y[0][0] = ((GfxPatch) patchesA.lastElement()).y[3][0];
                        patch.x[0][1] = ((GfxPatch) patchesA.lastElement()).x[2][0];
                        patch.y[0][1] = ((GfxPatch) patchesA.lastElement()).y[2][0];
                        patch.x[0][2] = ((GfxPatch) patchesA.lastElement()).x[1][0];
                        patch.y[0][2] = ((GfxPatch) patchesA.lastElement()).y[1][0];
                        patch.x[0][3] = ((GfxPatch) patchesA.lastElement()).x[0][0];
                        patch.y[0][3] = ((GfxPatch) patchesA.lastElement()).y[0][0];
                        patch.x[1][3] = xA[0];
                        patch.y[1][3] = yA[0];
                        patch.x[2][3] = xA[1];
                        patch.y[2][3] = yA[1];
                        patch.x[3][3] = xA[2];
                        patch.y[3][3] = yA[2];
                        patch.x[3][2] = xA[3];
                        patch.y[3][2] = yA[3];
                        patch.x[3][1] = xA[4];
                        patch.y[3][1] = yA[4];
                        patch.x[3][0] = xA[5];
                        patch.y[3][0] = yA[5];
                        patch.x[2][0] = xA[6];
                        patch.y[2][0] = yA[6];
                        patch.x[1][0] = xA[7];
                        patch.y[1][0] = yA[7];
                        patch.x[1][1] = xA[8];
                        patch.y[1][1] = yA[8];
                        patch.x[1][2] = xA[9];
                        patch.y[1][2] = yA[9];
                        patch.x[2][2] = xA[10];
                        patch.y[2][2] = yA[10];
                        patch.x[2][1] = xA[11];
                        patch.y[2][1] = yA[11];
                        for (i = 0; i < nComps; ++i) {
                            patch.color[0][0].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[1][0].c[i];
                            patch.color[0][1].c[i] =
                                    ((GfxPatch) patchesA.lastElement()).color[0][0].c[i];
                            patch.color[1][1].c[i] = color[0][i];
                            patch.color[1][0].c[i] = color[1][i];
                        }
                        break;
                }
            }
            // The patch must be added before the next record, because flags 1–3 read lastElement.
            patchesA.add(patch);

            // In the PDF patch-mesh format each patch record starts on a byte boundary, and
            // flushBits is called here between records for that reason.
            buf.flushBits();
        }
        // Inner points are computed only after all records are read, so that every patch,
        // including those built from a shared edge, has a full boundary.
        buf.close();

        // fill in the internal patch points for Type 6 shadings
        if (typeA == 6) {
            for (int i = 0; i < patchesA.size(); ++i) {
                GfxPatch patch = (GfxPatch) patchesA.get(i);
                // Each inner point is a weighted mix of the 12 boundary points divided by 9. Take
                // a flat grid where x[r][c] = c. Then x[1][1] = (0 + 6·(1+0) − 2·(3+0) + 3·(1+3) −
                // 3)/9 = 9/9 = 1, which lands exactly on the grid.
                patch.x[1][1] = (-4 * patch.x[0][0] +
                        6 * (patch.x[0][1] + patch.x[1][0]) -
                        2 * (patch.x[0][3] + patch.x[3][0]) +
                        3 * (patch.x[3][1] + patch.x[1][3]) -
                        patch.x[3][3]) / 9.0F;
                patch.y[1][1] = (-4 * patch.y[0][0] +
                        6 * (patch.y[0][1] + patch.y[1][0]) -
                        2 * (patch.y[0][3] + patch.y[3][0]) +
                        3 * (patch.y[3][1] + patch.y[1][3]) -
                        patch.y[3][3]) / 9.0F;
                // The same formula, mirrored around corner [0][3]: that corner takes the −4
                // weight, and the row and column indices swap roles.
                patch.x[1][2] = (-4 * patch.x[0][3] +
                        6 * (patch.x[0][2] + patch.x[1][3]) -
                        2 * (patch.x[0][0] + patch.x[3][3]) +
                        3 * (patch.x[3][2] + patch.x[1][0]) -
                        patch.x[3][0]) / 9.0F;
                patch.y[1][2] = (-4 * patch.y[0][3] +
                        6 * (patch.y[0][2] + patch.y[1][3]) -
                        2 * (patch.y[0][0] + patch.y[3][3]) +
                        3 * (patch.y[3][2] + patch.y[1][0]) -
                        patch.y[3][0]) / 9.0F;
                // The same formula, mirrored around corner [3][0].
                patch.x[2][1] = (-4 * patch.x[3][0] +
                        6 * (patch.x[3][1] + patch.x[2][0]) -
                        2 * (patch.x[3][3] + patch.x[0][0]) +
                        3 * (patch.x[0][1] + patch.x[2][3]) -
                        patch.x[0][3]) / 9.0F;
                patch.y[2][1] = (-4 * patch.y[3][0] +
                        6 * (patch.y[3][1] + patch.y[2][0]) -
                        2 * (patch.y[3][3] + patch.y[0][0]) +
                        3 * (patch.y[0][1] + patch.y[2][3]) -
                        patch.y[0][3]) / 9.0F;
                // The same formula, mirrored around the opposite corner [3][3]; corner [0][0]
                // takes the final −1 weight.
                patch.x[2][2] = (-4 * patch.x[3][3] +
                        6 * (patch.x[3][2] + patch.x[2][3]) -
                        2 * (patch.x[3][0] + patch.x[0][3]) +
                        3 * (patch.x[0][2] + patch.x[2][0]) -
                        patch.x[0][0]) / 9.0F;
                patch.y[2][2] = (-4 * patch.y[3][3] +
                        6 * (patch.y[3][2] + patch.y[2][3]) -
                        2 * (patch.y[3][0] + patch.y[0][3]) +
                        3 * (patch.y[0][2] + patch.y[2][0]) -
                        patch.y[0][0]) / 9.0F;
            }
        }

        // The shared color space and other common settings are left to the base init, which reads
        // them from the same dictionary. If init fails, the parsed patches are discarded and null
        // is returned.
        shading = new GfxPatchMeshShading(typeA, patchesA, funcsA, nFuncsA);
        if (!shading.init(dict)) {
            shading = null;
        }

        return shading;
    }

    @Override
    public Object clone() {
        GfxPatchMeshShading shading = new GfxPatchMeshShading();
        GfxPatch patch, patch2;

        super.clone(shading);
        // The new Vector is given the source's capacity, and patches are added in the same order,
        // so indices match those of the original.
        shading.patches = new Vector(patches.capacity());
        for (int i = 0, sz = patches.size(); i < sz; i++) {
            patch = (GfxPatch) patches.get(i);
            patch2 = new GfxPatch();
            patch2.x = patch.x.clone();
            patch2.y = patch.y.clone();
            patch2.color[0][0] = (GfxColor) patch.color[0][0].clone();
            patch2.color[0][1] = (GfxColor) patch.color[0][1].clone();
            patch2.color[1][0] = (GfxColor) patch.color[1][0].clone();
            patch2.color[1][1] = (GfxColor) patch.color[1][1].clone();
            shading.patches.add(patch2);
        }
        // The full 32-slot array is copied. Null slots past nFuncs stay null, and only the
        // non-null functions are cloned.
        shading.funcs = new Function[funcs.length];
        for (int i = funcs.length - 1; i >= 0; --i)
            if (funcs[i] != null) {
                shading.funcs[i] = (Function) funcs[i].clone();
            }
        shading.nFuncs = nFuncs;
        return shading;
    }

    /**
     * This is the valid range of indices for getPatch: 0 to this count minus one. The count is
     * zero when the stream held no complete record.
     */
    int getNPatches() {
        return patches.size();
    }

    GfxPatch getPatch(int i) {
        // Returns the stored patch itself, so changes made by the caller show up in this shading.
        return (GfxPatch) patches.get(i);
    }

    //------------------------------------------------------------------------
    // GfxPatch
    //------------------------------------------------------------------------

    static class GfxPatch {
        /**
         * The 4×4 Bézier control grid. Row 0 and row 3, plus column 0 and column 3, form the
         * boundary, and the points at indices 1 and 2 on both axes are the inner points.
         */
        float[][] x;
        float[][] y;
        /**
         * There is one color for each corner: color[i][j] belongs to point [3i][3j].
         */
        GfxColor[][] color;

        /**
         * All four colors are created up front, because parse writes into their c arrays instead
         * of assigning new objects.
         */
        GfxPatch() {
            super();
            x = new float[4][4];
            y = new float[4][4];
            color = new GfxColor[2][2];
            color[0][0] = new GfxColor();
            color[0][1] = new GfxColor();
            color[1][0] = new GfxColor();
            color[1][1] = new GfxColor();
        }
    }
}
