/*
 * Callback for the text a user committed to a cell.
 */
package unnamed;

/**
 * Told by the formula bar of the text entered for a cell (the top-left cell of a merge).
 */
public interface CellChangeListener {
    void onCellChanged(int row, int column, String text);
}
