/*
 * Asks the screen's sheet controller to refresh the sheet, and does nothing while the screen has
 * no controller.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * After the format toolbox has been scrolled: the grid is laid out and drawn again for the room the
 * toolbox leaves.
 */
public final class SheetReloadTaskA implements Runnable {
    private final Quicksheet sheet;

    public SheetReloadTaskA(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        // With no controller the run does nothing instead of throwing a NullPointerException.
        if (sheet.getSheetController() != null) {
            sheet.getSheetController().refreshSheet();
        }
    }
}
