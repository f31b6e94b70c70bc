/*
 * Callbacks for changes to a slide list, each naming the index concerned and, for ranges and
 * moves, a delta.
 */
package unnamed;

/**
 * Told of changes to a list of slides, by index.
 */
public interface SlideListListener {
    void onSlideRangeChanged(int index, int delta);

    void onSlideMoved(int index, int delta);

    void onSlideRemoved(int index);

    void onSlideAdded(int index);
}
