/*
 * Collects image entries in a plain list while tracking a drawing position: setOrigin moves the
 * base to a node, setOffset places the next image relative to it, and finishImage sets the offset
 * back to the base.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Gathers the inline images of laid-out nodes with where each stands. */
public final class ImageCollector {

    public final List images = new ArrayList();
    public float offsetX;
    public float offsetY;
    private float baseX;
    private float baseY;

    /** Places the next image at the offset from the node's origin. */
    public final void setOffset(float x, float y) {
        // Offsets are relative to the origin and do not add up; origin (10, 20) with setOffset(5,
        // 0) gives (15, 20).
        offsetX = baseX + x;
        offsetY = baseY + y;
    }

    /** Moves the origin to the node that follows. */
    public final void setOrigin(float x, float y) {
        baseX = x;
        baseY = y;
    }

    /** The image has been collected: the offset goes back to the node's origin. */
    public final void finishImage() {
        offsetX = baseX;
        offsetY = baseY;
    }
}
