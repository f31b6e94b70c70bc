/*
 * Delegates to CharCodeToUnicode's resource reader; the passed collection alone picks the data.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CID to Unicode for the Adobe-GB1 (simplified Chinese) collection.
 */
class CidToUnicodeTableG1 {

    static CharCodeToUnicode getCidToUnicodeTable(String collection) {
        return CharCodeToUnicode.readCIDToUnicodeResource(collection);
    }
}
