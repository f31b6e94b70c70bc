/*
 * Two callbacks: one when a scroll starts, one when it ends.
 */
package unnamed;

/**
 * Told when the grid starts scrolling and when it has come to rest.
 */
public interface ScrollStateListener {
    void onScrollStarted();

    void onScrollFinished();
}
