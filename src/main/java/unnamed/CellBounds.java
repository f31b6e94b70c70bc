package unnamed;

/**
 * A point on a sheet given as a cell and an offset in pixels from the cell's top left corner, as
 * a chart's corners are anchored.
 */
public final class CellBounds {
    public int column;
    public int row;
    public int offsetX;
    public int offsetY;

    public CellBounds(int column, int row, int offsetX, int offsetY) {
        this.column = column;
        this.row = row;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
