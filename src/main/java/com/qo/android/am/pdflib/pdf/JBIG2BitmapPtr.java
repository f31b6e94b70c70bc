/*
 * Cursor state shared by getPixelPtr and nextPixel.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2BitmapPtr {
	// index of the current byte in the bitmap data
	int p;
	// shift right count
	int shift;
	/**
	 * Current pixel column. It is negative while the cursor is before the start of the row.
	 */
	int x;
}
