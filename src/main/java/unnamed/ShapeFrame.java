/*
 * Value holder for a placeholder's rectangle; the Rect passed in is kept, not copied.
 */
package unnamed;

import android.graphics.Rect;

/**
 * A placeholder of a slide layout: where it stands on the page.
 */
public final class ShapeFrame {
    public final Rect bounds;

    public ShapeFrame(Rect bounds) {
        this.bounds = bounds;
    }
}
