/*
 * Tests a touch against the handle rect by x alone: beyond is past its right edge, behind is left
 * of its left edge, and any x on the handle is neither.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The right edge of the selection: dragged past its handle it moves the range's right edge outwards,
 * dragged back it moves it in.
 */
public final class RightEdgeHandle extends EdgeHandle {
    @Override
    final boolean isBeyond(float x, float y, Rect handleRect) {
        return x > handleRect.right;
    }

    @Override
    final boolean isBehind(float x, float y, Rect handleRect) {
        return x < handleRect.left;
    }
}
