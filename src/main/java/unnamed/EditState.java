/*
 * The formula bar's text, paired with the cell that was selected when it was stored.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The text typed into the formula bar and the cell (row, col) it was typed for.
 */
public final class EditState {
    public int row;
    public int col;
    public String text = "";
    private final SheetModel model;

    public EditState(QSCellGridControl grid, SheetModel model) {
        this.model = model;
    }

    // keeps the text, for the cursor cell.
    public final void storeText(String text) {
        this.text = text;
        // Row and column are read when the text is stored, so they name the cell selected at that
        // moment.
        row = model.getSelectedRow();
        col = model.getSelectedColumn();
    }

    public final String getText() {
        return text;
    }
}
