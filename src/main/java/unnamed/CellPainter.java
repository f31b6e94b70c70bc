/*
 * Base for header painters: the constructor fixes each paint's colour, and subclasses draw and say
 * which labels are highlighted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a header's labels and lines: the paints for its background, lines, highlighted labels and
 * the marks of hidden rows, and the label paint (bold where a label is highlighted).
 */
public abstract class CellPainter {
    protected final HeaderView controller;
    protected final Paint backgroundPaint = new Paint();
    protected final Paint linePaint = new Paint();
    protected final Paint highlightPaint = new Paint();
    protected final Paint dividerPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected CellPainter(Context context, HeaderView controller) {
        this.controller = controller;
        backgroundPaint.setColor(0xFFE9E9E9);
        linePaint.setColor(0xFFA0A0A0);
        highlightPaint.setColor(0xFFC6D9F1);
        dividerPaint.setColor(0xFF4F81BD);
        textPaint.setColor(0xFF333333);
        boldTextPaint.setColor(Color.BLACK);
        // Fake bold thickens the strokes of the current font rather than switching typeface.
        boldTextPaint.setFakeBoldText(true);
    }

    // the paint of a row's or column's label, at the header's text size and the zoom.
    protected final Paint getPaint(int index) {
        // There are only two label paints, so a paint returned earlier changes size with the next
        // call; use it before asking again.
        Paint paint = isHighlighted(index) ? boldTextPaint : textPaint;
        SheetModel model = controller.getModel();
        // Example: text size 12 at scale 1.5 gives 18; without a model the scale is 1.
        paint.setTextSize(controller.textSize * (model == null ? 1f : model.getScale()));
        return paint;
    }

    public abstract void drawPainter(android.graphics.Canvas canvas);

    protected abstract boolean isHighlighted(int index);
}
