/*
 * Mutable rectangle of cells with value equality. The constructor orders each pair so first is
 * never after last, but the setters and public fields can later reverse them, and contains and
 * intersects expect the ordered form. Ranges are compared on all four bounds and the sheet.
 */
package unnamed;

/**
 * A rectangle of cells on one sheet, rows and columns 0-based and inclusive.
 */
public final class CellRange {
    /**
     * These are the last 0-based indexes, so a sheet has 1048576 rows and 16384 columns.
     */
    public static final int MAX_ROW = 1048575;
    public static final int MAX_COLUMN = 16383;
    /** The last row, for a range that takes whole columns. */
    public static final int WHOLE_COLUMN = MAX_ROW;

    // a selection tool moves the top and left edges when they are dragged; the grid moves the far
    // corner of a selection while it is extended (it may then lie above or left of the first cell).
    public int firstRow;
    public int firstColumn;
    public int lastRow;
    public int lastColumn;
    public final int sheetIndex;

    public CellRange(int firstRow, int firstColumn, int lastRow, int lastColumn, int sheetIndex) {
        // Given rows 5 and 2 and columns 3 and 1, the range becomes rows 2..5 and columns 1..3.
        this.firstRow = Math.min(firstRow, lastRow);
        this.firstColumn = Math.min(firstColumn, lastColumn);
        this.lastRow = Math.max(firstRow, lastRow);
        this.lastColumn = Math.max(firstColumn, lastColumn);
        this.sheetIndex = sheetIndex;
    }

    public CellRange(CellRange other) {
        this(other.firstRow, other.firstColumn, other.lastRow, other.lastColumn, other.sheetIndex);
    }

    public final CellRange copy() {
        // copy and the copy constructor both reorder the bounds through the main constructor.
        return new CellRange(firstRow, firstColumn, lastRow, lastColumn, sheetIndex);
    }

    public final CellCoord getFirstCell() {
        return new CellCoord(firstRow, firstColumn, sheetIndex);
    }

    public final boolean isSingleCell() {
        return firstRow == lastRow && firstColumn == lastColumn;
    }

    public final boolean contains(int row, int column) {
        return row >= firstRow && row <= lastRow && column >= firstColumn && column <= lastColumn;
    }

    public final boolean contains(CellCoord cell) {
        return cell.sheetIndex == sheetIndex && contains(cell.row, cell.column);
    }

    public final boolean intersects(CellRange other) {
        // Overlap on both axes: rows 0..1 against rows 1..2 and columns 0..1 against columns 1..2
        // share one cell, so this is true.
        return other.sheetIndex == sheetIndex && other.firstRow <= lastRow && other.lastRow >= firstRow
                && other.firstColumn <= lastColumn && other.lastColumn >= firstColumn;
    }

    @Override
    public final String toString() {
        // The first and last cells joined by a colon, without the sheet.
        return AddressParser.format(firstRow, firstColumn) + ":" + AddressParser.format(lastRow, lastColumn);
    }

    public final void setLastRow(int row) {
        lastRow = row;
    }

    public final void setLastColumn(int column) {
        lastColumn = column;
    }

    // the range in 1-based rows and columns, as a merged region states its bounds.
    public final CellRange getBounds() {
        // Each bound shifts by one and goes back through the ordering constructor; the first cell
        // becomes row 1, column 1.
        return new CellRange(firstRow + 1, firstColumn + 1, lastRow + 1, lastColumn + 1, sheetIndex);
    }

    // whether a range lies wholly in this one, on the same sheet.
    public final boolean contains(CellRange other) {
        // Both corners inside is enough for a rectangle, given that the other's first corner is
        // its top left.
        return other.sheetIndex == sheetIndex && contains(other.firstRow, other.firstColumn)
                && contains(other.lastRow, other.lastColumn);
    }

    // two ranges are equal when they cover the same cells of the same sheet (sheet-fx: a chart's
    // series is matched to a range so).
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CellRange)) {
            return false;
        }
        CellRange o = (CellRange) other;
        return firstRow == o.firstRow && firstColumn == o.firstColumn && lastRow == o.lastRow
                && lastColumn == o.lastColumn && sheetIndex == o.sheetIndex;
    }

    @Override
    public final int hashCode() {
        // Built from the same five fields that equals compares, so equal ranges hash alike.
        return (((firstRow * 31 + firstColumn) * 31 + lastRow) * 31 + lastColumn) * 31 + sheetIndex;
    }

    // the cells of the range row by row, as far as a last row and column (the sheet's extent).
    public final java.util.List getCellAddresses(int maxRow, int maxColumn) {
        java.util.List cells = new java.util.ArrayList();
        // Clamped to the extent: a whole-column range over columns 0..1 with maxRow 9 yields 20
        // cells, and a maxRow below firstRow yields none.
        for (int r = firstRow; r <= Math.min(lastRow, maxRow); r++) {
            for (int c = firstColumn; c <= Math.min(lastColumn, maxColumn); c++) {
                cells.add(new CellCoord(r, c, sheetIndex));
            }
        }
        return cells;
    }

    // a selection drawn out over more than one cell: the grid follows it on a scroll only when
    // auto scroll is on (SelectionScroller).
    public final boolean isBusy() {
        return !isSingleCell();
    }
}
