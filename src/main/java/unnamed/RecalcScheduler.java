/*
 * Recalculates a workbook's formulas on a single background thread, so queued tasks run one after
 * another, in order.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Computes a workbook's formulas again off the screen's thread, one computation after the other
 * (its executor runs the RecalcTasks queued on it).
 */
public final class RecalcScheduler {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Recalc");
            // As a daemon, the thread does not keep the process alive when other threads end.
            t.setDaemon(true);
            return t;
        }
    });
    private final SheetModel model;

    public RecalcScheduler(SheetModel model) {
        this.model = model;
    }

    /** Computes every formula of the workbook again. */
    final void recalculateAll() {
        // The model's lock keeps a recalculation from overlapping other code that synchronizes on
        // the same model, such as RecalculationTask.
        synchronized (model) {
            // With no collection there is nothing to calculate, and the call returns quietly.
            if (model.getCollection() != null) {
                model.getCollection().recalculate();
            }
        }
    }
}
