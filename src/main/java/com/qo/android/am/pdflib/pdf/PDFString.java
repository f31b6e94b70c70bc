/*
 * Holds decoded string text. The char-array constructor takes the first n chars. toString wraps
 * the text in parentheses without escaping any characters.
 */
package com.qo.android.am.pdflib.pdf;

public class PDFString {

    private String str;

    PDFString(String s) {
        str = s;
    }

    PDFString(StringBuffer s) {
        str = s.toString();
    }

    PDFString(char[] s, int n) {
        str = new String(s, 0, n);
    }

    public String getString() {
        return str;
    }

    public String toString() {
        return "(" + str + ")";
    }
}
