/*
 * Holds a sheet name, row and column that never change, and compares by all three, so references
 * to the same cell collapse to one entry in hashed sets and maps.
 */
package unnamed;

/**
 * A cell that a computation of the workbook changed, by its sheet's name, row and column
 * (0-based): the grid draws it again when it stands on the sheet shown.
 */
public final class CellReference {
    private final String sheetName;
    private final int row;
    private final int column;

    public CellReference(String sheetName, int row, int column) {
        this.sheetName = sheetName;
        this.row = row;
        this.column = column;
    }

    public final String getSheetName() {
        return sheetName;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CellReference)) {
            return false;
        }
        CellReference ref = (CellReference) other;
        // Sheet names compare case-sensitively, so the same row and column on "Sheet1" and
        // "sheet1" are different cells.
        return ref.row == row && ref.column == column && ref.sheetName.equals(sheetName);
    }

    @Override
    public final int hashCode() {
        // Mixes the three fields into one value. For example, a sheet hash of 0, row 1 and column
        // 2 give (0*31+1)*16411+2 = 16413. Overflow only wraps around, which hashCode permits.
        return (sheetName.hashCode() * 31 + row) * 16411 + column;
    }
}
