/*
 * Abstract root for streams that read stored data directly with their own dictionary. It serves as
 * its own base and undecoded stream, has no file name and passes isBinary's flag through, leaving
 * the start position, sub-streams and start moves to subclasses.
 */
package com.qo.android.am.pdflib.pdf;

abstract class BaseStream extends PDFStream {

	private PDFDict dict;

	BaseStream(PDFDict dictA) {
		dict = dictA;
	}

	@Override
	BaseStream getBaseStream() {
		return this;
	}

	@Override
	public PDFDict getDict() {
		return dict;
	}

	String getFileName() {
		return null;
	}

	abstract int getStart();

	@Override
	PDFStream getUndecodedStream() {
		return this;
	}

	@Override
	boolean isBinary(boolean last) {
		return last;
	}

	abstract PDFStream makeSubStream(int start, boolean limited, int pos,
			PDFDict dictA);

	abstract void moveStart(int delta);
}
