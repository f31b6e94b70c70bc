/*
 * A hook for per-line metrics: prepare stores the scale, then onLine passes each line straight to
 * the subclass's adjustFontMetrics, which may edit the metrics object in place.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Sets the metrics of each line a text layout makes, for line spacing: told the layout's scale
 * first, then each line with its font metrics and font size, which it may change.
 */
public abstract class LineCallback {

    /** Pixels to a point. */
    protected float scale = 1f;

    /**
     * Until prepare is called, subclasses see a scale of 1.
     */
    public final void prepare(float scale) {
        this.scale = scale;
    }

    public final void onLine(CharSequence text, int start, int end, Paint.FontMetrics metrics, float fontSize) {
        adjustFontMetrics(text, start, end, metrics, fontSize);
    }

    public abstract void adjustFontMetrics(CharSequence text, int start, int end, Paint.FontMetrics metrics, float fontSize);
}
