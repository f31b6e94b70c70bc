/*
 * Holds the LZW dictionary as three parallel 4097-entry arrays indexed by code: each entry's
 * length, the code it extends, and its last byte.
 */
package com.qo.android.am.pdflib.pdf;

class LZWStream$LZWDecodeTab
{
    byte[] tail;
    int[] head;
    int[] length;
    
    LZWStream$LZWDecodeTab() {
        this.length = new int[4097];
        this.head = new int[4097];
        this.tail = new byte[4097];
    }
}
