/*
 * Auto-fits the selection when its button is tapped. A single cell gets both its optimal row
 * height and column width, a one-row selection in mode 4 gets only height, and a one-column
 * selection in mode 3 gets only width. SheetSizeController computes the sizes and returns -1 for
 * no change. The menu is refreshed afterwards whenever a size controller exists.
 */
package unnamed;

import android.view.View;

final class AutoFitClickListener implements View.OnClickListener {

    private SheetMenuView menu;

    AutoFitClickListener(SheetMenuView menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (this.menu.sizeController != null) {
            SheetSizeController sizeController = this.menu.sizeController;
            CellRange selection = sizeController.sheetModel.selection;

            if (selection.isSingleCell()) {
                // Either value may be -1 here, and resizeSelection then leaves that dimension out.
                sizeController.resizeSelection(sizeController.computeOptimalRowHeight(), sizeController.computeOptimalColumnWidth());
            } else if (sizeController.sheetModel.mode == 4 && selection.firstRow == selection.lastRow) {
                float optimizedHeight = sizeController.computeOptimalRowHeight();
                if (optimizedHeight != -1.0f) {
                    sizeController.resizeSelection(optimizedHeight, -1.0f);
                }
            } else if (sizeController.sheetModel.mode == 3 && selection.firstColumn == selection.lastColumn) {
                float optimizedWidth = sizeController.computeOptimalColumnWidth();
                if (optimizedWidth != -1.0f) {
                    sizeController.resizeSelection(-1.0f, optimizedWidth);
                }
            }
            sizeController.refreshMenu();
        }
    }
}
