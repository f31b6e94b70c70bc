/*
 * Runnable that, when run, tells the host's listener about an index change if a listener is set,
 * then selects the stored cell on the host and scrolls to the selection.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class CellScrollRefreshTask implements Runnable {
   private int column;
   private SheetController host;
   private int row;

   CellScrollRefreshTask(SheetController host, int row, int column) {
      this.host = host;
      this.row = row;
      this.column = column;
   }

   @Override
   public final void run() {
      ActivityCallbacks callbacks = this.host.getListener();
      if (callbacks != null) {
         callbacks.onIndexChanged();
         Quicksheet.noOp();
      }

      this.host.selectCell(this.row, this.column);
      this.host.scrollToSelection();
   }
}
