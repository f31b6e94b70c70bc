/*
 * Decides which way a drag of the selection's top handle goes, by comparing the touch's y with the
 * handle's rectangle.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The top edge of the selection: dragged past its handle it moves the range's top edge outwards,
 * dragged back it moves it in.
 */
public final class TopEdgeHandle extends EdgeHandle {
    @Override
    final boolean isBeyond(float x, float y, Rect handleRect) {
        // Screen y grows downwards, so a touch above the handle's top counts as outward. A touch
        // inside the rectangle is neither beyond nor behind.
        return y < handleRect.top;
    }

    @Override
    final boolean isBehind(float x, float y, Rect handleRect) {
        return y > handleRect.bottom;
    }
}
