package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Runs a link refresh on the workbook's scheduler.
 */
public final class LinkRefreshLauncher implements Runnable {
    private Quicksheet sheet;

    public LinkRefreshLauncher(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        // The dialog is shown before the refresh task goes to the workbook scheduler's executor.
        LinkEditorDialog.show(Quicksheet.getWorkbook(sheet), Quicksheet.getSheetView(sheet));
        final TaskScheduler scheduler = Quicksheet.getWorkbook(sheet).scheduler;
        scheduler.executor.execute(new LinkRefreshTask(scheduler));
    }
}
