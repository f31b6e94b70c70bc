/*
 * Builds, once at class load, a 256-entry table that turns a byte of a text string into its
 * Unicode value. Every code starts as itself; then two blocks are overwritten from fixed lists,
 * and code 0x7f is cleared to 0.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * PDFDocEncoding, the encoding of text strings without a byte-order mark: byte to Unicode. It is
 * Latin-1 except for 0x18-0x1f (accents) and 0x80-0xa0; undefined codes map to 0.
 */
class PDFDocEncoding {

    static final int[] enc = new int[256];

    static {
        for (int i = 0; i < 256; ++i) {
            enc[i] = i;
        }
        int[] low = { 0x02d8, 0x02c7, 0x02c6, 0x02d9, 0x02dd, 0x02db, 0x02da, 0x02dc };
        // Writes codes 0x18 through 0x1f, one for each list entry.
        System.arraycopy(low, 0, enc, 0x18, low.length);
        enc[0x7f] = 0;
        int[] high = { 0x2022, 0x2020, 0x2021, 0x2026, 0x2014, 0x2013, 0x0192, 0x2044,
                0x2039, 0x203a, 0x2212, 0x2030, 0x201e, 0x201c, 0x201d, 0x2018,
                0x2019, 0x201a, 0x2122, 0xfb01, 0xfb02, 0x0141, 0x0152, 0x0160,
                0x0178, 0x017d, 0x0131, 0x0142, 0x0153, 0x0161, 0x017e, 0x0000,
                0x20ac };
        // The list has 33 entries, so it covers 0x80 through 0xa0, and its one 0 entry leaves that
        // code undefined.
        System.arraycopy(high, 0, enc, 0x80, high.length);
    }
}
