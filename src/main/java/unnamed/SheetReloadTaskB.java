/*
 * Runs a new SheetReloadTaskA for the same screen at once, on the calling thread, so both tasks
 * refresh the sheet in exactly the same way.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * When a tab of the format toolbox opens: the grid is laid out and drawn again, as after the
 * toolbox has been scrolled (SheetReloadTaskA does it).
 */
public final class SheetReloadTaskB implements Runnable {
    private final Quicksheet sheet;

    public SheetReloadTaskB(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        new SheetReloadTaskA(sheet).run();
    }
}
