/*
 * Holds one sheet's fixed name for the sheets bar, with a mutable focus row and column that are 0
 * until set.
 */
package unnamed;

/**
 * What the sheets bar shows of one sheet: its name and, for the active sheet, the cell that has
 * the focus (-1 for the others).
 */
public final class SheetSummary {
    public final String name;
    public int focusRow;
    public int focusColumn;

    public SheetSummary(String name) {
        this.name = name;
    }
}
