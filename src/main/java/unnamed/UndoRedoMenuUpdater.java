package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Enables undo and redo from the captured flags.
 */
public final class UndoRedoMenuUpdater implements Runnable {
   private QuicksheetScreen activity;
   private boolean canRedo;
   private boolean canUndo;

   public UndoRedoMenuUpdater(QuicksheetScreen activity, boolean canUndo, boolean canRedo) {
      this.activity = activity;
      this.canUndo = canUndo;
      this.canRedo = canRedo;
   }

   @Override
   public final void run() {
      QuicksheetScreen screen = this.activity;
      int undoId = ResourceHelper.getViewId("menu_quicksheet_undo");
      screen = this.activity;
      ((QOStaticActionBar) null).setItemEnabled(undoId, ((Quicksheet) null).isSheetReady() && this.canUndo);
      screen = this.activity;
      int redoId = ResourceHelper.getViewId("menu_quicksheet_redo");
      screen = this.activity;
      ((QOStaticActionBar) null).setItemEnabled(redoId, ((Quicksheet) null).isSheetReady() && this.canRedo);
   }
}
