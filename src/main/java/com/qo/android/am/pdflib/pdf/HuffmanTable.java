/*
 * Holds a direct-lookup Huffman decoding table: the entry at the index formed by the next maxLen
 * input bits gives that code's bit length and symbol. The empty constructor leaves the arrays for
 * compHuffmanCodes to fill.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Huffman code tables, and a few related values.
 */

class HuffmanTable {

    int[] len; // code lengths (0 means invalid code)
    int[] val; // value, or index into distance table
    int maxLen; // max code length, in bits
    int maxLenMask; // size - 1

    HuffmanTable() {
        len = null;
        val = null;
        maxLen = 0;
        maxLenMask = 0;
    }

    /**
     * Copies {length, value} pairs; codes should hold 2^_maxLen entries, since lookups index with
     * maxLenMask.
     */
    HuffmanTable(int[][] codes, int _maxLen) {
        int i;

        len = new int[codes.length];
        val = new int[codes.length];
        for (i = 0; i < codes.length; ++i) {
            len[i] = codes[i][0];
            val[i] = codes[i][1];
        }
        maxLen = _maxLen;
        maxLenMask = (1 << maxLen) - 1;
    }
} // class HuffmanTable
