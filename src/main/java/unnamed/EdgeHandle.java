/*
 * A selection edge's handle, remembering its last screen rectangle. Subclasses decide, for their
 * own edge, what lies beyond the handle and what lies behind it. shouldGrow records the rectangle
 * it is given, and shouldShrink later tests against that record.
 */
package unnamed;

import android.graphics.Rect;

/**
 * One edge of the grid's selection that the user drags to grow or shrink the selected range (the
 * selection tool keeps four, one per edge). It remembers the last place its handle stood on
 * screen, so a drag outside the grid can be judged against it.
 */
public abstract class EdgeHandle {
    final Rect bounds = new Rect();

    // the handle's place on screen, as the selection tool last laid it out.
    public final void setBounds(Rect handleRect) {
        bounds.set(handleRect);
    }

    public final void reset() {
        bounds.setEmpty();
    }

    /**
     * True when the pointer has moved past the handle away from the selection, so the range takes
     * one more row or column on this edge.
     */
    public final boolean shouldGrow(float x, float y, Rect selection, Rect handleRect) {
        // The rectangle is recorded before testing, so the next shouldShrink judges against this
        // handle position.
        setBounds(handleRect);
        return isBeyond(x, y, handleRect);
    }

    /**
     * True when the pointer has moved from the handle back into the selection, so the range gives
     * up a row or column on this edge.
     */
    public final boolean shouldShrink(float x, float y) {
        // Empty bounds mean no handle has been laid out since reset, so nothing shrinks.
        return !bounds.isEmpty() && isBehind(x, y, bounds);
    }

    abstract boolean isBeyond(float x, float y, Rect handleRect);

    abstract boolean isBehind(float x, float y, Rect handleRect);
}
