/*
 * Edge handle for the bottom side, judged only by the touch's y against the handle's rectangle.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The bottom edge of the selection: dragged past its handle it moves the range's bottom edge outwards,
 * dragged back it moves it in.
 */
public final class BottomEdgeHandle extends EdgeHandle {
    /**
     * A y from top to bottom inclusive is neither beyond nor behind.
     */
    @Override
    final boolean isBeyond(float x, float y, Rect handleRect) {
        return y > handleRect.bottom;
    }

    @Override
    final boolean isBehind(float x, float y, Rect handleRect) {
        return y < handleRect.top;
    }
}
