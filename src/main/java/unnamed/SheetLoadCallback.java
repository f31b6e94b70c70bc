/*
 * onLoadStarted calls the activity directly on the caller's thread, while onLoadFinished queues
 * onLoadCompleted on the activity's handler.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

/**
 * Tells the spreadsheet screen that its workbook is being read (on the loading thread) and that the
 * reading is done (on the screen's thread, after what the load posted before it).
 */
public final class SheetLoadCallback {
    private final OfficeActivity sheet;

    public SheetLoadCallback(OfficeActivity sheet) {
        this.sheet = sheet;
    }

    public final void onLoadStarted() {
        sheet.onLoadStarted();
    }

    public final void onLoadFinished() {
        // The activity must also implement SheetMenuListener; otherwise the cast fails with a
        // ClassCastException when the posted task runs.
        sheet.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((SheetMenuListener) sheet).onLoadCompleted();
            }
        });
    }
}
