/*
 * Two callbacks, each given a first and a last slide index, both included.
 */
package unnamed;

/**
 * Told which slides of a scrolled list came into sight and which left it (inclusive ranges).
 */
public interface SlideRangeListener {
    void onRangeShown(int start, int end);

    void onRangeHidden(int start, int end);
}
