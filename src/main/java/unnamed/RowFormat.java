/*
 * Wraps a cell format; every getLayer call builds a new CellContent2 from it.
 */
package unnamed;

/**
 * The format a whole row carries (the grid paints an empty cell of the row with its background).
 */
public final class RowFormat {
    private final CellFormat format;

    public RowFormat(CellFormat format) {
        this.format = format;
    }

    public final CellContent2 getLayer() {
        // A row without a format gives null.
        return format == null ? null : new CellContent2(format);
    }
}
