/*
 * Last UI step of a sheet change, posted after listeners refresh; it syncs the toolbox for the
 * sheet.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class SheetTitleRefreshStep implements Runnable {
    private SheetChangeTask task;

    SheetTitleRefreshStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Quicksheet.syncToolboxStatic(task.sheet);
    }
}
