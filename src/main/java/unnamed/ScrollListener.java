/*
 * Every method has a default, so an implementer overrides only the events it needs; the two rect
 * queries answer null unless overridden.
 */
package unnamed;

/**
 * Told when a view scrolls: where to (the grid's offsets), and when a scroll starts and ends.
 * Each listener takes the events it needs; the others do nothing.
 */
public interface ScrollListener {
    default void onScroll(int x, int y) {
    }

    default void onScrollStart() {
    }

    default void onScrollEnd() {
    }

    /** The rect that the view keeps in sight while it scrolls, or null for none. */
    default android.graphics.Rect getVisibleRect() {
        return null;
    }

    /** The rect of the selection in the view, that a floating toolbar shows beside; null for none. */
    default android.graphics.Rect getSelectionBounds() {
        return null;
    }
}
