/*
 * Runnable that, when the host has a listener set, tells the host activity to hide its
 * indeterminate progress indicator.
 */
package unnamed;

final class ReloadTask implements Runnable {
   private SheetController host;

   ReloadTask(SheetController host) {
      this.host = host;
   }

   @Override
   public final void run() {
      if (this.host.getListener() != null) {
         this.host.getActivity().hideIndeterminateProgress();
         com.qo.android.quicksheet.Quicksheet.noOp();
      }

   }
}
