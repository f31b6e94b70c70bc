/*
 * Timer task that, while the sheet model's editState is 0, posts a PollPostTask to the grid, which
 * later sets that state to 2.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask {
   final SheetController host;

   private PollTask(SheetController host) {
      this.host = host;
   }

   PollTask(SheetController host, byte marker) {
      this(host);
   }

   @Override
   public final void run() {
      if (this.host.getSheetModel().editState == 0) {
         this.host.getSheetGrid().post(new PollPostTask(this));
      }

   }
}
