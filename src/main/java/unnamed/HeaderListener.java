/*
 * Two callbacks through which header and grid touch handling report scroll requests and selection
 * moves to their owner.
 */
package unnamed;

/**
 * Told when a touch on the headers or the grid asks for a cell to be brought into view, or for
 * the selection to move by a step.
 */
public interface HeaderListener {
    void onCellScrollRequested(int row, int column, int mode);

    void onSelectionMoved(int row, int column);
}
