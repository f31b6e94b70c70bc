/*
 * Like SheetOpenTask but without tab naming, summaries, the separator or the sheets bar: after any
 * low-memory release it reloads the view and title, updates the formula bar, shows the fx button
 * and editor, refreshes and marks the sheet ready.
 */
package unnamed;

import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Lays out and shows the sheet UI.
 */
public final class SheetShowTask implements Runnable {
    private Quicksheet sheet;

    public SheetShowTask(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        if (Quicksheet.hasLowMemory()) {
            Quicksheet.getWorkbook(sheet).releaseMemory();
            sheet.showGraphicsWarning();
        }

        Quicksheet.isCollaborationEnabled();

        // layout UI components
        Quicksheet.getSheetView(sheet).reloadSheet();
        sheet.updateTitle();
        // Here the formula bar updates before the refresh, whereas SheetOpenTask updates it after.
        Quicksheet.getFormulaBar(sheet).onInputUpdated();

        // show necessary UI components
        Quicksheet.getFxLabelButton(sheet)
                .setVisibility(View.VISIBLE);
        Quicksheet.getSheetView(sheet).getInputBar().editor
                .setVisibility(View.VISIBLE);
        Quicksheet.getSheetView(sheet).getInputBar().editor.requestFocus();

        Quicksheet.getSheetView(sheet).refreshSheet();

        Quicksheet.markSheetReady(sheet);
    }
}
