package unnamed;

/**
 * A cell of the active sheet as it is measured for fitting a row or column to it: its shown text
 * and font, at the screen's zoom factor.
 */
public final class CellBounds {
    public final String text;
    public final CellFormat format;
    public final float zoom;

    public CellBounds(Cell cell, float zoom) {
        this.text = cell == null ? "" : cell.getDisplayText();
        this.format = cell == null ? new CellFormat() : cell.getFormat();
        this.zoom = zoom;
    }
}
