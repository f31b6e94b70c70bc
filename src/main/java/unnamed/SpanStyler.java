/*
 * The static applyStyle sets a paint from a run's own properties, read through the Justification
 * accessor. Subclasses implement applyTextPaintSpan, which the final instance applyStyle calls to
 * restyle the paint for drawing.
 */
package unnamed;

import android.text.TextPaint;

/**
 * Styles the paint a text layout draws a run with: first from the run itself (applyStyle with a
 * scale), then as the drawing wants it, such as night colours (applyStyle without).
 */
public abstract class SpanStyler {

    /** Sets the paint and decoration from the run's own formatting, at the scale (pixels to a point). */
    public static void applyStyle(TextPaint paint, Object run, Justification access, float scale, Decoration decoration) {
        float size = access.getFontSize(run) * scale;
        int verticalAlign = access.getVerticalAlign(run);
        // Reset first, so a paint reused after a raised or lowered run keeps no shift.
        paint.baselineShift = 0;
        if (verticalAlign != 0) {
            // A value of 1 raises the run by a third of its size, any other non-zero value lowers
            // it by a sixth, and the text then shrinks to two thirds. A 12 pt run at scale 2 is 24
            // px: with 1 the shift is -8 and the size becomes 16, which the decoration also gets.
            paint.baselineShift = (int) (verticalAlign == 1 ? -size / 3f : size / 6f);
            size = size * 2f / 3f;
        }
        paint.setTextSize(size);
        paint.setColor(access.getColor(run));
        paint.bgColor = access.getHighlight(run);
        paint.setTypeface(FontNameUtils.toTypeface(AlertDialogBuilderFactory.resolveFontName(access.getFontName(run),
                access.isBold(run), access.isItalic(run))));
        decoration.fontSize = size;
        decoration.underline = access.isUnderline(run);
        decoration.strikeThrough = access.isStrikeThrough(run);
    }

    /** Restyles the paint for drawing. */
    public final void applyStyle(TextPaint paint, Object run, Justification access, Decoration decoration) {
        applyTextPaintSpan(paint, run, access, decoration);
    }

    public abstract void applyTextPaintSpan(TextPaint paint, Object run, Justification access, Decoration decoration);
}
