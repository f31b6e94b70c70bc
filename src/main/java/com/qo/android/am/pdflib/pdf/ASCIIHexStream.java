/*
 * Decodes hexadecimal text from the wrapped stream, two digits per byte. lookChar decodes the next
 * byte and caches it in buf, where -1 means nothing is cached, and getChar returns it and clears
 * the cache. reset rewinds the source and clears both the cache and the end flag.
 */
package com.qo.android.am.pdflib.pdf;

class ASCIIHexStream extends FilterStream {

	private int buf;
	private boolean eof;

	ASCIIHexStream(PDFStream strA) {
		super(strA);
		buf = -1;
		eof = false;
	}

	@Override
	int getChar() {
		int c = lookChar();
		buf = -1;
		return c;
	}

	@Override
	String getPSFilter(int _psLevel, String indent) {
		String s;
		if (_psLevel < 2) {
			return null;
		}
		if ((s = str.getPSFilter(_psLevel, indent)) == null) {
			return null;
		}
		s += indent;
		s += "/ASCIIHexDecode filter\n";
		return s;

	}

	@Override
	boolean isBinary(boolean last) {
		return str.isBinary(false);
	}

	@Override
	int lookChar() {
		int c1, c2, x;

		if (buf != -1) {
			return buf;
		}
		if (eof) {
			buf = -1;
			return buf;
		}
		do {
			c1 = str.getChar();
		} while (Lexer.isSpace(c1));
		// A '>' in place of the first digit ends the data.
		if (c1 == '>') {
			eof = true;
			buf = -1;
			return buf;
		}
		do {
			c2 = str.getChar();
		} while (Lexer.isSpace(c2));
		// A lone digit before '>' is completed with '0', so 'A>' decodes to 0xA0.
		if (c2 == '>') {
			eof = true;
			c2 = '0';
		}
		if (c1 >= '0' && c1 <= '9') {
			buf = (c1 - '0') << 4;
		} else if (c1 >= 'A' && c1 <= 'F') {
			buf = (c1 - 'A' + 10) << 4;
		} else if (c1 >= 'a' && c1 <= 'f') {
			buf = (c1 - 'a' + 10) << 4;
		} else if (c1 == -1) {
			eof = true;
			buf = 0;
		} else {
			// Illegal characters are reported and count as 0; for the second digit, buf keeps just
			// the high nibble.
			PDFError.error(getPos(),
					"Illegal character '" + (char) c1 + "' in ASCIIHex stream");
			buf = 0;
		}
		if (c2 >= '0' && c2 <= '9') {
			buf += c2 - '0';
		} else if (c2 >= 'A' && c2 <= 'F') {
			buf += c2 - 'A' + 10;
		} else if (c2 >= 'a' && c2 <= 'f') {
			buf += c2 - 'a' + 10;
		} else if (c2 == -1) {
			eof = true;
			buf = 0;
		} else {
			PDFError.error(getPos(),
					"Illegal character '" + (char) c2 + "' in ASCIIHex stream");
		}
		x = buf & 0xff;
		buf = x;
		return buf;
	}

	@Override
	void reset() {
		str.reset();
		buf = -1;
		eof = false;
	}
}
