/*
 * Delegates to CharCodeToUnicode's resource reader; the collection argument alone selects the
 * data.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CID to Unicode for the Adobe-Japan1 (Japanese) collection.
 */
class CidToUnicodeTableJ1 {

    static CharCodeToUnicode getCidToUnicodeTable(String collection) {
        return CharCodeToUnicode.readCIDToUnicodeResource(collection);
    }
}
