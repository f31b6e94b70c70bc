/*
 * Works out how tall a cell's text is when drawn. paintFor builds a paint from the cell's format
 * and zoom, and measure reads that paint's font metrics to size the text's lines.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Measures a cell's text with its font, in pixels at the cell's zoom.
 */
public final class TextMeasure {
    private TextMeasure() {
    }

    // a paint set to the cell's font: its size in points drawn at 96 dots an inch, at the zoom.
    static Paint paintFor(CellBounds bounds) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int style = (bounds.format.bold ? Typeface.BOLD : 0) | (bounds.format.italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(bounds.format.fontName, style));
        // Points become pixels at 96 dpi by multiplying by 4/3, and the result is then scaled by
        // the zoom; 12 pt at zoom 1.5 gives 12*4/3*1.5 = 24 px.
        paint.setTextSize(bounds.format.fontSize * 4 / 3 * bounds.zoom);
        return paint;
    }

    /**
     * The height the cell's text needs (its lines one under another, and a line's spacing
     * around them), in twentieths of a pixel at the zoom.
     */
    public static float measure(CellBounds bounds, SheetModel sheet) {
        Paint paint = paintFor(bounds);
        Paint.FontMetrics m = paint.getFontMetrics();
        float line = m.descent - m.ascent;
        // Empty text still takes one line. The -1 limit keeps trailing empty pieces, so "a\n"
        // counts as 2 lines.
        int lines = bounds.text.length() == 0 ? 1 : bounds.text.split("\n", -1).length;
        // With a 20 px line, no leading, two lines and zoom 1, this gives 20*(40+0+4) = 880.
        return 20 * (lines * line + m.leading + 4 * bounds.zoom);
    }
}
