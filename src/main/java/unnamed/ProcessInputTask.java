/*
 * Runnable that, when run, only asks the held Quicksheet to show its graphics warning.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

public final class ProcessInputTask implements Runnable {
    private Quicksheet sheet;

    public ProcessInputTask(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        sheet.showGraphicsWarning();
    }
}
