/*
 * Dispatches the spreadsheet screen's messages on the main looper. Each message is first offered
 * to Quicksheet.handleMessage, and a true answer ends its handling there. The rest are matched by
 * code: load progress, zoom steps, relayout after a zoom, load failure and out-of-memory dialogs,
 * sheet switching, messages, panel state, going to a cell, and hiding the progress once the grid
 * is drawn. Unknown codes are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.logger.Logger;

/**
 * Routes the spreadsheet screen's messages on the UI thread. The activity's own handleMessage
 * gets first refusal (the save messages of every editor), and a true result consumes the message.
 */
public final class QuicksheetHandler extends Handler {
    private final Quicksheet quicksheet;

    public QuicksheetHandler(Quicksheet quicksheet) {
        super(Looper.getMainLooper());
        this.quicksheet = quicksheet;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A code the activity handles never reaches the switch below, even when the switch also
        // lists it.
        if (quicksheet.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            case 4:
                // Progress is capped at 100: an arg1 of 120 shows as 100, while lower values, even
                // negative ones, pass as they are.
                quicksheet.setLoadProgress(msg.arg1 < 100 ? msg.arg1 : 100);
                return;
            case 9:
            case 10:
                // a zoom button (ZoomListener$1, $2): the zoom steps
                quicksheet.getZoomController().handle(msg);
                return;
            case 13:
                // a zoom applied (GestureHandler.applyZoom): the sheet is laid out again at it
                quicksheet.refreshAllViews();
                return;
            case 15:
                // the document (or the sheet switched to) cannot be read
                quicksheet.resetProgress();
                // A fixed marker line is logged before the dialog appears.
                Logger.getLogger().log("TESTPOINT: Failed to load document");
                quicksheet.showErrorDialog();
                return;
            case 16:
                quicksheet.resetProgress();
                quicksheet.showOutOfMemoryDialog();
                return;
            case 18:
                // a sheet switch posted by SheetDrownNotifier: arg1 is the sheet to show
                Quicksheet.changeSheetAsync(quicksheet, msg.arg1);
                return;
            case 35:
                quicksheet.showMessage(msg.arg1);
                // The pending action's count is set back to zero once the message has been shown.
                quicksheet.getPendingAction().count = 0;
                return;
            case 36:
                quicksheet.onPanelOpenedState();
                return;
            case 73:
                // a cell address picked (go to cell): the grid selects it
                if (quicksheet.getSheetController() != null) {
                    quicksheet.getSheetController().selectCellByAddress(msg.getData().getString("selected"));
                }
                return;
            case 87:
                // the grid has been drawn: the progress shown while loading or switching goes
                quicksheet.hideIndeterminateProgress();
                // Both the indeterminate spinner and the load progress are cleared, whichever of
                // them a load or a sheet switch had shown.
                quicksheet.resetProgress();
                return;
            default:
        }
    }
}
