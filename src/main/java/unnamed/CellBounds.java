/*
 * Mutable record of an anchor point, plus the text, format and zoom used for measuring.
 */
package unnamed;

/**
 * A point on a sheet given as a cell and an offset in pixels from the cell's top left corner, as
 * a chart's corners are anchored. A cell measured for fitting a row or column to it also carries
 * its shown text and font, at the screen's zoom factor.
 */
public final class CellBounds {
    public int column;
    public int row;
    public int offsetX;
    public int offsetY;
    public String text = "";
    public CellFormat format = new CellFormat();
    public float zoom = 1f;

    public CellBounds(int column, int row, int offsetX, int offsetY) {
        this.column = column;
        this.row = row;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public CellBounds(Cell cell, float zoom) {
        // A null cell gives column 0, row 0 and the default text and format, so measuring never
        // meets a null.
        this(cell == null ? 0 : cell.getColumn(), cell == null ? 0 : cell.getRow(), 0, 0);
        if (cell != null) {
            this.text = cell.getDisplayText();
            // getFormat adds a format to a cell that had none; this field is that same object, not
            // a copy.
            this.format = cell.getFormat();
        }
        this.zoom = zoom;
    }
}
