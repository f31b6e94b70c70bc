/*
 * Lays out and draws a table as a grid of cells, each a list of LayoutNodes added by addCell.
 * measure stores the available width and zoom, which cellWidth and rowHeight read, so it must run
 * before getCellBounds or draw give sizes for that width. A row's height is the larger of its set
 * height and its tallest cell, where a cell's height is its nodes' measured heights added up. draw
 * walks rows top down and cells left to right, stacking each cell's nodes and framing the cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.TypedWidth;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * The layout node of a table: a node for each cell's paragraphs, a row of cells as high as its
 * highest cell and at least its set height, a cell as wide as its set width (tcW), else an equal share.
 */
public final class TableBlock extends LayoutNode {

    /**
     * Read for the set cell widths and row heights; its rows and cells are indexed like rows.
     */
    private final XTable table;
    /** For each row, the list of its cells' node lists. */
    private final List rows = new ArrayList();
    private int indent;
    private int left;
    /** The width of the last measure. */
    private int width;
    /**
     * Stays 1 until the first measure.
     */
    private float zoom = 1;

    public TableBlock(XTable table) {
        this.table = table;
    }

    /** The width the table was last laid out in. */
    public final int getTableWidth() {
        return width;
    }

    /** Moves the table sideways (the reading view scrolls a wide table by its indent). */
    public final void setIndent(float indent) {
        // The fraction is dropped: 12.7 becomes 12.
        this.indent = (int) indent;
    }

    public final int getCellCount(int row) {
        return ((List) rows.get(row)).size();
    }

    /** The nodes of a cell. */
    public final List getCell(int row, int cell) {
        return (List) ((List) rows.get(row)).get(cell);
    }

    /** Where a cell stands in the table as last laid out: {x, y, width}. */
    public final float[] getCellBounds(int row, int cell) {
        float x = 0;
        // x adds up the widths of the cells before this one, so widths 100 and 150 put cell 2 at
        // 250. top adds up the earlier rows' heights, which are measured again.
        for (int c = 0; c < cell; c++) {
            x += cellWidth(row, c);
        }
        float top = 0;
        for (int r = 0; r < row; r++) {
            top += rowHeight(r, false);
        }
        return new float[] {x, top, cellWidth(row, cell)};
    }

    /** A cell's width: its set width (tcW, twips at the zoom's pixels to a point), else an equal share. */
    private float cellWidth(int row, int cell) {
        XTableCell c = table.getCell(row, cell);
        TypedWidth set = c == null || c.getProperties() == null ? null : c.getProperties().width;
        // Example: a tcW of 2880 dxa at zoom 1.5 gives 2880 / 20 * 1.5 = 216. Without a set width,
        // a width of 500 over 3 cells gives 166, because the integer division drops the remainder.
        return set != null && "dxa".equals(set.getType()) ? set.getValue().intValue() / 20f * zoom : width / ((List) rows.get(row)).size();
    }

    private float rowHeight(int r, boolean force) {
        List cells = (List) rows.get(r);
        // The set height is in twips too, so 400 at zoom 2 gives 40; a taller cell raises it.
        float rowHeight = ((XTableRow) table.getRows().get(r)).getProperties().height / 20f * zoom;
        for (int c = 0; c < cells.size(); c++) {
            List nodes = (List) cells.get(c);
            float cellHeight = 0;
            for (int n = 0; n < nodes.size(); n++) {
                // Each node is measured at its cell's width, so text wraps inside the cell.
                cellHeight += ((LayoutNode) nodes.get(n)).measure((int) cellWidth(r, c), force, zoom);
            }
            rowHeight = Math.max(rowHeight, cellHeight);
        }
        return rowHeight;
    }

    /** Draws the cells' nodes and their frames, the table moved by its indent. */
    @Override
    public final float draw(android.graphics.Canvas canvas, float originX, float originY, android.graphics.Paint workPaint,
            RenderContext rc, TextPosition start, TextPosition end) {
        float top = originY;
        for (int r = 0; r < rows.size(); r++) {
            List cells = (List) rows.get(r);
            float rowHeight = rowHeight(r, false);
            for (int c = 0; c < cells.size(); c++) {
                float[] cell = getCellBounds(r, c);
                float x = originX + indent + cell[0];
                float y = top;
                List nodes = (List) cells.get(c);
                for (int n = 0; n < nodes.size(); n++) {
                    y += ((LayoutNode) nodes.get(n)).draw(canvas, x, y, workPaint, rc, null, null);
                }
                workPaint.setStyle(android.graphics.Paint.Style.STROKE);
                workPaint.setColor(LayoutUtils.defaultColor);
                // The frame uses the row height, so all frames in a row end at the same bottom
                // edge.
                canvas.drawRect(x, top, x + cell[2], top + rowHeight, workPaint);
                // The paint goes back to fill so that later drawing with it is not outlined.
                workPaint.setStyle(android.graphics.Paint.Style.FILL);
            }
            top += rowHeight;
        }
        return top - originY;
    }

    public final XTable getTable() {
        return table;
    }

    /** Adds a cell's nodes to the row. */
    public final void addCell(int row, List nodes) {
        // Missing rows are added empty: addCell(2, nodes) on a new table makes three rows, the
        // first two with no cells.
        while (rows.size() <= row) {
            rows.add(new ArrayList());
        }
        ((List) rows.get(row)).add(nodes);
    }

    public final int getIndent() {
        return indent;
    }

    public final int getLeft() {
        return left;
    }

    @Override
    public final float measure(int cw, boolean force, float zoom) {
        // Width and zoom are stored first because rowHeight and cellWidth read them.
        width = cw;
        this.zoom = zoom;
        float height = 0;
        for (int r = 0; r < rows.size(); r++) {
            height += rowHeight(r, force);
        }
        cachedHeight = height;
        return height;
    }

    /** The rows. */
    @Override
    public final int getLineCount() {
        return rows.size();
    }
}
