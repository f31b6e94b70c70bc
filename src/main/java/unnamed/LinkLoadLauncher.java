package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Runs a link load on the workbook's scheduler.
 */
public final class LinkLoadLauncher implements Runnable {
    private Quicksheet sheet;

    public LinkLoadLauncher(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        // The dialog is shown before the load task goes to the workbook scheduler's executor.
        LinkEditorDialog.show(Quicksheet.getWorkbook(sheet), Quicksheet.getSheetView(sheet));
        final TaskScheduler scheduler = Quicksheet.getWorkbook(sheet).scheduler;
        scheduler.executor.execute(new LinkLoadTask(scheduler));
    }
}
