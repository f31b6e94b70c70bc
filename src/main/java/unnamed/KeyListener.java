/*
 * Single-method source of the selection's screen rectangle, used to place a floating toolbar.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Tells a floating toolbar where the selection is on the screen, so that it shows beside the
 * selection rather than over it.
 */
public interface KeyListener {
    Rect getSelectionRect();
}
