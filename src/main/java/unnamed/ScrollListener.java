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
}
