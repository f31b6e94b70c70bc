/*
 * UI step of a sheet change that asks the workbook to restore the selection stored for its active
 * sheet, which SheetChangeTask has just set.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class SelectionRestoreStep implements Runnable {
    private SheetChangeTask task;

    SelectionRestoreStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Quicksheet.getWorkbook(task.sheet).restoreSelectedSheet(
                Quicksheet.getWorkbook(task.sheet).getActiveSheet());
    }
}
