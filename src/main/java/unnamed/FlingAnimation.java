/*
 * Holds the fixed parameters of one fling: the item, its starting point, and a 300 ms run whose
 * size goes from WhirligigItem.SELECTED_SIZE to the height passed in. The static style is shared
 * by every fling.
 */
package unnamed;

import android.graphics.Point;

/**
 * The selected whirligig item flying from where it was drawn to the top left corner of the view
 * while it grows from its wheel size to the view's height.
 */
public final class FlingAnimation {
    /** The style that draws the flying item; shared with the whirligig's items. */
    public static ItemStyle style;

    public final int item;
    public final Point origin;
    /**
     * The constructor does not set this; it stays 0 until the caller stamps the start.
     */
    public long startTime;
    public final long duration = 300;
    public final int startValue;
    public final int endValue;

    public FlingAnimation(int item, Point origin, int height) {
        this.item = item;
        this.origin = origin;
        this.startValue = WhirligigItem.SELECTED_SIZE;
        this.endValue = height;
    }
}
