/*
 * Public mutable x and y; every operation changes this point in place and returns nothing, so a
 * caller that needs the old value copies it first with the copy constructor or copyFrom.
 */
package com.qo.android.quickpoint.resizer;

/**
 * A point of a shape's outline in view or slide coordinates, moved in place by offsets,
 * rotations (degrees, clockwise on screen), flips and scaling.
 */
public final class ViewPoint {
	public float x;
	public float y;

	public ViewPoint() {
	}

	public ViewPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public ViewPoint(ViewPoint other) {
		this(other.x, other.y);
	}

	public void copyFrom(ViewPoint other) {
		x = other.x;
		y = other.y;
	}

	public void offset(float dx, float dy) {
		x += dx;
		y += dy;
	}

	/**
	 * E.g. 90 degrees about (0, 0) takes (1, 0) to (0, 1), which with y pointing down is
	 * clockwise.
	 */
	public void rotate(float angle, ViewPoint center) {
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		float dx = x - center.x, dy = y - center.y;
		x = (float) (center.x + dx * cos - dy * sin);
		y = (float) (center.y + dx * sin + dy * cos);
	}

	/**
	 * Mirrors through the center, e.g. x = 2 with center.x = 5 becomes 8.
	 */
	public void flip(boolean horizontal, boolean vertical, ViewPoint center) {
		if (horizontal) {
			x = 2 * center.x - x;
		}
		if (vertical) {
			y = 2 * center.y - y;
		}
	}

	/**
	 * Scales about the origin, not about a center.
	 */
	public void scale(float sx, float sy) {
		x *= sx;
		y *= sy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ViewPoint && ((ViewPoint) o).x == x && ((ViewPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
