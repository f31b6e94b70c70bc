/*
 * Main UI step of a sheet change: updates summaries for the new index, hides progress, updates the
 * title, resets, reloads and refreshes the view, and marks the sheet ready before selection and
 * notification.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class SheetLayoutStep implements Runnable {
    private SheetChangeTask task;

    SheetLayoutStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Quicksheet.updateSheetSummaries(task.sheet, task.sheetIndex);

        task.sheet.hideIndeterminateProgress();
        task.sheet.updateTitle();

        Quicksheet.getSheetView(task.sheet).resetSheetView();
        Quicksheet.getSheetView(task.sheet).reloadSheet();
        Quicksheet.getSheetView(task.sheet).refreshSheet();
        Quicksheet.markSheetReady(task.sheet);

        // If nothing is selected after the reload, the workbook selection's first cell is selected
        // so the grid has a current cell.
        if (Quicksheet.getSheetView(task.sheet).getSheetView().getSelectedCellSet().isEmpty()) {
            int col = Quicksheet.getWorkbook(task.sheet).selection.firstColumn;
            int row = Quicksheet.getWorkbook(task.sheet).selection.firstRow;
            Quicksheet.getSheetView(task.sheet).selectCell(row, col);
        }

        // notify change callback
        Quicksheet.notifyChangeCallback(task.sheet);

        // The input bar updates only when its editor exists, and only after the change callback
        // has been notified.
        if (Quicksheet.getSheetView(task.sheet) != null && Quicksheet.getSheetView(task.sheet).getInputBar().editor != null) {
            Quicksheet.getSheetView(task.sheet).getInputBar().onInputUpdated();
        }
    }
}
