/*
 * Posted by InsertSlideDialog.show with a two-second delay. It logs a dump of the visible views
 * and a test point saying the insert dialog is shown.
 */
package unnamed;

import com.qo.logger.Logger;

final class LogVisibleViewsRunnable implements Runnable {
    private InsertSlideDialog panel;

    LogVisibleViewsRunnable(InsertSlideDialog panel) {
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger.getLogger().info("TESTPOINT: List of visible views: " + ViewDump.dump());
        Logger.getLogger().info("TESTPOINT: InsertSlide dialog is shown");
    }
}
