package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The text typed into the formula bar and the cell (row, col) it was typed for. As the cursor
 * moves, it follows to the new cursor cell and that cell's text.
 */
public final class EditState implements CellSelectionListener {
    public int row;
    public int col;
    public String text = "";
    private final SheetModel model;

    public EditState(QSCellGridControl grid, SheetModel model) {
        this.model = model;
        model.addListener(this);
    }

    @Override
    public final void onSelectionChanged(CellRange selection) {
        row = model.getSelectedRow();
        col = model.getSelectedColumn();
        text = model.getCellText(row, col);
    }

    @Override
    public final void onSelectionModeChanged(int selectionMode) {
    }

    // keeps the text, for the cursor cell.
    public final void storeText(String text) {
        this.text = text;
        row = model.getSelectedRow();
        col = model.getSelectedColumn();
    }

    public final String getText() {
        return text;
    }
}
