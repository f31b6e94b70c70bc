package com.qo.android.am.pdflib.render;

import android.graphics.Path;
import android.graphics.RectF;

/*
 * A general path.
 *
 * This class is used to store an array of
 * drawing commands (moveto, lineto, curveto, closepath)
 * and their associated arguments, and tracks whether
 * the path forms a rectangle.
 */
public class GeneralPath {

	/**
	 * path type undefined
	 */
	public static final int PT_NONE = -1;
	
	/**
	 * path type even-odd fill 
	 */
	public static final int PT_EOFILL = 0;
	
	/**
	 * path type fill
	 */
	public static final int PT_FILL = 1;
	
	/**
	 * path type stroke
	 */
	public static final int PT_STROKE = 2;
	
	/**
	 * path type stroke with thicker lines
	 */
	public static final int PT_THICKSTROKE = 3;
	
	/**
	 * path segment count
	 */
	private int numSegments;
	
	/**
	 * path type
	 */
	private int type = PT_NONE;
	
	/**
	 * path bounding box
	 */
	private XYRect bbox;
	
	private boolean bIsRect = true;
	
	private boolean closed = true;
	
	/**
	 * whether the last line segment was classified as horizontal
	 */
	private boolean bLastLineHor = false;

	/**
	 * Path drawing coordinates
	 */
	public Path path;

	/**
	 * last X coordinate; if no lineto the same as firstX
	 */
	private float lastX;

	/**
	 * last Y coordinate
	 */
	private float lastY;

	/**
	 * first X coordinate
	 */
	private float firstX;

	/**
	 * first Y coordinate
	 */
	private float firstY;

	/**
	 * Create a new path.
	 */
	public GeneralPath() {
		path = new Path();
		lastX = lastY = firstX = firstY = 0;
		bbox = new XYRect();
	}

	/**
	 * Rectangle in dx, dy format
	 */
	
	public GeneralPath(int dx, int dy, int width, int height, float lineW) {
		path = new Path();
		path.addRect(dx, dy, dx + width, dy + height, Path.Direction.CW);
		// This rectangle counts as four segments at once; bbox stays unset here until finalize is
		// called.
		numSegments += 4;
	}

	public void moveTo(float x, float y) {
		path.moveTo(x, y);
		firstX = lastX = x;
		firstY = lastY = y;
	}

	public void lineTo(float x, float y) {
		path.lineTo(x, y);
		// Rectangle check: every float segment must keep x or y unchanged, the two kinds must
		// alternate, and the fourth segment (numSegments == 3) must land on the first point. This
		// branch moves along x with y unchanged; it requires bLastLineHor set by the previous
		// segment and then clears it.
		if (x != lastX) {
			if (y != lastY) {
				// No horizontal or vertical line segments
				bIsRect = false;
			} else {
				// The horizontal and vertical line segments must alternate
				if (numSegments > 0 && !bLastLineHor) {
					bIsRect = false;
				} else if (numSegments == 3) {
					// When closing the path, it must end where it began
					if (x != firstX || y != firstY) {
						bIsRect = false;
					}
				}
				bLastLineHor = false;
			}
		} else if (x != lastX) {
			bIsRect = false;
		} else {
			// The horizontal and vertical line segments must alternate
			if (numSegments > 0 && bLastLineHor) {
				// Here x is unchanged, so the segment runs along y; a zero-length segment also
				// lands here. It requires bLastLineHor clear on earlier segments and then sets it.
				bIsRect = false;
			} else if (numSegments == 3) {
				// When closing the path, it must end where it began
				if (x != firstX || y != firstY) {
					bIsRect = false;
				}
			}
			bLastLineHor = true;
		}
		lastX = x;
		lastY = y;
		numSegments++;
	}

	/**
	 * The integer overloads touch only the Android path and the segment count; the float lineTo
	 * still compares against the last float point and the first float point.
	 */
	public void lineTo(int x, int y) {
		path.lineTo(x, y);
		numSegments++;
	}

	public void closePath() {
		// Fewer than three segments cannot outline a rectangle, since path.close supplies only the
		// final edge.
		if (numSegments < 3) {
			bIsRect = false;
		}
		path.close();
		// After closing, the current point returns to the subpath start, matching what Path.close
		// does.
		lastX = firstX;
		lastY = firstY;
	}

	public void moveTo(int x, int y) {
		path.moveTo(x, y);
	}

	/*
	 * Note: There are 3 points on a curveTo segment: X1, Y1, X2, Y2, FX,
	 * FY<br> @param X1 Control point X @param Y1 Control point Y @param X2
	 * Control point X @param Y2 Control point Y @param FX Anchor point
	 * X @param FY Anchor point Y
	 */

	public void curveTo(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		path.cubicTo(x1, y1, x2, y2, x3, y3);
		numSegments++;
		bIsRect = false;
	}

	public void curveTo(float x1, float y1, float x2, float y2) {
		path.quadTo(x1, y1, x2, y2);
		numSegments++;
		lastX = x2;
		lastY = y2;
		bIsRect = false;
	}

	public void curveTo(int x1, int y1, int x2, int y2) {
		path.quadTo(x1, y1, x2, y2);
		numSegments++;
	}

	public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.cubicTo(x1, y1, x2, y2, x3, y3);
		numSegments++;
		bIsRect = false;
	}

	/**
	 * Finalize the path. Calculates the bounding box,
	 * widened by half the line width (at least 0.5).
	 */
	public void finalize(float lineWidth) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		// The bounds grow by half the line width, at least 0.5. For example, width 4 gives f = 2,
		// so bounds 10..20 become 8..22: bbox.x = 8, width = 14. The int casts truncate toward
		// zero.
		float f = lineWidth / 2.0f;
		if (f < 0.5) {
			f = 0.5f;
		}
		bounds.inset(-f, -f);
		bbox = new XYRect();
		bbox.x = (int) bounds.left;
		bbox.y = (int) bounds.top;
		bbox.width = (int) bounds.right - bbox.x;
		bbox.height = (int) bounds.bottom - bbox.y;

	}

	public XYRect getBBox() {
		return bbox;
	}

	public int getNumSegments() {
		return numSegments;
	}

	public int getType() {
		return type;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isRect() {
		return bIsRect;
	}

	public void setType(int type) {
		this.type = type;
		// Only the two fill types set a fill rule; stroke types leave the path's current rule as
		// it is.
		if (this.type == PT_EOFILL)
			path.setFillType(Path.FillType.EVEN_ODD);
		else if (this.type == PT_FILL)
			path.setFillType(Path.FillType.WINDING);
	}
}
