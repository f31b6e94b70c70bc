/*
 * Two callbacks about the visible rect: one that may adjust it first, and one told of the result
 * and of whether the visible range should be worked out again.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Told of the part of a scrolled slide list that is in sight (SlideVisibilityManager); another
 * interface than the sheet's ViewportListener, whose name is alike.
 */
public interface SlideViewportListener {
    /** May move the rect's leading edge so that it covers whole slides. */
    void adjustViewport(Rect r);

    void onViewportChanged(Rect r, boolean updateVisibilityRange);
}
