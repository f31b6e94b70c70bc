package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * After a refresh: clears the link tooltip, then queues a computation of every formula on the
 * workbook's scheduler.
 */
public final class LinkRefreshLauncher implements Runnable {
    private Quicksheet sheet;

    public LinkRefreshLauncher(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        LinkEditorDialog.show(Quicksheet.getWorkbook(sheet), Quicksheet.getSheetView(sheet));
        final RecalcScheduler scheduler = Quicksheet.getWorkbook(sheet).recalcScheduler;
        scheduler.executor.execute(new RecalcTask(scheduler, (byte) 0));
    }
}
