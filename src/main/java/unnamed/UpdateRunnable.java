/*
 * Carries the undo and redo states that QuickSheetToolbox worked out before posting this to its
 * anchor view. When run, it enables or disables the two toolbar items to match those saved values,
 * even if the underlying state has changed since.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;

final class UpdateRunnable implements Runnable {

    private QuickSheetToolbox toolbox;

    private boolean canUndo, canRedo;

    public final void run() {
        // update menu state
        toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_undo"), canUndo);
        toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_redo"), canRedo);
    }

    UpdateRunnable(QuickSheetToolbox Toolbox, boolean canUndo, boolean canRedo) {
        toolbox = Toolbox;
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }
}
