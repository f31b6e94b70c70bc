/*
 * The current scroll offsets and their largest values, along x and y.
 */
package unnamed;

/**
 * A view that scrolls over a grid of cells: its scroll offsets and how far they go, in pixels.
 */
public interface ScrollableGrid {
    int getScrollX();

    int getScrollY();

    int getMaxScrollX();

    int getMaxScrollY();
}
