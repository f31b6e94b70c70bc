package unnamed;

/**
 * Told of the grid's new scroll offsets, in pixels, each time it scrolls.
 */
public interface GridScrollListener {
    void onScroll(int scrollX, int scrollY);
}
