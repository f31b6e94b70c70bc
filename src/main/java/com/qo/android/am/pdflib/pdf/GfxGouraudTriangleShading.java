/*
 * Builds free-form (type 4) and lattice-form (type 5) triangle-mesh shadings from a shading
 * dictionary and its packed stream, and answers per-corner position and color queries. parse
 * checks the bit widths and the Decode array, unpacks each vertex into a GfxGouraudVertex, and
 * then records triangles as three parallel index vectors, one per corner, so triangle t has its
 * corners at triangles[0..2].get(t). Vertex colors stay as decoded until getTriangleColor passes
 * them through the optional functions. clone copies the index vectors and the functions but shares
 * the vertex objects.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

class GfxGouraudTriangleShading extends GfxShading {
    
    /**
     * Number of functions parsed from /Function. When it is 0, getTriangleColor returns vertex
     * colors unchanged.
     */
    private int nFuncs;
    /**
     * parse always passes a 32-slot array. Only the first nFuncs entries are set and the rest stay
     * null.
     */
    private Function[] funcs;
    /**
     * GfxGouraudVertex objects in stream order. The triangle vectors hold indexes into this list.
     */
    private Vector vertices;
    /**
     * Three Integer vectors, one per corner. Entry t of each gives the vertex index of that corner
     * of triangle t. All three are always appended together, so they keep the same length.
     */
    private Vector[] triangles;
    
    /**
     * Empty instance that clone fills in field by field.
     */
    GfxGouraudTriangleShading() {
    }
    
    GfxGouraudTriangleShading(int shadingType, Vector vertices, Vector[] triangles, Function[] funcs, int nFuncs) {
        super(shadingType);
        
        this.vertices = vertices;
        this.triangles = triangles;
        this.funcs = funcs;
        this.nFuncs = nFuncs;
    }
    
    /**
     * Returns null when a required key is missing or has the wrong type, when the Decode array has
     * fewer than six entries, when any function fails to parse, or when the superclass init
     * rejects the dictionary. Dictionary problems are also reported through PDFError. A stream
     * that ends early is not an error: reading stops and every complete vertex read so far is
     * kept.
     */
    static GfxGouraudTriangleShading parse(int shadingType, PDFDict dict, PDFStream stream) {
        GfxGouraudTriangleShading gouraudTriangleShading = null;
        
        // Scratch space for one vertex's raw color values. 32 is the cap on the component count
        // taken from Decode.
        int[] compValues = new int[32];
        
        float[] compMin = new float[32];
        float[] compMax = new float[32];
        float[] compScale = new float[32];

        Vector[] triangleVertices = new Vector[3];
        
        // 1 << 5 gives 32 slots, the same limit enforced on the /Function array below.
        Function[] functions = new Function[(1 << 5)];
        
        int funcCount = 0;
        
        Object object = dict.lookup("/BitsPerCoordinate");
        if (!(object instanceof Integer)) {
            PDFError.error(-1, "Missing or invalid BitsPerCoordinate in shading dictionary");
            return gouraudTriangleShading;
        
        } else {
            
            int coordinate = ((Integer) object).intValue();

            object = dict.lookup("/BitsPerComponent");
            if (!(object instanceof Integer)) {
                PDFError.error(-1, "Missing or invalid BitsPerComponent in shading dictionary");
                return gouraudTriangleShading;
            
            } else {
                
                int component = ((Integer) object).intValue();

                // Only one of these is read: BitsPerFlag for type 4, VerticesPerRow for any other
                // type.
                int verticesPerRow = 0, bitsPerFlag = 0;
                
                if (shadingType == 4) {
                    object = dict.lookup("/BitsPerFlag");
                    if (!(object instanceof Integer)) {
                        PDFError.error(-1, "Missing or invalid BitsPerFlag in shading dictionary");
                        return gouraudTriangleShading;
                    }              
                    
                    bitsPerFlag = ((Integer) object).intValue();
                
                } else {
                    object = dict.lookup("/VerticesPerRow");
                    if (!(object instanceof Integer)) {
                        PDFError.error(-1, "Missing or invalid VerticesPerRow in shading dictionary");
                        return gouraudTriangleShading;
                    }                        

                    verticesPerRow = ((Integer) object).intValue();
                }

                object = dict.lookup("/Decode");
                if (!(object instanceof PDFArray) || ((PDFArray) object).getLength() < 6) {
                    PDFError.error(-1, "Missing or invalid Decode array in shading dictionary");
                    return gouraudTriangleShading;
                   
                } else {
                    
                    float xMin = ((Number) ((PDFArray) object).get(0)).floatValue();
                    
                    // Scale from raw coordinate to user value is (max - min) / (2^bits - 1). For
                    // example, 8 bits with Decode 0 255 gives xMul 1, so raw 200 maps to 200.
                    float xMul = (float) ((((Number) ((PDFArray) object).get(1)).floatValue() - xMin) / (Math.pow(2.0, coordinate) - 1.0));

                    float yMin = ((Number) ((PDFArray) object).get(2)).floatValue();
                    
                    float yMul = (float) ((((Number) ((PDFArray) object).get(3)).floatValue() - yMin) / (Math.pow(2.0, coordinate) - 1.0));

                    int i = 0;
                    // Every Decode pair after the first two becomes one color component, up to 32,
                    // and a trailing unpaired entry is ignored. For example, a Decode of length 10
                    // gives nComps 3.
                    while (4 + 2 * i + 1 < ((PDFArray) object).getLength() && i < 32) {
                        
                        compMin[i] = ((Number) ((PDFArray) object).get(4 + 2 * i)).floatValue();
                        compMax[i] = ((Number) ((PDFArray) object).get(4 + 2 * i + 1)).floatValue();
                        // Each component uses the same (max - min) / (2^bits - 1) rule with
                        // BitsPerComponent. For example, 8 bits and a range of 0 to 1 give about
                        // 0.00392 per step.
                        compScale[i] = (compMax[i] - compMin[i]) / ((1 << component) - 1);

                        ++i;
                    }

                    int nComps = i;
   
                    object = dict.lookup("/Function");
                    // With no /Function, funcCount stays 0. A single non-array object counts as
                    // one function, and an array may hold at most 32.
                    if (object != null) {
                        if (object instanceof PDFArray) {
                            funcCount = ((PDFArray) object).getLength();
                            if (funcCount > 32) {
                                PDFError.error(-1, "Invalid Function array in shading dictionary");
                                return gouraudTriangleShading;
                                
                            } else {
                                for (i = 0; i < funcCount; ++i) {
                                    if ((functions[i] = Function.parse(((PDFArray) object).get(i))) == null) {
                                        return gouraudTriangleShading;
                                    }
                                }
                            }
                        } else {
                            
                            funcCount = 1;
                            
                            if ((functions[0] = Function.parse(object)) == null) {
                                return gouraudTriangleShading;
                            }
                        }
                    }

                    Vector vertexList = new Vector();
                    
                    triangleVertices[0] = new Vector();
                    triangleVertices[1] = new Vector();
                    triangleVertices[2] = new Vector();
                    int state = 0;
                    int flag = 0;
                    
                    // The stream is read only after the whole dictionary has been checked.
                    GfxShadingBitBuf bits = new GfxShadingBitBuf(stream);
                    
                    // Each pass reads one vertex: the flag for type 4, then x, y and nComps color
                    // values. The loop ends the first time the stream runs short, so a partly read
                    // vertex is dropped.
                    while (true) {
                        
                        if (shadingType == 4) {
                            Long flagBits = bits.getBits(bitsPerFlag);
                            
                            if (flagBits == null) {
                                break;
                            }
                            flag = (int) (flagBits.longValue());
                        }

                        Long xBits = bits.getBits(coordinate);
                        if (xBits == null) {
                            break;
                        }

                        Long yBits = bits.getBits(coordinate);
                        if (yBits == null) {
                            break;
                        }
                        
                        for (i = 0; i < nComps; ++i) { 
                            Long compBits = bits.getBits(component);
                            if (compBits == null) {
                                break;
                            }
                            
                            compValues[i] = (int) (compBits.longValue());
                        }
                        
                        // The component loop broke early, which means the stream ended in the
                        // middle of a vertex.
                        if (i < nComps) {
                            break;
                        }

                        GfxGouraudVertex gouraudVertex = new GfxGouraudVertex();
                        
                        gouraudVertex.x = xBits.floatValue() * xMul + xMin;
                        gouraudVertex.y = yBits.floatValue() * yMul + yMin;
                        
                        gouraudVertex.color = new GfxColor();
                        for (i = 0; i < nComps; ++i) {
                            // Colors are only decoded here. The functions are applied later, per
                            // query, in getTriangleColor.
                            gouraudVertex.color.c[i] = GfxColor.dblToCol(compMin[i] + (double) compScale[i] * compValues[i]);
                        }
                        
                        vertexList.add(gouraudVertex);
                        
                        // Discards the bits left in the current byte, so the next vertex is read
                        // from a byte boundary, matching how the mesh stream pads each vertex.
                        bits.flushBits();

                        // flag 0 starts a new triangle, flags 1 and 2 reuse two vertices of the previous one
                        if (shadingType == 4) {
                            // state counts the vertices of the current triangle. States 0 and 1
                            // only count. State 2 means this vertex completes a fresh triangle
                            // from the last three vertices. State 3 means a triangle already
                            // exists: a nonzero flag builds on it, while a zero flag restarts
                            // counting at 1 with this vertex as the new first corner. Flags on the
                            // first two vertices of a new triangle are ignored.
                            if (state == 0 || state == 1) {
                                ++state;
                            } else if (state == 2 || flag > 0) {
                                if (state == 2) {
                                    triangleVertices[0].add(new Integer(vertexList.size() - 3));
                                    triangleVertices[1].add(new Integer(vertexList.size() - 2));
                                    triangleVertices[2].add(new Integer(vertexList.size() - 1));
                                    ++state;
                                } else if (flag == 1) {
                                    // Flag 1 keeps the previous triangle's second and third
                                    // corners and adds the new vertex. The index
                                    // triangleVertices[2].size() - 1 is valid for all three
                                    // vectors because they share one length.
                                    triangleVertices[0].add(triangleVertices[1].get(triangleVertices[2].size() - 1));
                                    triangleVertices[1].add(triangleVertices[2].get(triangleVertices[2].size() - 1));
                                    triangleVertices[2].add(new Integer(vertexList.size() - 1));
                                } else {
                                    // Flag 2 keeps the previous triangle's first and third corners
                                    // instead.
                                    triangleVertices[0].add(triangleVertices[0].get(triangleVertices[2].size() - 1));
                                    triangleVertices[1].add(triangleVertices[2].get(triangleVertices[2].size() - 1));
                                    triangleVertices[2].add(new Integer(vertexList.size() - 1));
                                }
                            } else {
                                state = 1;
                            }
                        } 
                    }
                    
                    bits.close();

                    // Type 5 vertices form rows of verticesPerRow, and each cell between two
                    // adjacent rows becomes two triangles. Vertices beyond the last full row are
                    // not used. For example, 3 per row and 7 vertices give 2 rows and four
                    // triangles: (0,1,3), (1,3,4), (1,2,4) and (2,4,5).
                    if (shadingType == 5) {
                        int rows = vertexList.size() / verticesPerRow;
                        
                        for (int b = 0; b < rows - 1; b++) {
                            
                            for (int a = 0; a < verticesPerRow - 1; a++) {
                                triangleVertices[0].add(new Integer(b * verticesPerRow + a));
                                triangleVertices[1].add(new Integer(b * verticesPerRow + a + 1));
                                triangleVertices[2].add(new Integer((b + 1) * verticesPerRow + a));

                                triangleVertices[0].add(new Integer(b * verticesPerRow + a + 1));
                                triangleVertices[1].add(new Integer((b + 1) * verticesPerRow + a));
                                triangleVertices[2].add(new Integer((b + 1) * verticesPerRow + a + 1));
                            }
                        }
                    }

                    gouraudTriangleShading = new GfxGouraudTriangleShading(shadingType, vertexList, triangleVertices, functions, funcCount);
                    
                    // The superclass init gets the same dictionary. A false result discards the
                    // parsed mesh and null is returned.
                    if (!gouraudTriangleShading.init(dict)) {
                        gouraudTriangleShading = null;
                    }
                }
            }
        }

        return gouraudTriangleShading;
    }

    @Override
    public Object clone() {
        
        GfxGouraudTriangleShading shading = new GfxGouraudTriangleShading();

        // Lets the superclass fill in its part of the new instance before the mesh fields are
        // copied.
        super.clone(shading);

        // The vertex vector is new, but it holds the same GfxGouraudVertex objects, so changing a
        // vertex through either shading affects both.
        shading.vertices = new Vector(vertices.capacity());
        int count = vertices.size();
        for (int j = 0; j < count; ++j) {
            shading.vertices.add(vertices.get(j));
        }

        // The index vectors are rebuilt element by element, so the copy's triangle list can change
        // independently.
        shading.triangles = new Vector[triangles.length];
        for (int i = 0; i < triangles.length; i++) {
            Vector<Integer> temp = triangles[i];
            Vector<Integer> temp2 = new Vector(temp.capacity());
            int size = temp.size();
            for (int j = 0; j < size; ++j) {
                Integer integer = temp.elementAt(j);
                temp2.add(new Integer(integer));
            }
            
            shading.triangles[i] = temp2;
        }

        // Functions are cloned one by one, and null slots stay null.
        shading.funcs = new Function[funcs.length];
        for (int i = funcs.length - 1; i >= 0; --i) {
            if (funcs[i] != null) {
                shading.funcs[i] = (Function) funcs[i].clone();
            }
        }
        
        shading.nFuncs = nFuncs;

        return shading;
    }

    /**
     * Any corner vector gives the count, because all three always have the same length.
     */
    int getNTriangles() {
        return triangles[0].size();
    }
    
    /**
     * i is the triangle index and j is the corner, 0 to 2. This is the reverse of the argument
     * order in getTriangleX and getTriangleY.
     */
    GfxColor getTriangleColor(int i, int j) {
        int k = (Integer) triangles[j].get(i);

        GfxColor color = ((GfxGouraudVertex) vertices.get(k)).color;

        // Without functions, the vertex's own GfxColor object is returned, not a copy.
        if (nFuncs == 0) {
            return color;
        } else if (nFuncs == 1) {
            // With one function, the first color component is the input and all 32 outputs become
            // the result components.
            double[] input = new double[1];
            double[] output = new double[32];
            
            input[0] = GfxColor.colToDbl(color.c[0]);
            
            funcs[0].transform(input, output);
            
            GfxColor color2 = new GfxColor();
            for (i = 0; i < 32; ++i) {
                color2.c[i] = GfxColor.dblToCol(output[i]);
            }

            return color2;
        } else {
            // With several functions, each takes the same first component as input and supplies
            // one result component from its first output, so function n produces component n.
            double[] input = new double[1];
            double[] output = new double[32];

            input[0] = GfxColor.colToDbl(color.c[0]);

            GfxColor color2 = new GfxColor();
            for (i = 0; i < nFuncs; ++i) {
                funcs[i].transform(input, output);
                color2.c[i] = GfxColor.dblToCol(output[0]);
            }

            return color2;
        }
    }

    /**
     * corner picks the corner vector, and the index stored there picks the vertex.
     */
    float getTriangleX(int triangle, int corner) {
        int i = (Integer) triangles[corner].get(triangle);
        return ((GfxGouraudVertex) vertices.get(i)).x;
    }

    float getTriangleY(int triangle, int corner) {
        int i = (Integer) triangles[corner].get(triangle);
        return ((GfxGouraudVertex) vertices.get(i)).y;
    }

    /**
     * One mesh vertex: its decoded user-space position and its decoded color before any function
     * is applied.
     */
    static class GfxGouraudVertex {
        
        float x, y;
        GfxColor color;
        
        GfxGouraudVertex() {
        }
    }
}
