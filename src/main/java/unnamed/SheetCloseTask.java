/*
 * Runs on close: calls LinkEditorDialog.show with the workbook and sheet view, clears the shared
 * ViewRegistry instance, then has the Quicksheet generate its thumbnail.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

public final class SheetCloseTask implements Runnable {
    private Quicksheet sheet;

    public SheetCloseTask(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        LinkEditorDialog.show(Quicksheet.getWorkbook(sheet), Quicksheet.getSheetView(sheet));
        ViewRegistry.instance.clear();
        sheet.generateThumbnail();
    }
}
