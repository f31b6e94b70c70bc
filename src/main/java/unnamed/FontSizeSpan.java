/*
 * Sets the paint's text size to size times zoom, both when measuring and when drawing. The zoom is
 * the only mutable part, and setZoom changes it in place.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** A font size in points, drawn at the document's zoom (a point a pixel at zoom 1). */
public class FontSizeSpan extends MetricAffectingSpan implements FormatSpan {
    private final float size;
    private float zoom;

    public FontSizeSpan(float size, float zoom) {
        this.size = size;
        this.zoom = zoom;
    }

    public float getSize() {
        return size;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void updateDrawState(TextPaint paint) {
        // Example: a 12-point span at zoom 1.5 draws text 18 pixels tall.
        paint.setTextSize(size * zoom);
    }

    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(size * zoom);
    }

    public Object clone() {
        return new FontSizeSpan(size, zoom);
    }

    /** Equal sizes format alike, whatever the zoom. */
    public boolean equals(Object o) {
        return o instanceof FontSizeSpan && ((FontSizeSpan) o).size == size;
    }

    public int hashCode() {
        // Hashes only the size, which matches equals ignoring zoom.
        return Float.floatToIntBits(size);
    }
}
