package unnamed;

/**
 * A rectangle of cells on one sheet, rows and columns 0-based and inclusive.
 */
public final class CellRange {
    public static final int MAX_ROW = 1048575;
    public static final int MAX_COLUMN = 16383;
    /** The last row, for a range that takes whole columns. */
    public static final int WHOLE_COLUMN = MAX_ROW;

    public final int firstRow;
    public final int firstColumn;
    public final int lastRow;
    public final int lastColumn;
    public final int sheetIndex;

    public CellRange(int firstRow, int firstColumn, int lastRow, int lastColumn, int sheetIndex) {
        this.firstRow = Math.min(firstRow, lastRow);
        this.firstColumn = Math.min(firstColumn, lastColumn);
        this.lastRow = Math.max(firstRow, lastRow);
        this.lastColumn = Math.max(firstColumn, lastColumn);
        this.sheetIndex = sheetIndex;
    }

    public final CellRange copy() {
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
        return other.sheetIndex == sheetIndex && other.firstRow <= lastRow && other.lastRow >= firstRow
                && other.firstColumn <= lastColumn && other.lastColumn >= firstColumn;
    }

    @Override
    public final String toString() {
        return AddressParser.format(firstRow, firstColumn) + ":" + AddressParser.format(lastRow, lastColumn);
    }
}
