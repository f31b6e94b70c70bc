/*
 * The constructor sets the font once and measures the text to size the box. draw then places the
 * text by alignment and clips it to the box. width and height may be changed after construction,
 * and draw uses whatever they are at that moment.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Lays out and draws one cell's shown text in a box, in the cell's font, colour and alignment,
 * over its fill: for text that runs over into empty neighbours (CellPictureRenderer), for a merged
 * region and for fitting a row or column to its text (SheetSizeController). Sizes are pixels at
 * zoom 1; the font's points are taken at 96 pixels an inch.
 */
public class ObjectRenderer {
    /** Room left between the text and the box's left and right edges. */
    static final int PADDING = 2;

    final Cell cell;
    final String text;
    final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The box: the text's own width unless a width is given. */
    public int width;
    int height;

    /** A box just wide and high enough for the text. */
    public ObjectRenderer(Cell cell) {
        this.cell = cell;
        // A null text is measured and drawn as empty, which gives a box of just the padding: 4
        // pixels wide.
        this.text = cell.getText() == null ? "" : cell.getText();
        applyFont(paint, cell.getFormat());
        this.width = measureWidth();
        this.height = measureHeight();
    }

    /** A box of the given width, as high as one line of the text. */
    public ObjectRenderer(Cell cell, int width) {
        this(cell);
        this.width = width;
    }

    static void applyFont(TextPaint paint, CellFormat format) {
        paint.setTypeface(AlertDialogBuilderFactory.resolveFontName(format.fontName, format.bold, format.italic));
        // Points to pixels, for example 12 points become 16 pixels.
        paint.setTextSize(format.fontSize * 4 / 3);
        paint.setUnderlineText(format.underline);
        paint.setStrikeThruText(format.strikeout);
        // A font colour of 0 counts as unset and draws black.
        paint.setColor(format.fontColor == 0 ? Color.BLACK : format.fontColor);
    }

    /** The width the text needs on one line, with its padding. */
    public int measureWidth() {
        // Rounded up before the padding is added: a text 40.3 pixels wide gives 41 + 4 = 45.
        return (int) Math.ceil(paint.measureText(text)) + 2 * PADDING;
    }

    int measureHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /** Draws the text in the box at the canvas' origin, placed by the cell's alignment. */
    public void draw(Canvas canvas) {
        CellFormat format = cell.getFormat();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        float x;
        int align = format.horizontalAlignment;
        if (align == CellFormat.ALIGN_GENERAL) {
            // numbers stand to the right, text to the left, as the spreadsheet shows them
            align = cell.getValue() instanceof NumberValue ? CellFormat.ALIGN_RIGHT : CellFormat.ALIGN_LEFT;
        }
        if (align == CellFormat.ALIGN_RIGHT) {
            // Right edge minus padding: width 100 and text 40 give x = 58. Text wider than the box
            // starts left of 0 and is clipped.
            x = width - PADDING - textWidth;
        } else if (align == CellFormat.ALIGN_CENTER) {
            // Centred without padding: width 100 and text 40 give x = 30.
            x = (width - textWidth) / 2;
        } else {
            x = PADDING;
        }
        float y;
        if (format.verticalAlignment == CellFormat.VALIGN_TOP) {
            // ascent is negative, so the baseline sits one ascent below the top.
            y = -metrics.ascent;
        } else if (format.verticalAlignment == CellFormat.VALIGN_CENTER) {
            // Centres the line in the box: height 30, ascent -12 and descent 4 give (30 - 16) / 2
            // + 12 = 19.
            y = (height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        } else {
            y = height - metrics.descent;
        }
        // Save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}
