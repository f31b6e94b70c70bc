/*
 * Runnable queued on a RecalcScheduler. Only kind 0 does anything: it recalculates every formula.
 */
package unnamed;

/**
 * A computation queued on a RecalcScheduler; kind 0 computes every formula of the workbook.
 */
public final class RecalcTask implements Runnable {
    private final RecalcScheduler scheduler;
    private final byte kind;

    public RecalcTask(RecalcScheduler scheduler, byte kind) {
        this.scheduler = scheduler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 falls through, and the task runs without doing anything.
        if (kind == 0) {
            scheduler.recalculateAll();
        }
    }
}
