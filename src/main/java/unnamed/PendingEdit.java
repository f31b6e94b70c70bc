/*
 * Records a cell edit that has not been entered: its workbook, sheet index, row, column and typed
 * text, all fixed at construction.
 */
package unnamed;

/**
 * Text typed into a cell that has not been entered yet. Cancelling it drops it from its workbook,
 * so it is never entered (a sheet switch cancels it).
 */
public final class PendingEdit {
    private final SheetCollection collection;
    public final int sheet;
    public final int row;
    public final int column;
    public final String text;

    public PendingEdit(SheetCollection collection, int sheet, int row, int column, String text) {
        this.collection = collection;
        this.sheet = sheet;
        this.row = row;
        this.column = column;
        this.text = text;
    }

    /**
     * Only asks the owning collection to clear this edit, so the edit's own fields stay as they
     * were.
     */
    public final void cancel() {
        collection.clearPendingEdit(this);
    }
}
