package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Shows the sheet dialog for the given sheet index.
 */
public final class ShowDialogTask implements Runnable {
    private Quicksheet sheet;

    private int sheetIndex;

    public ShowDialogTask(Quicksheet sheet, int sheetIndex) {
        this.sheet = sheet;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public final void run() {
        // A new dialog is built each run, so it reflects the sheet at show time.
        new SheetDialog(sheet, sheetIndex).show();
    }
}
