/*
 * Switches the workbook's active sheet to sheetIndex, saving the focus cell of the sheet left and
 * restoring the one stored for the target. UI work goes through postToUi in this order: scroll to
 * cell, restore selection, layout, then toolbox sync, while registered listeners are refreshed on
 * the running thread. Any Throwable clears undo and redo and sets the message code; the message is
 * then sent unless its what is -1 or the UI handler is null.
 */
package unnamed;

import com.qo.logger.Logger;
import android.os.Message;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;

/**
 * Switches the workbook to another sheet and refreshes the UI.
 */
public final class SheetChangeTask implements Runnable {
    final Quicksheet sheet;
    final int sheetIndex;
    /**
     * The caller's message; on success its what stays as given, so a caller passing -1 gets no
     * message then.
     */
    private Message message;
    public SheetChangeTask(Quicksheet sheet, int sheetIndex, Message message) {
        this.sheet = sheet;
        this.sheetIndex = sheetIndex;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            Quicksheet.getSheetView(sheet).postToUi(new ScrollToCellStep(this));

            // save cursor to restore when sheet changed
            int row = Quicksheet.getWorkbook(sheet).selection.firstRow;
            int col = Quicksheet.getWorkbook(sheet).selection.firstColumn;
            // Indexed by the active sheet before switching, so the focus saved belongs to the
            // sheet being left.
            Quicksheet.getSheetSummaries(sheet)[sheet.getActiveSheetIndex()].focusRow = row;
            Quicksheet.getSheetSummaries(sheet)[sheet.getActiveSheetIndex()].focusColumn = col;

            Quicksheet.getWorkbook(sheet).setActiveSheetIndex(sheetIndex);

            Quicksheet.getSheetView(sheet).postToUi(new SelectionRestoreStep(this));

            // restore cursor, taking the current one when none was saved
            row = Quicksheet.getSheetSummaries(sheet)[sheetIndex].focusRow;
            col = Quicksheet.getSheetSummaries(sheet)[sheetIndex].focusColumn;
            // -1 marks a sheet with no saved focus; the current selection is then stored for it
            // and used.
            if (row == -1 || col == -1) {
                row = Quicksheet.getWorkbook(sheet).selection.firstRow;
                col = Quicksheet.getWorkbook(sheet).selection.firstColumn;
                Quicksheet.getSheetSummaries(sheet)[sheetIndex].focusRow = row;
                Quicksheet.getSheetSummaries(sheet)[sheetIndex].focusColumn = col;
            }
            // text typed on the sheet left behind is not entered on this one
            Quicksheet.getWorkbook(sheet).getCollection().setPendingEdit(null);

            Quicksheet.getSheetView(sheet).postToUi(new SheetLayoutStep(this));

            // notify listeners about model state change
            SheetListener[] array = (SheetListener[]) Quicksheet.getListeners(sheet).toArray(
                new SheetListener[Quicksheet.getListeners(sheet).size()]);
            for (int i = 0; i < array.length; i++) {
                SheetListener listener = array[i];

                // notify listeners
                listener.refresh();
            }

            Quicksheet.getSheetView(sheet).postToUi(new SheetTitleRefreshStep(this));
        } catch (Throwable e) {
            UndoRedoContainer.getInstance().clear();
            Logger.getLogger().log("Can't change sheet: ", e);

            // Out of memory sets what to 16 with arg1 -1 and posts the error step to reset the
            // view; any other error sets 15 with no UI reset.
            if (e instanceof OutOfMemoryError) {
                message.what = 16;
                message.arg1 = -1;
                Quicksheet.getSheetView(sheet).postToUi(new SheetChangeErrorStep(this));
            } else {
                message.what = 15;
            }
        } finally {
            if ((Quicksheet.getUiHandler(sheet) != null) && (message.what != -1)) {
                Quicksheet.getMessageHandler(sheet).sendMessage(message);
            }
        }
    }
}
