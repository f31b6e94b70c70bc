/*
 * Pair of callbacks the sheet model fires when the selection's content changes and when its mode
 * changes.
 */
package unnamed;

/**
 * Told by the sheet model when the selected cells change and when the way the selection grows
 * (its mode) changes.
 */
public interface CellSelectionListener {
    void onSelectionChanged(CellRange selection);

    void onSelectionModeChanged(int mode);
}
