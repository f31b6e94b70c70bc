/*
 * Models a possibly rotated rectangle as four corner points plus a center, all mutable ViewPoint
 * objects. offset, scale, rotate and flip change every point in place. The copy constructor builds
 * new ViewPoint objects, while set writes into the existing ones. contains splits the quad into
 * two triangles along the topRight to bottomLeft diagonal, and toRect returns the axis-aligned
 * bounds of the corners.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

import com.qo.android.quickpoint.resizer.ViewPoint;

public final class ViewRect {

    public ViewPoint bottomLeft;
    public ViewPoint bottomRight;
    public ViewPoint topLeft;
    public ViewPoint topRight;
    public ViewPoint center;

    public ViewRect() {
        this.topLeft = new ViewPoint();
        this.topRight = new ViewPoint();
        this.bottomRight = new ViewPoint();
        this.bottomLeft = new ViewPoint();
        this.center = new ViewPoint();
    }

    /**
     * Corners come straight from the edges; Rect's centerX and centerY are integers, so
     * Rect(0,0,5,5) gets center (2,2).
     */
    public ViewRect(Rect rect) {
        this.topLeft = new ViewPoint(rect.left, rect.top);
        this.topRight = new ViewPoint(rect.right, rect.top);
        this.bottomRight = new ViewPoint(rect.right, rect.bottom);
        this.bottomLeft = new ViewPoint(rect.left, rect.bottom);
        this.center = new ViewPoint(rect.centerX(), rect.centerY());
    }

    public ViewRect(RectF rect) {
        this.topLeft = new ViewPoint(rect.left, rect.top);
        this.topRight = new ViewPoint(rect.right, rect.top);
        this.bottomRight = new ViewPoint(rect.right, rect.bottom);
        this.bottomLeft = new ViewPoint(rect.left, rect.bottom);
        this.center = new ViewPoint(rect.centerX(), rect.centerY());
    }

    public ViewRect(ViewRect other) {
        this.topLeft = new ViewPoint(other.topLeft);
        this.topRight = new ViewPoint(other.topRight);
        this.bottomRight = new ViewPoint(other.bottomRight);
        this.bottomLeft = new ViewPoint(other.bottomLeft);
        this.center = new ViewPoint(other.center);
    }

    /**
     * Half the absolute cross product of two edge vectors. For example, (0,0), (4,0), (0,3) gives
     * |0 - 4·(-3)|·0.5 = 6.
     */
    private static float triangleArea(ViewPoint p1, ViewPoint p2, ViewPoint p3) {
        return Math.abs(0.5f
                * ((p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y)));
    }

    // The point lies inside when the three sub-triangles add up to the whole triangle's area
    private static boolean isPointInTriangle(ViewPoint point, ViewPoint tri1, ViewPoint tri2, ViewPoint tri3) {
        // Rounding both sides to whole units absorbs float error. For a point outside, the three
        // sub-areas add up to more than the whole.
        float area = triangleArea(tri1, tri2, tri3);
        float area1 = triangleArea(point, tri2, tri3);
        float area2 = triangleArea(tri1, point, tri3);
        float area3 = triangleArea(tri1, tri2, point);
        return Math.round(area) == Math.round(area1 + area2 + area3);
    }

    public final Rect toRect() {
        // Taking min and max over all four corners gives the bounding box even when the rectangle
        // is rotated. The int casts truncate toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
        int left = (int) Math.min(topLeft.x, Math.min(topRight.x, Math.min(bottomRight.x, bottomLeft.x)));
        int top = (int) Math.min(topLeft.y, Math.min(topRight.y, Math.min(bottomRight.y, bottomLeft.y)));
        int right = (int) Math.max(topLeft.x, Math.max(topRight.x, Math.max(bottomRight.x, bottomLeft.x)));
        int bottom = (int) Math.max(topLeft.y, Math.max(topRight.y, Math.max(bottomRight.y, bottomLeft.y)));
        return new Rect(left, top, right, bottom);
    }

    public final RectF toRectF() {
        // Unlike toRect, this reads one corner per edge, so it matches the true bounds only while
        // the rectangle is axis-aligned.
        return new RectF(topLeft.x, topRight.y, bottomRight.x, bottomLeft.y);
    }

    /**
     * The pivot is this rectangle's own center, which therefore stays in place.
     */
    public final void rotate(float angle) {
        rotateAround(angle, center);
    }

    public final void offset(float dx, float dy) {
        topLeft.offset(dx, dy);
        topRight.offset(dx, dy);
        bottomRight.offset(dx, dy);
        bottomLeft.offset(dx, dy);
        center.offset(dx, dy);
    }

    public final void rotateAround(float angle, ViewPoint center) {
        topLeft.rotate(angle, center);
        topRight.rotate(angle, center);
        bottomRight.rotate(angle, center);
        bottomLeft.rotate(angle, center);
        // A center equal to the pivot is left alone, since rotating a point about itself has no
        // effect.
        if (!this.center.equals(center)) {
            this.center.rotate(angle, center);
        }
    }

    /**
     * Writes into the existing point objects instead of replacing them, so references to this
     * rectangle's points stay attached to it.
     */
    public final void set(ViewRect rect) {
        topLeft.copyFrom(rect.topLeft);
        topRight.copyFrom(rect.topRight);
        bottomRight.copyFrom(rect.bottomRight);
        bottomLeft.copyFrom(rect.bottomLeft);
        center.copyFrom(rect.center);
    }

    public final void flip(boolean flipHorizontal, boolean flipVertical) {
        flipAround(flipHorizontal, flipVertical, center);
    }

    public final void flipAround(boolean flipHorizontal, boolean flipVertical, ViewPoint center) {
        topLeft.flip(flipHorizontal, flipVertical, center);
        topRight.flip(flipHorizontal, flipVertical, center);
        bottomRight.flip(flipHorizontal, flipVertical, center);
        bottomLeft.flip(flipHorizontal, flipVertical, center);
        // A center equal to the pivot stays in place, as in rotateAround.
        if (!this.center.equals(center)) {
            this.center.flip(flipHorizontal, flipVertical, center);
        }
    }

    /**
     * Tests triangles topLeft, topRight, bottomLeft and topRight, bottomRight, bottomLeft.
     * Together they cover the quad, and points on an edge count as inside.
     */
    public final boolean contains(int x, int y) {
        ViewPoint point = new ViewPoint(x, y);
        return isPointInTriangle(point, topLeft, topRight, bottomLeft) ||
                isPointInTriangle(point, topRight, bottomRight, bottomLeft);
    }

    /**
     * Applies the same factors to all five points, so the center keeps its place relative to the
     * corners.
     */
    public final void scale(float sx, float sy) {
        topLeft.scale(sx, sy);
        topRight.scale(sx, sy);
        bottomRight.scale(sx, sy);
        bottomLeft.scale(sx, sy);
        center.scale(sx, sy);
    }

    /**
     * Widens or heightens the rectangle evenly about its center when the width (read from the top
     * edge) or height (read from the left edge) is at or below the minimum. For example, center x
     * 50, width 10 and minWidth 20 give x from 40 to 60.
     */
    public final void enforceMinimumSize(float minWidth, float minHeight) {
        if (topRight.x - topLeft.x <= minWidth) {
            float halfWidth = minWidth / 2.0f;
            topLeft.x = center.x - halfWidth;
            topRight.x = center.x + halfWidth;
            bottomRight.x = center.x + halfWidth;
            bottomLeft.x = center.x - halfWidth;
        }
        if (bottomLeft.y - topLeft.y <= minHeight) {
            float halfHeight = minHeight / 2.0f;
            topLeft.y = center.y - halfHeight;
            topRight.y = center.y - halfHeight;
            bottomRight.y = center.y + halfHeight;
            bottomLeft.y = center.y + halfHeight;
        }
    }

    @Override
    public final String toString() {
        // Corners are labeled a to d in the order topLeft, topRight, bottomRight, bottomLeft.
        String string = "ViewRect{";
        string += "a" + topLeft;
        string += ",b" + topRight;
        string += ",c" + bottomRight;
        string += ",d" + bottomLeft;
        string += ",center" + center;
        string += "}";
        return string;
    }
}
