/*
 * Position of a cell with equality over row, column and sheet.
 */
package unnamed;

/**
 * One cell's place in the workbook: row and column (0-based) on a sheet. Renderers reuse one
 * instance while they walk a range, so the fields can be set.
 */
public final class CellCoord {
    public int row;
    public int column;
    public int sheetIndex;

    public CellCoord(int row, int column, int sheetIndex) {
        this.row = row;
        this.column = column;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CellCoord)) {
            return false;
        }
        CellCoord coord = (CellCoord) other;
        return coord.row == row && coord.column == column && coord.sheetIndex == sheetIndex;
    }

    @Override
    public final int hashCode() {
        // For example sheet 0, row 2, column 3 hashes to 2 * 16411 + 3 = 32825; a coordinate used
        // as a key must not be changed while stored, since its hash would move.
        return (sheetIndex * 31 + row) * 16411 + column;
    }

    @Override
    public final String toString() {
        // The sheet index is left out, so the same row and column on different sheets print alike.
        return AddressParser.format(row, column);
    }
}
