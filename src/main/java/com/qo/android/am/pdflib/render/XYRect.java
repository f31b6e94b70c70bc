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

    public XYRect(XYRect r) {
        this(r.x, r.y, r.width, r.height);
    }

    public void set(int xA, int yA, int widthA, int heightA) {
        x = xA;
        y = yA;
        width = widthA;
        height = heightA;
    }

    /** Grows this rectangle to hold the given one as well. */
    public void union(int xA, int yA, int widthA, int heightA) {
        // The far edges are found before x and y move, because they depend on the old origin; for
        // example, (0,0,10,10) with (5,5,10,10) gives (0,0,15,15). An empty rectangle still
        // counts, so its origin can pull the union outwards.
        int x2 = Math.max(x + width, xA + widthA);
        int y2 = Math.max(y + height, yA + heightA);
        x = Math.min(x, xA);
        y = Math.min(y, yA);
        width = x2 - x;
        height = y2 - y;
    }

    public void union(XYRect r) {
        union(r.x, r.y, r.width, r.height);
    }

    /** True when the given rectangle lies wholly inside this one. */
    public boolean contains(XYRect r) {
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /** Shrinks this rectangle to its common part with the given one (empty when they do not meet). */
    public void intersect(XYRect r) {
        int x2 = Math.min(x + width, r.x + r.width);
        int y2 = Math.min(y + height, r.y + r.height);
        x = Math.max(x, r.x);
        y = Math.max(y, r.y);
        // Clamping keeps the size at zero when they do not meet: (0,0,10,10) with (20,0,5,5) gives
        // (20,0,0,5).
        width = Math.max(0, x2 - x);
        height = Math.max(0, y2 - y);
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /**
     * True when the given rectangle continues this one edge to edge: beside it with the same top and
     * height, or below/above it with the same left and width (the tiles of one image).
     */
    public boolean adjoins(XYRect r) {
        // Adjacency means touching edges, not overlap: (0,0,10,5) adjoins (10,0,4,5) but not
        // (9,0,4,5).
        if (r.y == y && r.height == height)
            return r.x == x + width || r.x + r.width == x;
        if (r.x == x && r.width == width)
            return r.y == y + height || r.y + r.height == y;
        return false;
    }

    /** The same area as an android Rect (left, top, right, bottom). */
    public android.graphics.Rect getRect() {
        return new android.graphics.Rect(x, y, x + width, y + height);
    }

    public boolean contains(int px, int py) {
        // The right and bottom edges are exclusive, so (0,0,10,10) holds (9,9) but not (10,10).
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
        // The strict comparisons mean that rectangles sharing only an edge do not intersect.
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
