/*
 * Reacts to sheet tab actions on one Quicksheet. Adding, selecting, renaming and removing do
 * anything only while the license check is valid; moving has no such check. Before a sheet is
 * added or selected, an in-progress cell edit is cancelled and the formula edit dropped, so that
 * text is not carried to the new sheet. Add, move and rename mark the sheet view busy while they
 * work and clear the flag at the end.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.actions.ActionsFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles sheet tab actions: add, select, move, rename and remove.
 */
public final class SheetActionCallback implements SheetActionListener {
    private Quicksheet sheet;

    public SheetActionCallback(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onSheetAdded() {
        // The busy flag is set only inside the license check, so an invalid license leaves the
        // view untouched.
        if (LicenseCheck.instance.isValid()) {
            Quicksheet.getSheetView(sheet).setBusy(true);
            if (Quicksheet.getSheetView(sheet).getSheetView().barControl.isEditing()) {
                Quicksheet.getSheetView(sheet).getSheetView().barControl.cancel();
            }

            sheet.cancelFormulaEdit();

            Quicksheet.addSheet(sheet);
            Quicksheet.getSheetView(sheet).setBusy(false);
        }
    }

    @Override
    public final void onSheetSelected(int sheetIndex) {
        if (LicenseCheck.instance.valid) {
            if (Quicksheet.getSheetView(sheet).getSheetView().barControl.isEditing()) {
                Quicksheet.getSheetView(sheet).getSheetView().barControl.cancel();
            }

            sheet.cancelFormulaEdit();
            Quicksheet.switchSheetStatic(sheet, sheetIndex);
        }
    }

    @Override
    public final void onSheetMoved(int from, int to) {
        Quicksheet.getSheetView(sheet).setBusy(true);
        SettingsManager.getInstance().save();
        if (Quicksheet.getSheetView(sheet) != null) {
            Quicksheet.getSheetView(sheet).getSheetView().barControl.resetEditing();
        }

        // get the current sheet viewsettings
        // from the index which we want to move from
        SheetViewSettings moveFrom = Quicksheet.getWorkbook(sheet).getSheets()
                .getSheet(from);
        // move the sheet into the target
        Quicksheet.getWorkbook(sheet).getSheets().moveSheet(
                moveFrom, to);

        // Summaries are rebuilt from the reordered collection, so the tab titles gathered below
        // follow the new order.
        Quicksheet.setSheetSummaries(sheet, Quicksheet.createSheetSummariesStatic(sheet, Quicksheet.getWorkbook(sheet).getSheets()));

        List<String> titles = new LinkedList<String>();
        for (SheetSummary sheetSummary : Quicksheet.getSheetSummaries(sheet)) {
            titles.add(sheetSummary.name);
        }

        // Example: with 3 sheets and to equal to 4, to becomes 3; only a single step down is made.
        if (to > Quicksheet.getWorkbook(sheet).getSheets().getSheetCount()) {
            to--;
        }

        Quicksheet.getSheetTabsBar(sheet).setSheets(titles, to);

        // The moved sheet becomes active at its new index, the same index the tabs bar was just
        // told to mark selected.
        Quicksheet.getWorkbook(sheet).setActiveSheetIndex(to);
        // the selected cell stays, on the sheet now active (the selection's sheet index is final)
        Quicksheet.getWorkbook(sheet).setFocus(Quicksheet.getWorkbook(sheet).selection.firstRow,
                (short) Quicksheet.getWorkbook(sheet).selection.firstColumn);

        Quicksheet.getSheetView(sheet).dismissContextMenu();
        Quicksheet.getSheetView(sheet).setBusy(false);
    }

    @Override
    public final void onSheetRenamed(final int sheetIndex, final String text) {
        // Rename goes through ActionsFactory as an action built from the index, the old name read
        // before the change, and the new text. When the workbook or its collection is null no
        // action is made, but busy is still cleared.
        if (LicenseCheck.instance.isValid()) {
            Quicksheet.getSheetView(sheet).setBusy(true);
            // null-checks
            if (Quicksheet.getWorkbook(sheet) != null) {
                SheetCollection sc = Quicksheet.getWorkbook(sheet).getSheets();

                if (sc != null) {
                    String oldName = sc.getSheetName(sheetIndex);

                    ActionsFactory.getInstance();
                    ActionResult action = ActionsFactory.createAction(
                            sheet, sheetIndex, oldName, text);
                    ActionsFactory.getInstance().execute(action);
                }
                // The context menu is dismissed only when the workbook is not null.
                Quicksheet.getSheetView(sheet).dismissContextMenu();
            }
            Quicksheet.getSheetView(sheet).setBusy(false);
        }
    }

    @Override
    public final void onSheetRemoved(int sheetIndex) {
        if (LicenseCheck.instance.isValid()) {
            // Removal is delegated to Quicksheet.removeSheetAt without cancelling any edit first.
            Quicksheet.removeSheetAt(sheet, sheetIndex);
        }
    }
}
