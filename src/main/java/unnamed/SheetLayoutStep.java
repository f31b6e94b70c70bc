package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class SheetLayoutStep implements Runnable {
    private SheetChangeTask task;

    SheetLayoutStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Summaries update before redraw; the view is marked ready only after cache clear, layout
        // and refresh.
        Quicksheet.updateSheetSummaries(task.sheet, task.sheetIndex);

        task.sheet.hideIndeterminateProgress();
        task.sheet.updateTitle();

        Quicksheet.getSheetView(task.sheet).clearCache();
        Quicksheet.getSheetView(task.sheet).layoutView();
        Quicksheet.getSheetView(task.sheet).refresh();
        Quicksheet.markSheetReady(task.sheet);

        // Selects the cursor cell when the view has no selection, so a selection always exists
        // after a switch.
        if (!Quicksheet.getSheetView(task.sheet).hasSelection()) {
            int col = Quicksheet.getWorkbook(task.sheet).cursor.col;
            int row = Quicksheet.getWorkbook(task.sheet).cursor.row;
            Quicksheet.getSheetView(task.sheet).selectCell(col, row);
        }

        // notify change callback
        Quicksheet.notifyChangeCallback(task.sheet);

        if (Quicksheet.getSheetView(task.sheet) != null && Quicksheet.getSheetView(task.sheet).getInputView() != null) {
            Quicksheet.getSheetView(task.sheet).getInputView().refresh();
        }
    }
}
