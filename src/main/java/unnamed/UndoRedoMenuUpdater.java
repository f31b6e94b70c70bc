/*
 * Runnable that enables the undo and redo action bar items from the flags captured at
 * construction, each only while the sheet is ready; it changes enabled state only, never
 * visibility.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;

public final class UndoRedoMenuUpdater implements Runnable {
   private HostActivity activity;
   private boolean canRedo;
   private boolean canUndo;

   public UndoRedoMenuUpdater(HostActivity activity, boolean canUndo, boolean canRedo) {
      this.activity = activity;
      this.canUndo = canUndo;
      this.canRedo = canRedo;
   }

   @Override
   public final void run() {
      HostActivity screen = this.activity;
      int undoId = ResourceHelper.getViewId("menu_quicksheet_undo");
      screen = this.activity;
      // Readiness is read when the task runs rather than at construction, so a sheet that is not
      // ready disables both items whatever the flags say.
      this.activity.mActionBar.setItemEnabled(undoId, this.activity.getSheetViewInstance().isSheetReady() && this.canUndo);
      screen = this.activity;
      int redoId = ResourceHelper.getViewId("menu_quicksheet_redo");
      screen = this.activity;
      this.activity.mActionBar.setItemEnabled(redoId, this.activity.getSheetViewInstance().isSheetReady() && this.canRedo);
   }
}
