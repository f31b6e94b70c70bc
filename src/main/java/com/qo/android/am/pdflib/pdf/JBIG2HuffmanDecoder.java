/*
 * Decodes Huffman-coded integers from a PDFStream, reading bits most significant first through a
 * one-byte buffer. buildTable must run first to sort the entries and assign canonical prefixes.
 * decodeInt then matches codes against those prefixes. setStream leaves buf and bufLen unchanged,
 * so reset must be called to drop bits left over from an earlier stream.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2HuffmanDecoder {

	int buf;
	int bufLen;
	PDFStream str = null;

	JBIG2HuffmanDecoder() {
		reset();
	}

	/**
	 * Sorts entries by ascending positive prefixLen, moves entries with zero length to the end,
	 * and then copies the end entry table[len] over the first of them. The array therefore needs
	 * len+1 slots. Prefixes are assigned canonically: lengths 1, 2, 3 and 3 give 0, 10, 110 and
	 * 111.
	 */
	void buildTable(JBIG2HuffmanTable[] table, int len) {
		int i, j, k, prefix;

		// sort in order of PREFIX length
		for (i = 0; i < len; ++i) {
			for (k = i; k < len && table[k].prefixLen == 0; ++k) {
			}
			if (k == len) break;
			for (j = k + 1; j < len; ++j) {
				if (table[j].prefixLen > 0 && table[j].prefixLen < table[k].prefixLen) {
					k = j;
				}
			}
			if (k != i) {
				JBIG2HuffmanTable tmp = table[k];
				for (j = k; j > i; --j)
					table[j] = table[j - 1];
				table[i] = tmp;
			}
		}

		// build the prefix codes
		table[i] = table[len]; // end-of-table entry
		table[0].prefix = 0;
		prefix = 0;
		for (k = 1; table[k].rangeLen != -1; ++k) {
			prefix = (prefix + 1) << table[k].prefixLen - table[k - 1].prefixLen;
			table[k].prefix = prefix;
		}
	}

	int decodeInt(JBIG2HuffmanTable[] table) {
		int prefix = 0, len = 0, i = 0, val;

		// Relies on the sorted order. Bits are appended only as prefixLen grows, so each entry is
		// compared against exactly its own number of bits. An unmatched code returns
		// Integer.MAX_VALUE, the same value as out-of-band.
		for (i = 0; table[i].rangeLen != -1; i++) {
			while (len < table[i].prefixLen) {
				prefix = (prefix << 1) | (readBit() & 1);
				++len;
			}
			if (prefix == table[i].prefix) {
				if (table[i].rangeLen == -2) return Integer.MAX_VALUE;
				if (table[i].rangeLen == -3) {
					val = table[i].val - readBits(32);
				} else if (table[i].rangeLen > 0) {
					val = table[i].val + readBits(table[i].rangeLen);
				} else {
					val = table[i].val;
				}
				return val;
			}
		}
		return Integer.MAX_VALUE;
	}

	int readBit() {
		if (bufLen == 0) {
			buf = str.getChar();
			bufLen = 8;
		}
		--bufLen;
		return (buf >> bufLen) & 1;
	}

	int readBits(int n) {
		int mask, data;

		// Java masks shift counts to 5 bits, so (1<<32)-1 would be 0. That is why n=32 needs an
		// explicit all-ones mask.
		mask = n == 32 ? 0xffffffff : (1 << n) - 1;
		if (bufLen >= n) {
			data = (buf >> (bufLen - n)) & mask;
			bufLen -= n;
		} else {
			// Takes the buffered bits, then whole bytes, then part of one more byte. With bufLen=3
			// and n=12, that is 3 bits, one full byte, and 1 bit of the next byte, leaving 7 bits
			// buffered.
			data = buf & ((1 << bufLen) - 1);
			n -= bufLen;
			bufLen = 0;
			while (n >= 8) {
				data = (data << 8) | (str.getChar() & 0xff);
				n -= 8;
			}
			if (n > 0) {
				buf = str.getChar();
				bufLen = 8 - n;
				data = (data << n) | ((buf >> bufLen) & ((1 << n) - 1));
			}
		}
		return data;
	}

	void reset() {
		buf = 0;
		bufLen = 0;
	}

	void setStream(PDFStream str) {
		this.str = str;
	}
}
