/*
 * Holds one subpath as an ordered list of integer points, starting with the constructor's point.
 * lineTo appends one end point, and curveTo appends two control points flagged as curve points
 * followed by their end point, so readers walking the points by index use getCurve to tell control
 * points from on-path points.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

class GfxSubpath implements Cloneable {
	private Vector pts;
	boolean closed;

	GfxSubpath(int x, int y) {
		pts = new Vector(16, 16);
		pts.addElement(new GfxPathPoint(x, y, false));
		closed = false;
	}

	void lineTo(int x, int y) {
		pts.addElement(new GfxPathPoint(x, y, false));
	}

	void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
		pts.addElement(new GfxPathPoint(x1, y1, true));
		pts.addElement(new GfxPathPoint(x2, y2, true));
		pts.addElement(new GfxPathPoint(x3, y3, false));
	}

	void close() {
		GfxPathPoint pt0 = (GfxPathPoint) pts.firstElement();
		GfxPathPoint pt1 = (GfxPathPoint) pts.lastElement();
		// Only a differing last point triggers an append, so a subpath that already ends on its
		// start gets no duplicate point. Either way it ends on its first point and is marked
		// closed.
		if (pt0.x != pt1.x || pt0.y != pt1.y) {
			pts.addElement(new GfxPathPoint(pt0.x, pt0.y, false));
		}
		closed = true;
	}

	int getNumPoints() {
		return pts.size();
	}

	int getX(int i) {
		return ((GfxPathPoint) pts.elementAt(i)).x;
	}

	int getY(int i) {
		return ((GfxPathPoint) pts.elementAt(i)).y;
	}

	int getLastX() {
		return ((GfxPathPoint) pts.lastElement()).x;
	}

	int getLastY() {
		return ((GfxPathPoint) pts.lastElement()).y;
	}

	boolean getCurve(int i) {
		return ((GfxPathPoint) pts.elementAt(i)).curve;
	}

	boolean isClosed() {
		return closed;
	}

	public Object clone() {
		GfxPathPoint pt;
		GfxSubpath s;
		int i, n;

		s = new GfxSubpath();
		s.closed = closed;
		// Each point is copied into a new GfxPathPoint, so later lineTo or curveTo calls on either
		// copy leave the other's points untouched.
		s.pts = new Vector(pts.capacity(), 16);
		n = pts.size();
		for (i = 0; i < n; ++i) {
			pt = (GfxPathPoint) pts.get(i);
			s.pts.addElement(new GfxPathPoint(pt.x, pt.y, pt.curve));
		}
		return s;
	}

	/**
	 * Leaves pts null; clone sets both fields right after calling it.
	 */
	GfxSubpath() {
	}

	private static class GfxPathPoint {
		int x;
		int y;
		boolean curve; // true for control points on a curve

		GfxPathPoint(int xA, int yA, boolean curveA) {
			x = xA;
			y = yA;
			curve = curveA;
		}
	}
}
