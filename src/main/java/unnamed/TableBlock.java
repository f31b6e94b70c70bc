package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XTable;

/**
 * The layout node of a table: a node for each cell's paragraphs, a row of cells as high as its
 * highest cell, the columns sharing the width equally.
 */
public final class TableBlock extends LayoutNode {

    private final XTable table;
    /** For each row, the list of its cells' node lists. */
    private final List rows = new ArrayList();
    private int indent;
    private int left;

    public TableBlock(XTable table) {
        this.table = table;
    }

    public final XTable getTable() {
        return table;
    }

    /** Adds a cell's nodes to the row. */
    public final void addCell(int row, List nodes) {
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
        float height = 0;
        for (int r = 0; r < rows.size(); r++) {
            List cells = (List) rows.get(r);
            int cellWidth = cells.isEmpty() ? cw : cw / cells.size();
            float rowHeight = 0;
            for (int c = 0; c < cells.size(); c++) {
                List nodes = (List) cells.get(c);
                float cellHeight = 0;
                for (int n = 0; n < nodes.size(); n++) {
                    cellHeight += ((LayoutNode) nodes.get(n)).measure(cellWidth, force, zoom);
                }
                rowHeight = Math.max(rowHeight, cellHeight);
            }
            height += rowHeight;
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
