/*
 * Callback the whirligig uses to paint one item, chosen by number, at a size the caller picks.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * Draws one item of the whirligig (a page of the document) at a given size, with its top left
 * corner at the canvas origin.
 */
public interface ItemStyle {
    void drawItem(Canvas canvas, int size, int item);
}
