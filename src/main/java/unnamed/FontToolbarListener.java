/*
 * A single callback with no arguments; the selection's font is not passed with it.
 */
package unnamed;

/**
 * A font tab asked to show the selection's font again.
 */
public interface FontToolbarListener {
    void onRefresh();
}
