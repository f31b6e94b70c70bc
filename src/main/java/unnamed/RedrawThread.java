package unnamed;

/**
 * Redraws the grid about every 5 ms unless paused, until it is interrupted (the controller's
 * onActivityDestroy).
 */
final class RedrawThread extends Thread {
   private SheetController host;
   /**
    * volatile so that a pause set from another thread is seen on the loop's next pass.
    */
   private volatile boolean paused = false;

   private RedrawThread(SheetController host, String name) {
      super(name);
      this.host = host;
      // 7 is above Thread.NORM_PRIORITY, which is 5.
      this.setPriority(7);
   }

   RedrawThread(SheetController host, String name, byte marker) {
      this(host, name);
   }

   public final void setPaused(boolean paused) {
      this.paused = paused;
   }

   @Override
   public final void run() {
      while(true) {
         if (!this.paused) {
            this.host.invalidateGrid();
            this.host.refreshSheet();
         }

         try {
            Thread.sleep(5L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }
}
