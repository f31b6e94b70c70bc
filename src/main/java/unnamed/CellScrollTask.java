/*
 * Runnable that, when run, selects on the host controller the row and column captured at
 * construction.
 */
package unnamed;

final class CellScrollTask implements Runnable {
   private int column;
   private SheetController host;
   private int row;

   CellScrollTask(SheetController host, int row, int column) {
      this.host = host;
      this.row = row;
      this.column = column;
   }

   @Override
   public final void run() {
      this.host.selectCell(this.row, this.column);
   }
}
