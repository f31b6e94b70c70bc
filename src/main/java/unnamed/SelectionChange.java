/*
 * Sorts the two positions on each axis, so the bounds always run from low to high and contains
 * needs no order check; the block comes from the first position alone. Example: rows 5 and 2 with
 * cells 1 and 3 give rows 2 to 5 and cells 1 to 3.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.XTable;

/** A range of a table's cells: from the cell of one position to the cell of another, in either order. */
public final class SelectionChange {

    public final XTable table;
    /** The table's block in the body. */
    public final int block;
    public final int firstRow;
    public final int lastRow;
    public final int firstCell;
    public final int lastCell;

    private SelectionChange(XTable table, int block, int firstRow, int lastRow, int firstCell, int lastCell) {
        this.table = table;
        this.block = block;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCell = firstCell;
        this.lastCell = lastCell;
    }

    /** The cells between the cells of two positions in the table. */
    public static SelectionChange create(TextPosition2 from, TextPosition2 to, XTable table) {
        return new SelectionChange(table, from.getStartIndex(0), Math.min(from.getParentRow(), to.getParentRow()),
                Math.max(from.getParentRow(), to.getParentRow()), Math.min(from.getParentCell(), to.getParentCell()),
                Math.max(from.getParentCell(), to.getParentCell()));
    }

    /** Whether the cell of the table at the block stands in the range. */
    public final boolean contains(int block, int row, int cell) {
        // All bounds are inclusive, and a cell with the same row and cell numbers in another block
        // never counts.
        return block == this.block && row >= firstRow && row <= lastRow && cell >= firstCell && cell <= lastCell;
    }
}
