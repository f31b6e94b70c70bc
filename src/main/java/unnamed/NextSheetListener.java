/*
 * On callback, closes the Quicksheet when it has no sheet summaries; otherwise switches to the
 * next sheet, wrapping from the last back to index 0.
 */
package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Switches to the next sheet, or finishes when there are no sheets.
 */
public final class NextSheetListener implements SimpleCallback {
    private Quicksheet sheet;

    public NextSheetListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void call() {
        final Quicksheet s = sheet;
        if ((Quicksheet.getSheetSummaries(s).length > 0 ? 0 : 1) != 0) {
            s.finish();
        } else {
            // Example: with 3 summaries, active index 1 gives 2, and active index 2 wraps to 0.
            final int nextSheet = s.getActiveSheetIndex() != Quicksheet.getSheetSummaries(s).length - 1
                ? s.getActiveSheetIndex() + 1 : 0;
            Quicksheet.switchSheetStatic(s, nextSheet);
        }
    }
}
