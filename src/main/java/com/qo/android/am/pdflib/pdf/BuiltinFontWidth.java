/*
 * Holds one glyph name and its advance width, fixed at construction; readAFM builds one for each
 * named character line.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The advance width (in 1/1000 of the font size) of one glyph of a built-in font.
 */
class BuiltinFontWidth {

    private String name;
    private int width;

    BuiltinFontWidth(String nameA, int widthA) {
        name = nameA;
        width = widthA;
    }

    String getName() {
        return name;
    }

    int getWidth() {
        return width;
    }
}
