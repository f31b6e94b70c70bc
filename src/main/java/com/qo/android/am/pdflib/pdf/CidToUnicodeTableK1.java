/*
 * Delegates to CharCodeToUnicode's resource reader; the collection argument alone picks the data
 * read.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CID to Unicode for the Adobe-Korea1 (Korean) collection.
 */
class CidToUnicodeTableK1 {

    static CharCodeToUnicode getCidToUnicodeTable(String collection) {
        return CharCodeToUnicode.readCIDToUnicodeResource(collection);
    }
}
