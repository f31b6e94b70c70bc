/*
 * Keeps a small most-recently-used list of CharCodeToUnicode objects: add puts a new entry at slot
 * 0, shifting the rest down and dropping the last, and a lookup hit moves to slot 0.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Arrays;

class CharCodeToUnicodeCache {
    int size;
    CharCodeToUnicode[] cache;

    CharCodeToUnicodeCache(int sizeA) {
	size = sizeA;
	cache = new CharCodeToUnicode[size];
	Arrays.fill(cache, null);
    }

    void add(CharCodeToUnicode newCtu) {
		for (int slot = size - 1; slot > 0; --slot) {
		    cache[slot] = cache[slot-1];
		}
		cache[0] = newCtu;
	    }

    CharCodeToUnicode getCharCodeToUnicode(String tag, PDFRef id) {

    //----- check the spot in the cache first

    if (cache[0] != null &&
        cache[0].match(tag, id)) {
      CharCodeToUnicode m;

      m = cache[0];
      return m;
    }

    //----- search the cache

    for (int slot = 1; slot < size; ++slot) {
	if (cache[slot] != null &&
	    cache[slot].match(tag, id)) {
	    CharCodeToUnicode m;

	    m = cache[slot];
	    // Shifts the entries above the hit down one slot, keeping their order, so the hit can take
	    // slot 0.
	    for (int j = slot; j > 0; --j) {
		cache[j] = cache[j-1];
	    }
	    cache[0] = m;
	    return m;
	}
    }

    //----- not found

    return null;
}
}
