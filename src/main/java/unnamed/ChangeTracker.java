/*
 * Collects the recomputed cells in a raw HashSet, so duplicates collapse by the elements' equals.
 * reset empties the set for the next computation.
 */
package unnamed;

import java.util.HashSet;

/**
 * The cells (as CellCoord) whose formulas a computation of the workbook has worked out again, so
 * the grid can draw them anew.
 */
public final class ChangeTracker {
    public final HashSet cells = new HashSet();

    public final void reset() {
        cells.clear();
    }
}
