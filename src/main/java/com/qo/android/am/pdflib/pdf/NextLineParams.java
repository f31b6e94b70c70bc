/*
 * Groups an end value, a width and a next value for a line, all set once in the constructor.
 */
package com.qo.android.am.pdflib.pdf;

class NextLineParams {
	int end;
	int next;
	double width;

	NextLineParams(int end, double width, int next) {
		this.end = end;
		this.width = width;
		this.next = next;
	}
}
