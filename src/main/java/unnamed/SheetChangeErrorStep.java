/*
 * UI step posted when a sheet change runs out of memory: hides progress, updates the title,
 * resets, reloads and refreshes the sheet view, then marks the sheet ready. Unlike SheetLayoutStep
 * it updates no summaries, selects no cell and notifies nothing.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class SheetChangeErrorStep implements Runnable {
    private SheetChangeTask task;

    SheetChangeErrorStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.sheet.hideIndeterminateProgress();
        task.sheet.updateTitle();

        Quicksheet.getSheetView(task.sheet).resetSheetView();
        Quicksheet.getSheetView(task.sheet).reloadSheet();
        Quicksheet.getSheetView(task.sheet).refreshSheet();

        Quicksheet.markSheetReady(task.sheet);
    }
}
