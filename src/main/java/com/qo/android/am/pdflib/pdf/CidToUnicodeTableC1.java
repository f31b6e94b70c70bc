/*
 * Delegates to CharCodeToUnicode's resource reader; the collection argument alone picks the data.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CID to Unicode for the Adobe-CNS1 (traditional Chinese) collection.
 */
class CidToUnicodeTableC1 {

    static CharCodeToUnicode getCidToUnicodeTable(String collection) {
        return CharCodeToUnicode.readCIDToUnicodeResource(collection);
    }
}
