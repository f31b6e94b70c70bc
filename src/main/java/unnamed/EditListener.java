/*
 * Lets the sheet model ask a cell editor to redraw its text or its cell.
 */
package unnamed;

/**
 * A cell editor that the sheet model tells when the typed input or the edited cell has changed,
 * so it shows them again.
 */
public interface EditListener {
    void onInputUpdated();

    void onCellUpdated();
}
