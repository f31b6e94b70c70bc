package unnamed;

import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

public final class SheetSelectClickListener implements View.OnClickListener {
    private Quicksheet sheet;

    public SheetSelectClickListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // Commits the formula and closes the editor before moving the cell cursor to the workbook
        // cursor and reactivating the editor.
        sheet.commitFormulaEdit();
        Quicksheet.getSheetView(sheet).getEditor().close();
        Quicksheet.getSheetView(sheet).getCellLayer().cursor.moveTo(Quicksheet.getWorkbook(sheet).cursor.col, Quicksheet.getWorkbook(sheet).cursor.row);
        Quicksheet.getSheetView(sheet).getEditor().setActive(true);

        sheet.restoreMenuState();
    }
}
