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
        // The discard button: the formula typed is dropped and the input bar closed, then the input
        // goes back to the selected cell and the bar is shown again.
        sheet.cancelFormulaEdit();
        Quicksheet.getSheetView(sheet).getInputBar().stopEditing();
        Quicksheet.getSheetView(sheet).selectCell(Quicksheet.getWorkbook(sheet).selection.firstRow,
                Quicksheet.getWorkbook(sheet).selection.firstColumn);
        Quicksheet.getSheetView(sheet).getInputBar().requestEditorFocus();

        sheet.restoreMenuState();
    }
}
