/*
 * Builds a PDF path from moveTo, lineTo, curveTo and close calls, storing coordinates as ints in
 * hundredths, so 1.5 becomes 150. A moveTo only records a pending start point in firstX and
 * firstY, and the first segment that follows creates the subpath there. After close those fields
 * hold the closed subpath's start, so the next segment reopens from it. isRect and getNumSegments
 * read the stored subpaths, while getNativePath and getBBox apply a CTM and divide by 100 only at
 * that point. clone copies the subpaths, the state and any device path, so a saved graphics state
 * keeps its own path.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

/**
 * The current path of the graphics state: subpaths of points in user space, stored in hundredths
 * (GfxSubpath keeps ints). getNativePath maps it through a CTM into an android Path in the
 * renderer's units; finalize does so once and keeps the result in path (for clipping). type tells
 * a plain path (0) from a clip path (1) and a stroke clip path (2).
 */
class GfxPath implements Cloneable {

    /**
     * GfxSubpath elements in order; the last one receives new segments until it is closed.
     */
    private Vector subpaths = new Vector();
    /**
     * True between a moveTo and the next segment, while the move's point exists only in firstX and
     * firstY.
     */
    private boolean justMoved;
    private int firstX;
    private int firstY;
    private int type;
    /** The device path made by finalize, or null. */
    Path path;

    private static int toInt(float v) {
        // Math.round rounds half up on the scaled float: 0.004 becomes 0 and 1.5 becomes 150.
        return Math.round(v * 100);
    }

    boolean isCurPt() {
        // A pending move counts as a current point even though no subpath exists yet.
        return justMoved || !subpaths.isEmpty();
    }

    boolean isPath() {
        return !subpaths.isEmpty();
    }

    GfxSubpath getSubpath(int i) {
        return (GfxSubpath) subpaths.elementAt(i);
    }

    /** The current point in user space. */
    float getLastX() {
        // With no subpath and no pending move, this returns firstX, which starts at 0.
        if (justMoved || subpaths.isEmpty()) {
            return firstX / 100f;
        }
        return ((GfxSubpath) subpaths.lastElement()).getLastX() / 100f;
    }

    float getLastY() {
        if (justMoved || subpaths.isEmpty()) {
            return firstY / 100f;
        }
        return ((GfxSubpath) subpaths.lastElement()).getLastY() / 100f;
    }

    void moveTo(float x, float y) {
        // A second moveTo before any segment just replaces the pending point, so no empty subpath
        // is created.
        justMoved = true;
        firstX = toInt(x);
        firstY = toInt(y);
    }

    private GfxSubpath current() {
        // A new subpath is needed after a move, on the very first segment, or once the last
        // subpath is closed.
        if (justMoved || subpaths.isEmpty() || ((GfxSubpath) subpaths.lastElement()).isClosed()) {
            if (!justMoved && subpaths.isEmpty()) {
                // a segment without a move starts at the last point
                firstX = 0;
                firstY = 0;
            }
            // The start is the pending move point or, after close, the first point of the closed
            // subpath.
            subpaths.addElement(new GfxSubpath(firstX, firstY));
            justMoved = false;
        }
        return (GfxSubpath) subpaths.lastElement();
    }

