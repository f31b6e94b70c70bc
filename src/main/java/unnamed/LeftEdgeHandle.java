/*
 * Tells an edge drag where a touch lies against the left handle: left of its rect counts as
 * beyond, right of it as behind.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The left edge of the selection: dragged past its handle it moves the range's left edge outwards,
 * dragged back it moves it in.
 */
public final class LeftEdgeHandle extends EdgeHandle {
    @Override
    final boolean isBeyond(float x, float y, Rect handleRect) {
        return x < handleRect.left;
    }

    @Override
    final boolean isBehind(float x, float y, Rect handleRect) {
        // An x from left to right inclusive is neither beyond nor behind; y plays no part in
        // either test.
        return x > handleRect.right;
    }
}
