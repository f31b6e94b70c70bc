/*
 * Holds a function-based shading (shading type 1): a domain rectangle, a matrix and up to 32
 * functions. parse reads these from a shading dictionary and returns null on any failure. getColor
 * evaluates the functions at a point to produce a colour. clone deep-copies the matrix and the
 * functions.
 */
package com.qo.android.am.pdflib.pdf;

//------------------------------------------------------------------------
// GfxFunctionShading
//------------------------------------------------------------------------

class GfxFunctionShading extends GfxShading {

	/**
	 * The domain defaults to [0,1] by [0,1] unless /Domain has exactly four entries.
	 */
	private float x0, y0, x1, y1;
	private float[] matrix; // transform matrix

	private Function[] funcs;
	private int nFuncs;

	/**
	 * Leaves every field unset; it is only used by clone, which fills them.
	 */
	GfxFunctionShading() {
	}

	GfxFunctionShading(float x0, float y0, float x1, float y1, float[] matrix, Function[] funcs, int nFuncs) {
		super(1);
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.matrix = matrix;
		this.funcs = funcs;
		this.nFuncs = nFuncs;
	}

	/**
	 * Returns null when /Function has more than 32 entries, when any function fails to parse, or
	 * when init rejects the dictionary. A non-numeric domain or matrix entry keeps its default.
	 */
	static GfxFunctionShading parse(PDFDict dict) {
		float x0, y0, x1, y1;
		float[] mat = new float[6];
		Function[] funcsA = new Function[32];
		int nFuncsA = 0;
		Object obja, obj1;
		GfxFunctionShading shading;

		// domain
		x0 = y0 = 0;
		x1 = y1 = 1;
		obja = dict.lookup("/Domain");
		if (obja instanceof PDFArray && ((PDFArray) obja).getLength() == 4) {
			obj1 = ((PDFArray) obja).get(0);
			x0 = obj1 instanceof Number ? ((Number) obj1).floatValue() : 0;
			obj1 = ((PDFArray) obja).get(1);
			y0 = obj1 instanceof Number ? ((Number) obj1).floatValue() : 0;
			obj1 = ((PDFArray) obja).get(2);
			x1 = obj1 instanceof Number ? ((Number) obj1).floatValue() : 1;
			obj1 = ((PDFArray) obja).get(3);
			y1 = obj1 instanceof Number ? ((Number) obj1).floatValue() : 1;
		}

		// matrix
		mat[0] = 1;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 1;
		mat[4] = 0;
		mat[5] = 0;
		obja = dict.lookup("/Matrix");
		// Matrix entries are read only from a six-element array; anything else keeps the identity
		// matrix.
		if (obja instanceof PDFArray && ((PDFArray) obja).getLength() == 6) {
			for (int i = 0; i < 6; ++i) {
				obj1 = ((PDFArray) obja).get(i);
				if (obj1 instanceof Number) {
					mat[i] = ((Number) obj1).floatValue();
				}
			}
		}

		// get function
		obja = dict.lookup("/Function");
		if (obja instanceof PDFArray) {
			nFuncsA = ((PDFArray) obja).getLength();
			if (nFuncsA > 32) {
				PDFError.error(-1, "Invalid Function array in shading dictionary");
				return null;
			}
			for (int i = 0; i < nFuncsA; ++i) {
				if ((funcsA[i] = Function.parse(((PDFArray) obja).get(i))) == null) {
					return null;
				}
			}
		} else {
			// A single function object that is not in an array counts as one function.
			if ((funcsA[0] = Function.parse(obja)) == null) {
				return null;
			}
			nFuncsA = 1;
		}

		shading = new GfxFunctionShading(x0, y0, x1, y1, mat, funcsA, nFuncsA);
		if (!shading.init(dict)) {
			shading = null;
		}
		return shading;
	}

	@Override
	public Object clone() {
		GfxFunctionShading shading = new GfxFunctionShading();
		super.clone(shading);
		shading.x0 = x0;
		shading.y0 = y0;
		shading.x1 = x1;
		shading.y1 = y1;
		shading.matrix = matrix.clone();
		shading.funcs = new Function[funcs.length];
		// funcs has 32 slots, so the copy keeps null in the slots past nFuncs.
		for (int i = funcs.length - 1; i >= 0; --i) {
			if (funcs[i] != null)
				shading.funcs[i] = (Function) funcs[i].clone();
		}
		shading.nFuncs = nFuncs;
		return shading;
	}

	/**
	 * One function fills all 32 colour components from its outputs. With several functions,
	 * function i supplies component i from its first output; for example, three functions fill
	 * c[0] to c[2]. Components without a value stay at dblToCol(0).
	 */
	GfxColor getColor(double x, double y) {
		double[] xa = new double[2];
		double[] c = new double[32];
		GfxColor color = new GfxColor();
		for (int i = 0; i < 32; ++i) {
			c[i] = 0;
		}
		xa[0] = x;
		xa[1] = y;
		if (nFuncs == 1) {
			funcs[0].transform(xa, c);
			for (int i = 0; i < 32; ++i) {
				color.c[i] = GfxColor.dblToCol(c[i]);
			}
		} else {
			for (int i = 0; i < nFuncs; ++i) {
				funcs[i].transform(xa, c);
				color.c[i] = GfxColor.dblToCol(c[0]);
			}
		}
		return color;
	}

	float getDomainX0() {
		return x0;
	}

	float getDomainX1() {
		return x1;
	}

	float getDomainY0() {
		return y0;
	}

	float getDomainY1() {
		return y1;
	}

	Function getFunc(int i) {
		return funcs[i];
	}

	float[] getMatrix() {
		return matrix;
	}

	int getNFuncs() {
		return nFuncs;
	}
}
