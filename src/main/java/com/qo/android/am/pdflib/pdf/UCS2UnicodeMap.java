/*
 * Writes each code point as two bytes, high byte first, so 0x20ac gives 0x20 then 0xac. Negative
 * values and values above 0xffff give an empty array.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The UCS-2 output encoding: each Unicode value as two bytes, high byte first; values above
 * 0xFFFF have no encoding and give an empty array.
 */
class UCS2UnicodeMap extends UnicodeMap {

    UCS2UnicodeMap() {
        super("UCS-2");
    }

    @Override
    boolean isUnicode() {
        return true;
    }

    @Override
    byte[] mapUnicode(int u) {
        if (u < 0 || u > 0xffff) {
            return new byte[0];
        }
        return new byte[] { (byte) (u >> 8), (byte) u };
    }
}
