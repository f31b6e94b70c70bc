/*
 * Runnable that calls the host controller's refreshSheet when run.
 */
package unnamed;

final class RefreshTask implements Runnable {
   private SheetController host;

   RefreshTask(SheetController host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.refreshSheet();
   }
}
