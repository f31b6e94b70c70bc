/*
 * Shows indeterminate progress, then sends message code 18 with the sheet index in arg1 through
 * the Quicksheet handler after 200 ms, and logs a test point naming that sheet.
 */
package unnamed;

import com.qo.logger.Logger;
import android.os.Message;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Posts the delayed sheet-drawn message and logs a test point.
 */
public final class SheetDrownNotifier implements Runnable {
    private Quicksheet sheet;

    private int sheetIndex;

    public SheetDrownNotifier(Quicksheet sheet, int sheetIndex) {
        this.sheet = sheet;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public final void run() {
        sheet.showIndeterminateProgress();
        // A new Message is built on each run, so repeated runs queue separate messages.
        Message msg = new Message();
        msg.arg1 = sheetIndex;
        msg.what = 18;
        Quicksheet.getHandler(sheet).sendMessageDelayed(msg, 200L);
        Logger.getLogger().log("TESTPOINT: SHEET_IS_DROWN [sheet_name:" + Quicksheet.getWorkbook(sheet).getSheets().getSheetName(sheetIndex) + "]");
    }
}
