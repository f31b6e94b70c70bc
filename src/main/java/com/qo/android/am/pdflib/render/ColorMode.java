/*
 * Holds the page background colour as an ARGB int; equality and the hash code both rest on that
 * one value, so modes can be compared or used as map keys.
 */
package com.qo.android.am.pdflib.render;

/**
 * How pages are coloured on screen: the background a page is drawn on (white by default). Two
 * modes are equal when their colours are.
 */
public class ColorMode {

    public int backColor = 0xffffffff;

    public ColorMode() {
    }

    public ColorMode(int backColorA) {
        backColor = backColorA;
    }

    public boolean equals(Object o) {
        return o instanceof ColorMode && ((ColorMode) o).backColor == backColor;
    }

    public int hashCode() {
        return backColor;
    }
}
