/*
 * Stream that reports end of data at once: every read and peek returns -1, reset does nothing, and
 * it offers no PostScript filter.
 */
package com.qo.android.am.pdflib.pdf;

class
EOFStream extends FilterStream {

	EOFStream(PDFStream strA) {
		super(strA);
	}
	
	@Override
	void reset() {}
	
	@Override
	String getPSFilter(int psLevel, String indent) { return null; }
	@Override
	boolean isBinary(boolean last) { return false; }

	@Override
	int getChar() {
		return -1;
	}
	@Override
	int lookChar() {
		return -1;
	}
}
