/*
 * Runnable that PollTask posts onto the grid; it sets the model's editState to 2.
 */
package unnamed;

final class PollPostTask implements Runnable {
   private PollTask task;

   PollPostTask(PollTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.host.getSheetModel().editState = 2;
   }
}
