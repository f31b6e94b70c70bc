package unnamed;

import android.text.TextPaint;

/**
 * How document text is drawn beyond its own formatting: the default context draws runs as they
 * are; others (such as a night-mode colour scheme) repaint them.
 */
public abstract class RenderContext extends SpanStyler {

    /** The default context: runs are drawn with their own colours. */
    public static final RenderContext paint = new RenderContext() {
        @Override
        public void applyTextPaintSpan(TextPaint textPaint, Object run, Justification access, Decoration decoration) {
        }
    };

    /** Sets the paint to the colour of the selection's handles. */
    public void applySelectionPaint(android.graphics.Paint paint) {
        paint.setColor(0xFF3A7BD5);
    }

    // members that the reflow view's first-commit callers use
    /** Paints the background the text is drawn on: white. */
    public void applyBackground(android.graphics.Paint paint) {
        paint.setColor(android.graphics.Color.WHITE);
    }

    /** The text colour the context draws with, 0 when runs keep their own. */
    public int getColorValue() {
        return 0;
    }
}
