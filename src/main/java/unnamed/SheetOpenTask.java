/*
 * Prepares the sheet UI once the workbook is open. Under low memory the workbook releases memory
 * and a graphics warning is shown first. Tabs are named and summaries loaded and reloaded from the
 * sheet collection, the view reloaded and the title set, the fx button and editor shown with focus
 * on the editor, and the view refreshed before the formula bar update and marking ready. The tab
 * separator view is then looked up, stored and shown, and the sheets bar set black, each only when
 * present.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.graphics.Color;
import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Sets up the sheet UI after the workbook has been opened.
 */
public final class SheetOpenTask implements Runnable {
    private Quicksheet sheet;

    public SheetOpenTask(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        if (Quicksheet.hasLowMemory()) {
            Quicksheet.getWorkbook(sheet).releaseMemory();
            sheet.showGraphicsWarning();
        }

        // get sheets collection
        SheetCollection sheets =
                Quicksheet.getWorkbook(sheet).getSheets();

        Quicksheet.nameSheetTabs(sheet, sheets);

        Quicksheet.isCollaborationEnabled();

        Quicksheet.setSheetSummaries(sheet, Quicksheet.loadSheetSummaries(sheet, sheets));

        Quicksheet.reloadSheetSummaries(sheet);

        // layout UI components
        Quicksheet.getSheetView(sheet).reloadSheet();
        sheet.updateTitle();

        // show necessary UI components
        Quicksheet.getFxLabelButton(sheet)
                .setVisibility(View.VISIBLE);
        Quicksheet.getSheetView(sheet).getInputBar().editor
                .setVisibility(View.VISIBLE);
        Quicksheet.getSheetView(sheet).getInputBar().editor.requestFocus();

        Quicksheet.getSheetView(sheet).refreshSheet();
        Quicksheet.getFormulaBar(sheet).onInputUpdated();

        Quicksheet.markSheetReady(sheet);

        // findViewById returns null when the layout has no view with that id, hence the null check
        // below.
        Quicksheet.setContentViewRef(sheet, sheet.findViewById(ResourceHelper.getViewId("tab_group_separator")));

        if (Quicksheet.getContentView(sheet) != null) {
            Quicksheet.getContentView(sheet)
                    .setVisibility(View.VISIBLE);
        }

        if (Quicksheet.getSheetsBarContainer(sheet) != null) {
            Quicksheet.getSheetsBarContainer(sheet)
                    .setBackgroundColor(Color.BLACK);
        }
    }
}
