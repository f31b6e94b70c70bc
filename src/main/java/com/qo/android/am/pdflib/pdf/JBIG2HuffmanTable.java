/*
 * One Huffman table entry. A code decodes to val plus rangeLen extra bits, or val minus 32 bits
 * for a lower range.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2HuffmanTable {

    int val;
    int prefixLen;    // prefix length
    int rangeLen;
    /**
     * Assigned by buildTable. Any value given to the constructor is overwritten.
     */
    int prefix;

    // special values of rangeLen:
    //   -1 = EOT (end of table)
    //   -2 = out-of-band
    //   -3 = lower range

    JBIG2HuffmanTable(int valA, int prefixLenA, int rangeLenA, int prefixA) {
        val = valA;
        prefixLen = prefixLenA;
        rangeLen = rangeLenA;
        prefix = prefixA;
    }
}
