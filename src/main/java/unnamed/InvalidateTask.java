/*
 * Runnable that asks the host's grid to redraw through postInvalidate, which may be called off the
 * UI thread.
 */
package unnamed;

final class InvalidateTask implements Runnable {
   private SheetController host;

   InvalidateTask(SheetController host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.getSheetGrid().postInvalidate();
   }
}
