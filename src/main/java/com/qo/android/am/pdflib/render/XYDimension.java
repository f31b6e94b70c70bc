package com.qo.android.am.pdflib.render;

/**
 * A width and a height in pixels (or device units).
 */
public class XYDimension {

    public int width;
    public int height;

    public XYDimension() {
    }

    public XYDimension(int widthA, int heightA) {
        width = widthA;
        height = heightA;
    }

    public boolean equals(Object o) {
        return o instanceof XYDimension && ((XYDimension) o).width == width && ((XYDimension) o).height == height;
    }

    public boolean equals(int widthA, int heightA) {
        return width == widthA && height == heightA;
    }

    public int hashCode() {
        return width * 31 + height;
    }

    public String toString() {
        return "XYDimension(" + width + ", " + height + ")";
    }
}
