/*
 * A single-method callback for a slide list's current-slide changes.
 */
package unnamed;

/**
 * Told when another slide of a scrolled list becomes the current one (-1: none).
 */
public interface CurrentSlideListener {
    void onCurrentSlideChanged(int index);
}
