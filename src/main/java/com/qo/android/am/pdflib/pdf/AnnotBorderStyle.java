/*
 * Holds an annotation border's type, one of the constants below, along with its width, dash array
 * and red, green and blue components. All are set once in the constructor and read through
 * getters. The dash array is stored and returned as given, so callers share it.
 */
package com.qo.android.am.pdflib.pdf;

class AnnotBorderStyle {

	private int type;
	private double width;
	private double[] dash;
	private double r;
	private double g;
	private double b;
	// Annotation border types
	static final int borderSolid = 1;
	static final int borderDashed = 2;
	static final int borderBeveled = 3;
	static final int borderInset = 4;
	static final int borderUnderlined = 5;

	AnnotBorderStyle(int typeA, double widthA, double[] dashA, double rA,
			double gA, double bA) {
		type = typeA;
		width = widthA;
		dash = dashA;
		r = rA;
		g = gA;
		b = bA;
	}

	double getColorB() {
		return b;
	}

	double getColorG() {
		return g;
	}

	double getColorR() {
		return r;
	}

	double[] getDash() {
		return dash;
	}

	int getType() {
		return type;
	}

	double getWidth() {
		return width;
	}


}
