/*
 * Reads the whole wrapped stream into memory on reset, then serves bytes from that array, tracking
 * the read position in bufPtr. reset must run before any reads, since buf is filled only there;
 * close drops the array.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.ByteArrayOutputStream;

class BufStream extends FilterStream {

	
	byte[] buf;
	int start;
	int bufPtr;
	int length;
	int bufEnd;
	
	BufStream(PDFStream strA) {
		super(strA);
		start = 0;
		// The length starts as the source's reported length and is replaced by the real byte count
		// in reset.
		length = str.getLength();
		bufEnd = start + length;
	}

	@Override
	void close() {
		buf = null;
	}

	@Override
	int getChar() {
		return (bufPtr >= bufEnd)?-1:buf[bufPtr++] & 0xff;
	}

	@Override
	int getPos() {
		return bufPtr - start;
	}

	@Override
	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	@Override
	int lookChar() {
		return (bufPtr >= bufEnd)?-1:buf[bufPtr] & 0xff;
	}
	
	int lookChar(int idx) {
		return (bufPtr >= bufEnd - 1)?-1:buf[bufPtr+idx] & 0xff;
	}

	@Override
	void reset() {
		bufPtr = 0;
		str.reset();
		PDFStream sr = str;
		buf = null;
		if (sr instanceof FileStream){
			buf = ((FileStream) sr).readFully();
		} else if (sr instanceof DecryptStream){
			buf = ((DecryptStream) sr).readFully();
		} else {
	        int c;
	        ByteArrayOutputStream bs = new ByteArrayOutputStream(1024);
	        while ((c = sr.getChar()) != -1){
	        	bs.write((byte) c);
	        }
	        buf = bs.toByteArray();
		}
		// The source is closed once copied, and all later reads use buf.
		str.close();
		length = buf.length;
		bufEnd = start + length;
	}

	@Override
	void setPos(int pos, int dir) {
		bufPtr = start +pos;
	}

	void skipChars(int n) {
		bufPtr += n;
	}
}
