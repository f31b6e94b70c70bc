/*
 * A timer task that hands its work to the UI thread through the controller before acting.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Half a second after a tap on the cell that is already the cursor cell (without a scroll): the
 * cell opens for editing, in its date or time picker or the editor over it (on the UI thread).
 */
final class LongPressTask extends TimerTask {
    private final SheetController controller;

    LongPressTask(SheetController controller, byte marker) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.postToUi(new Runnable() {
            @Override
            public void run() {
                // Edit mode is tested when the task fires, not when it was scheduled, so a cell
                // opened for editing in the meantime is left as it is.
                if (!controller.isEditMode()) {
                    controller.showDateOrTimeDialog();
                }
            }
        });
    }
}
