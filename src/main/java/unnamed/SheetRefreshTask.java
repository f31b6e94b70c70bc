/*
 * Runnable that asks the Quicksheet's workbook to reload when run, with no UI update of its own.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

public final class SheetRefreshTask implements Runnable {
    private Quicksheet sheet;

    public SheetRefreshTask(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        Quicksheet.getWorkbook(sheet).reload();
    }
}