    void lineTo(float x, float y) {
        current().lineTo(toInt(x), toInt(y));
    }

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        current().curveTo(toInt(x1), toInt(y1), toInt(x2), toInt(y2), toInt(x3), toInt(y3));
    }

    /** Closes the current subpath; the next segment starts at its first point. */
    void close() {
        // A move with no segment still becomes a one-point subpath here, so close always has a
        // subpath to mark.
        if (justMoved) {
            subpaths.addElement(new GfxSubpath(firstX, firstY));
            justMoved = false;
        }
        if (!subpaths.isEmpty()) {
            GfxSubpath s = (GfxSubpath) subpaths.lastElement();
            s.close();
            // Later segments start from here through current, because the closed subpath takes no
            // more points.
            firstX = s.getX(0);
            firstY = s.getY(0);
        }
    }

    void setType(int typeA) {
        type = typeA;
    }

    int getType() {
        return type;
    }

    /** Segments over all subpaths (a curve counts once). */
    int getNumSegments() {
        int n = 0;
        for (int i = 0; i < subpaths.size(); ++i) {
            GfxSubpath s = getSubpath(i);
            for (int j = 1; j < s.getNumPoints(); ++j) {
                if (!s.getCurve(j)) {
                    ++n;
                }
            }
        }
        return n;
    }

    boolean isClosed() {
        for (int i = 0; i < subpaths.size(); ++i) {
            if (!getSubpath(i).isClosed()) {
                return false;
            }
        }
        // An empty path is not closed, even though the loop found no open subpath.
        return !subpaths.isEmpty();
    }

    /** One subpath of four straight sides parallel to the axes (closed or returning to its start). */
    boolean isRect() {
        if (subpaths.size() != 1) {
            return false;
        }
        GfxSubpath s = getSubpath(0);
        int n = s.getNumPoints();
        // Five points must return to the start; four points count only if the subpath is closed.
        if (n == 5 && (s.getX(4) != s.getX(0) || s.getY(4) != s.getY(0))) {
            return false;
        }
        if (n != 5 && !(n == 4 && s.isClosed())) {
            return false;
        }
        for (int i = 0; i < 4; ++i) {
            int j = (i + 1) % 4;
            // Each side must keep x or y fixed and must not be a curve; with five points, the
            // fourth side runs from point 3 to point 0, which equals point 4.
            if (s.getCurve(j) || (s.getX(i) != s.getX(j) && s.getY(i) != s.getY(j))) {
                return false;
            }
        }
        return true;
    }

    /** The path through ctm, in the renderer's units; null for an empty path. */
    Path getNativePath(float[] ctm) {
        if (subpaths.isEmpty()) {
            return null;
        }
        Path p = new Path();
        for (int i = 0; i < subpaths.size(); ++i) {
            GfxSubpath s = getSubpath(i);
            p.moveTo(tx(ctm, s.getX(0), s.getY(0)), ty(ctm, s.getX(0), s.getY(0)));
            int j = 1;
            while (j < s.getNumPoints()) {
                // A curve flag at j with two more points after it consumes j, j + 1 and j + 2 as
                // control, control and end; a flag without room for them is drawn as a line.
                if (s.getCurve(j) && j + 2 < s.getNumPoints()) {
                    p.cubicTo(tx(ctm, s.getX(j), s.getY(j)), ty(ctm, s.getX(j), s.getY(j)),
                            tx(ctm, s.getX(j + 1), s.getY(j + 1)), ty(ctm, s.getX(j + 1), s.getY(j + 1)),
                            tx(ctm, s.getX(j + 2), s.getY(j + 2)), ty(ctm, s.getX(j + 2), s.getY(j + 2)));
                    j += 3;
                } else {
                    p.lineTo(tx(ctm, s.getX(j), s.getY(j)), ty(ctm, s.getX(j), s.getY(j)));
                    ++j;
                }
            }
            if (s.isClosed()) {
                p.close();
            }
        }
        return p;
    }

    private static float tx(float[] ctm, int x, int y) {
        // The CTM [a b c d e f] multiplies the hundredths and divides by 100 before adding the
        // translation: with [2 0 0 2 10 20], the stored point (150, 50) maps to (13, 21).
        return (ctm[0] * x + ctm[2] * y) / 100f + ctm[4];
    }

    private static float ty(float[] ctm, int x, int y) {
        return (ctm[1] * x + ctm[3] * y) / 100f + ctm[5];
    }

    /** Makes the device path (kept in path) for ctm. */
    void finalize(float[] ctm) {
        // This overloads Object.finalize with a parameter, so the garbage collector never calls
        // it; path stays null until a caller invokes it.
        path = getNativePath(ctm);
    }

    /**
     * The box of the path through ctm (control points included), grown by half lineWidth on
     * each side; empty for an empty path.
     */
    XYRect getBBox(float[] ctm, float lineWidth) {
        if (subpaths.isEmpty()) {
            return new XYRect();
        }
        // Seeded at the float extremes so that the first point sets all four bounds.
        float xMin = Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (int i = 0; i < subpaths.size(); ++i) {
            GfxSubpath s = getSubpath(i);
            for (int j = 0; j < s.getNumPoints(); ++j) {
                float x = tx(ctm, s.getX(j), s.getY(j));
                float y = ty(ctm, s.getX(j), s.getY(j));
                xMin = Math.min(xMin, x);
                yMin = Math.min(yMin, y);
                xMax = Math.max(xMax, x);
                yMax = Math.max(yMax, y);
            }
        }
        // Grown outward and rounded to whole units: points (0,0) and (10,0) with an identity CTM
        // and lineWidth 2 give x0 = -1, y0 = -1, x1 = 11 and y1 = 1, so width 12 and height 2.
        float half = lineWidth / 2;
        int x0 = (int) Math.floor(xMin - half);
        int y0 = (int) Math.floor(yMin - half);
        int x1 = (int) Math.ceil(xMax + half);
        int y1 = (int) Math.ceil(yMax + half);
        return new XYRect(x0, y0, x1 - x0, y1 - y0);
    }

    public Object clone() {
        GfxPath p = new GfxPath();
        for (int i = 0; i < subpaths.size(); ++i) {
            p.subpaths.addElement(getSubpath(i).clone());
        }
        p.justMoved = justMoved;
        p.firstX = firstX;
        p.firstY = firstY;
        p.type = type;
        // The android Path is copied with its copy constructor, so clones never share a mutable
        // device path.
        p.path = path != null ? new Path(path) : null;
        return p;
    }
}
