/*
 * A single callback that receives a tab's width, then its left edge.
 */
package unnamed;

/**
 * Told a toolbox tab's new width and its left edge.
 */
public interface TabSizeListener {
    void onSizeChanged(int width, int left);
}
