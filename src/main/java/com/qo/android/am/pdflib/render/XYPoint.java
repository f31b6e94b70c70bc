package com.qo.android.am.pdflib.render;

/**
 * An integer point: x to the right, y down (device) or up (user space), as its user says.
 */
public class XYPoint {

    public int x;
    public int y;

    public XYPoint() {
    }

    public XYPoint(int xA, int yA) {
        x = xA;
        y = yA;
    }

    public void set(int xA, int yA) {
        x = xA;
        y = yA;
    }

    public boolean equals(Object o) {
        return o instanceof XYPoint && ((XYPoint) o).x == x && ((XYPoint) o).y == y;
    }

    public int hashCode() {
        return x * 31 + y;
    }

    public String toString() {
        return "XYPoint(" + x + ", " + y + ")";
    }
}
