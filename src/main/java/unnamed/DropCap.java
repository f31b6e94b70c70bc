/*
 * Measures and draws a drop cap's letters with one TextPaint, resized for each call. Sizes are in
 * points times the given scale. getHeight and getLeadingWidth tell the layout how much room to
 * keep, and draw paints the letters in the text's colour.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A drop cap: the first letters of a paragraph set large over several lines, the text running
 * beside them. Sizes are in points, scaled to pixels by the layout's scale.
 */
public final class DropCap {

    private final String letters;
    private final Typeface typeface;
    private final float size;
    private final float gap;
    /**
     * One paint is shared by all calls and reset by paintAt each time, so calls must not overlap
     * across threads.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public DropCap(String letters, Typeface typeface, float size, float gap) {
        this.letters = letters;
        this.typeface = typeface;
        this.size = size;
        this.gap = gap;
    }

    /**
     * Sets the size on every call, so the scale of the last call always wins.
     */
    private TextPaint paintAt(float scale) {
        paint.setTypeface(typeface);
        paint.setTextSize(size * scale);
        return paint;
    }

    /** The metrics of the letters' font at the scale. */
    public final Paint.FontMetrics getMetrics(float scale) {
        return paintAt(scale).getFontMetrics();
    }

    /** The height of the letters at the scale. */
    public final float getHeight(float scale) {
        Paint.FontMetrics metrics = getMetrics(scale);
        // Ascent is negative, so this adds the two. For example, ascent -30 and descent 8 give 38.
        return metrics.descent - metrics.ascent;
    }

    /** The width the letters and the gap after them take at the scale. */
    public final float getLeadingWidth(float scale) {
        // At scale 2 with a gap of 3 points, the letters' width is followed by 6 pixels.
        return paintAt(scale).measureText(letters) + gap * scale;
    }

    /** Draws the letters at x, their baseline at the bottom of the first line. */
    public final void draw(float x, float top, float lineWidth, float bottom, float scale, Canvas canvas, TextPaint textPaint, SpanStyler styler) {
        TextPaint letterPaint = paintAt(scale);
        // Only the colour is taken from the text paint; the typeface and size stay the drop cap's
        // own.
        letterPaint.setColor(textPaint.getColor());
        // The baseline is placed lineWidth below top.
        canvas.drawText(letters, x, top + lineWidth, letterPaint);
    }
}
