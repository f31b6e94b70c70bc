/*
 * Measures a CellBounds' text once, at construction, with the paint TextMeasure builds.
 */
package unnamed;

import android.graphics.Paint;

/**
 * A cell's text laid out on one line with its font: the width of its widest line and the height
 * of a line, in pixels at the zoom.
 */
public final class CellLayout {
    private final float width;
    private final float height;

    public CellLayout(CellBounds bounds) {
        Paint paint = TextMeasure.paintFor(bounds);
        float widest = 0;
        // The -1 limit keeps trailing empty lines; empty text is one line of width 0.
        for (String line : bounds.text.split("\n", -1)) {
            widest = Math.max(widest, paint.measureText(line));
        }
        Paint.FontMetrics m = paint.getFontMetrics();
        this.width = widest;
        // Ascent is negative, so this is one full line's height, whatever the line count.
        this.height = m.descent - m.ascent;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }
}
