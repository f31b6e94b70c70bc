/*
 * An immutable pair of values; both fields are set only in the constructor.
 */
package unnamed;

/**
 * Where a sheet's panes are frozen: the first row and column that scroll.
 */
public final class FreezeSpec {
    public final int topRow;
    public final int leftColumn;

    public FreezeSpec(int topRow, int leftColumn) {
        this.topRow = topRow;
        this.leftColumn = leftColumn;
    }
}
