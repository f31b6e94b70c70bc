/*
 * Decodes ASCII85 text from the wrapped stream into bytes, one group at a time. lookChar refills a
 * four-byte buffer when it is used up and returns the current byte without consuming it, and
 * getChar then advances past it. reset rewinds the source and clears the buffer and end flag.
 */
package com.qo.android.am.pdflib.pdf;

class ASCII85Stream extends FilterStream {

	private int[] inBuf;
	private int[] outBuf;
	private int outBufPtr;
	private int outBufLen;
	private boolean eof;

	ASCII85Stream(PDFStream strA) {
		super(strA);
		inBuf = new int[5];
		outBuf = new int[4];
		outBufPtr = 0;
		outBufLen = 0;
		eof = false;
	}

	@Override
	int getChar() {
		int c = lookChar();
		outBufPtr++;
		return c;
	}

	@Override
	String getPSFilter(int psLevel, String indent) {
		String s;
		if (psLevel < 2) {
			return null;
		}
		if ((s = str.getPSFilter(psLevel, indent)) == null) {
			return null;
		}
		s += indent;
		s += "/ASCII85Decode filter\n";
		return s;
	}

	@Override
	boolean isBinary(boolean last) {
		return str.isBinary(false);
	}

	@Override
	int lookChar() {
		int k;
		long t;

		if (outBufPtr >= outBufLen) {
			if (eof) {
				return -1;
			}
			outBufPtr = 0;
			do {
				inBuf[0] = str.getChar();
			} while (Lexer.isSpace(inBuf[0]));
			// A '~' or end of input before a group starts ends the data, yielding -1.
			if (inBuf[0] == '~' || inBuf[0] == -1) {
				eof = true;
				outBufLen = 0;
				return -1;
			} else if (inBuf[0] == 'z') {
				outBuf[3] = outBuf[2] = outBuf[1] = outBuf[0] = 0;
				outBufLen = 4;
			} else {
				for (k = 1; k < 5; ++k) {
					do {
						inBuf[k] = str.getChar();
					} while (Lexer.isSpace(inBuf[k]));
					if (inBuf[k] == '~' || inBuf[k] == -1) {
						break;
					}
				}
				// A group cut short by '~' or end of input has k characters and yields k - 1
				// bytes; the missing digits are padded with '!', worth 0.
				outBufLen = k - 1;
				if (k < 5 && (inBuf[k] == '~' || inBuf[k] == -1)) {
					while (++k < 5) {
						inBuf[k] = '!';
					}
					eof = true;
				}
				// Digits are combined in a long since 85^5 exceeds int; e.g. '!!!!#' gives t = 2
				// and bytes 0, 0, 0, 2.
				for (k = 0, t = 0; k < 5; ++k) {
					t = t * 85 + (inBuf[k] - '!');
				}
				for (k = 3; k >= 0; --k) {
					outBuf[k] = (int) (t & 0xff);
					t >>>= 8;
				}
			}
		}
		return outBuf[outBufPtr];
	}

	@Override
	void reset() {
		str.reset();
		outBufPtr = outBufLen = 0;
		eof = false;
	}
}
