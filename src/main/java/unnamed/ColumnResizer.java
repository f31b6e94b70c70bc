/*
 * Keeps the on-screen left and top of the table being resized and draws the dragged border there.
 * drawHandles must run in a layout pass before draw; otherwise both stay 0 and the handle is drawn
 * from the canvas origin.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A table column border being dragged in the reading view: while active, the table at position
 * is marked where it is drawn and the dragged border shows as a handle with a guide line.
 */
public final class ColumnResizer {

    public boolean active;
    public TextPosition2 position;
    /** The dragged border, from the table's left edge. */
    public float borderX;
    private float tableLeft;
    private float tableTop;
    private final Paint paint = new Paint();

    public ColumnResizer() {
        // The opaque colour and the 2-pixel width serve both the guide line and the handle square.
        paint.setColor(0xFF3070C0);
        paint.setStrokeWidth(2);
    }

    /** Notes where the table is drawn, (x, y), for the handle that draw puts on its border. */
    public final void drawHandles(final float x, final float y, final TextPosition start, final TextPosition end) {
        tableLeft = x;
        tableTop = y;
    }

    public final void draw(final Canvas canvas) {
        // Worked example: tableLeft 100 and borderX 40 put the line at x 140, and the square spans
        // 132 to 148 around tableTop.
        final float x = tableLeft + borderX;
        canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
        // With the paint's default fill style the handle is a solid 16-pixel square centred on the
        // border's top.
        canvas.drawRect(x - 8, tableTop - 8, x + 8, tableTop + 8, paint);
    }
}
