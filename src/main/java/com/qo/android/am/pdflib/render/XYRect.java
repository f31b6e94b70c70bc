package com.qo.android.am.pdflib.render;

import android.graphics.RectF;

/**
 * An integer rectangle: left x, top y, width and height. Empty when width or height is 0 or less.
 */
public class XYRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public XYRect() {
    }

    public XYRect(int xA, int yA, int widthA, int heightA) {
        x = xA;
        y = yA;
        width = widthA;
        height = heightA;
    }

    public void set(int xA, int yA, int widthA, int heightA) {
        x = xA;
        y = yA;
        width = widthA;
        height = heightA;
    }

    /** Grows this rectangle to hold the given one as well. */
    public void union(int xA, int yA, int widthA, int heightA) {
        int x2 = Math.max(x + width, xA + widthA);
        int y2 = Math.max(y + height, yA + heightA);
        x = Math.min(x, xA);
        y = Math.min(y, yA);
        width = x2 - x;
        height = y2 - y;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** The same area as an android RectF (left, top, right, bottom). */
    public RectF getRectF() {
        return new RectF(x, y, x + width, y + height);
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /** True when the two rectangles share some area. */
    public static boolean intersects(XYRect a, XYRect b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    public boolean equals(Object o) {
        if (!(o instanceof XYRect)) {
            return false;
        }
        XYRect r = (XYRect) o;
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    public String toString() {
        return "XYRect(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
