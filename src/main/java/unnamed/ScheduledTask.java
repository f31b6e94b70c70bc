/*
 * Each run refreshes the editor and then asks it to schedule the next run BLINK_MS (500 ms) later,
 * so one run keeps the cycle going.
 */
package unnamed;

/** The text box editor's caret blink: each tick shows or hides the caret, then the next one is due. */
final class ScheduledTask implements Runnable {
    private static final int BLINK_MS = 500;
    private final InplaceTextEditor editor;

    ScheduledTask(InplaceTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.refresh();
        editor.scheduleTask(BLINK_MS);
    }
}
