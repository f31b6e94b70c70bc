/*
 * Callback that stores a Quicksheet and performs no action when call() runs.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Callback that does nothing.
 */
public final class NoOpSheetListener implements SimpleCallback {
    private Quicksheet sheet;

    public NoOpSheetListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void call() {
    }
}
