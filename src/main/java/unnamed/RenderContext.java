/*
 * Base of the drawing hooks that text painting calls to colour its paints. The methods here give
 * the default behaviour, and subclasses override them to recolour. DEFAULT adds nothing beyond
 * this base, so drawing with it keeps the document's own colours and formats.
 */
package unnamed;

import android.text.TextPaint;

/**
 * How document text is drawn beyond its own formatting: the default context draws runs as they
 * are; others (such as a night-mode colour scheme) repaint them.
 */
public abstract class RenderContext extends SpanStyler {

    /** The default context: runs are drawn with their own colours. */
    public static final RenderContext DEFAULT = new RenderContext() {
        @Override
        public void applyTextPaintSpan(TextPaint textPaint, Object run, Justification justification, Decoration decoration) {
        }
    };

    /** Sets the paint to the colour of the selection's handles. */
    public void applySelectionPaint(android.graphics.Paint paint) {
        // The handle colour is fixed and does not depend on the document or on the paint's
        // previous colour.
        paint.setColor(0xFF3A7BD5);
    }

    /** Paints the background the text is drawn on: white. */
    public void applyBackground(android.graphics.Paint paint) {
        paint.setColor(android.graphics.Color.WHITE);
    }

    /** Sets a paint to the context's colour: the default context keeps the paint's own. */
    public void applyColor(android.graphics.Paint paint) {
    }

    /** Sets a paint to a colour of the document: the default context draws it as it is. */
    public void applyColorWithIndex(android.graphics.Paint paint, int color) {
        // The base passes the document colour through unchanged; an override can map it to another
        // colour.
        paint.setColor(color);
    }

    /** Formats a text paint with a run's attributes at a scale: the default context leaves runs their own format. */
    public void applyTextPaint(TextPaint textPaint, TextAttributes attributes, float scale) {
    }

    /** Restyles a run's text paint for drawing: the default context leaves the run's own format. */
    @Override
    public void applyTextPaintSpan(TextPaint textPaint, Object run, Justification justification, Decoration decoration) {
    }

    /** Sets the paint that clears an area to the colour given. */
    public void clearColor(android.graphics.Paint paint, int color) {
        // In the base, clearing uses exactly the requested colour.
        paint.setColor(color);
    }

    /** The text colour the context draws with, 0 when runs keep their own. */
    public int getColorValue() {
        return 0;
    }
}
