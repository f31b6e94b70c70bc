/*
 * Pages are found by y, then scrolled sideways by their index.
 */
package unnamed;

/**
 * A layout whose pages (a table wider than the view) scroll sideways on their own.
 */
public interface ScrollLayout {

    /** The page at a point of the view: pageIndex -1 for none. */
    Page findPageAt(int y);

    /** Scrolls the page sideways by dx. */
    void scrollPage(int page, float dx);

    /** A page found at a point. */
    final class Page {
        /**
         * A fresh Page reads as none until a lookup sets its index.
         */
        public int pageIndex = -1;
    }
}
