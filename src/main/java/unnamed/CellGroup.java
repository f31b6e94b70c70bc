package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class CellGroup extends LayoutNode {
    public ArrayList cells = new ArrayList();
    float scale = 1f;
    public int flags = 0;
    public float baseWidth;
    float[] columnWidths;
    private ArrayList pending = new ArrayList();

    /**
     * @see LayoutNode#getHeight()
     */
    @Override
    public final float getHeight() {
        // Height is the larger of the scaled base width and the widest measured cell, so it stays
        // valid even when no cell is measurable.
        return Math.max((int)(scale * baseWidth), measureWidth(null, null));
    }

    /**
     * Measures all cells at the given zoom and returns the height of the group.
     * @param cw cellWidth, not used
     * @param shouldTruncate not used
     * @return logical height of this node
     * @see LayoutNode#measure(int, boolean, float)
     */
    @Override
    public final float measure(int cw, boolean shouldTruncate, float zoom) {
        scale = zoom;
        final int gsize = cells.size();
        // Every cell is measured with width 0 and caching on; the cw argument is ignored.
        for (int i = 0; i < gsize; i++) {
            CellNode n0 = (CellNode) cells.get(i);
            n0.measure(0, true, zoom);
        }
        return getHeight();
    }

    @Override
    public final float draw(Canvas canvas,float CellGroupY, float originY,
    						Paint workPaint, RenderContext rc, 
    						final TextPosition start, final TextPosition end) {
        return 0f;
    }

    
    /**
     * @see LayoutNode#collectImages(ImageCollector, TextPosition, TextPosition)
     */
    @Override
    public final float collectImages(ImageCollector collector,
                                     final TextPosition start, final TextPosition end) {
        return 0f;
    }
    
    /**
     * Return (max) the width of drawing all the cells. Merged cells and cells
     * flagged by hasContentOf are skipped.
     * @param start may be null
     * @param end may be null
     * @see CellNode#measureWidth(TextPosition, TextPosition)
     */
    @Override
    public final float measureWidth(final TextPosition start, final TextPosition end) {
        float width = 0f;
        for (int i = 0; i < cells.size(); i++) {
            CellNode n0 = (CellNode) cells.get(i);
            // Merged cells and cells with hasContentOf set are left out of the maximum; with none
            // left the result is 0.
            if (TableCellStyle.isMergedOf(n0.cellStyle) ||
            		TableCellStyle.hasContentOf(n0.cellStyle)) {
                continue;
            }
            // Positions are split per cell index so each cell gets its own sub-range.
            float width0 = n0.measureWidth(start != null ? start.at(i) : null,
                                          end != null ? end.at(i) : null);
            if (width0 > width) {
                width = width0;
            }
        }
        return width;
    }

    /**
     * get the line counts of this cells.
     * @return
     */
    @Override
    public final int getLineCount() {
        float y = 0;
        for (int i = 0; i < cells.size(); i++) {
            CellNode n0 = (CellNode) cells.get(i);
            // Line heights are summed and then rounded, so the result is a rounded height total
            // rather than a count of lines.
            y += n0.lineHeight;
        }
        return Math.round(y);
    }

    /**
     * Returns the cell at the given index.
     */
    public final CellNode getCell(int i){
        return (CellNode)cells.get(i);
    }
}
