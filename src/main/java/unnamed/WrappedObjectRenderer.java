/*
 * Builds a StaticLayout of the text on each draw, wrapped to the box width less padding on both
 * sides. It then places the layout vertically by the format and clips it to the box. The width,
 * height, text, paint and PADDING come from the base renderer.
 */
package unnamed;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;

/**
 * Draws a cell's text broken into lines within its box, for a cell whose format wraps text.
 */
public final class WrappedObjectRenderer extends ObjectRenderer {

    public WrappedObjectRenderer(Cell cell) {
        super(cell);
    }

    private StaticLayout layout() {
        // Padding is taken from both sides, with a floor of 1 so the layout always gets a positive
        // width; with PADDING 4, a width of 50 wraps at 42.
        int inner = Math.max(1, width - 2 * PADDING);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        int align = cell.getFormat().horizontalAlignment;
        if (align == CellFormat.ALIGN_CENTER) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (align == CellFormat.ALIGN_RIGHT || (align == CellFormat.ALIGN_GENERAL && cell.getType() == 0)) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, inner).setAlignment(alignment).build();
    }

    /** A wrapped text needs no more width than its box. */
    @Override
    public int measureWidth() {
        // When no width is known yet (0 or less), the base measure is used.
        return width > 0 ? width : super.measureWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        StaticLayout lines = layout();
        float top;
        int verticalAlignment = cell.getFormat().verticalAlignment;
        if (verticalAlignment == CellFormat.VALIGN_TOP) {
            top = 0;
        } else if (verticalAlignment == CellFormat.VALIGN_CENTER) {
            // Text taller than the box gives a negative top, so centred text overflows evenly and
            // the clip cuts both ends.
            top = (height - lines.getHeight()) / 2f;
        } else {
            // Any other value, bottom included, puts the last line on the lower edge, so overflow
            // is cut only at the top.
            top = height - lines.getHeight();
        }
        // save and restore keep this clip and translation from leaking into whatever is drawn next
        // on the canvas.
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        canvas.translate(PADDING, top);
        lines.draw(canvas);
        canvas.restore();
    }
}
