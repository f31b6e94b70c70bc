/*
 * Rebuilds the cell menu from the current selection when run; SheetSizeController.refreshMenu
 * posts it. It sets, in order, the number-format line, the hide or unhide items for rows and
 * columns, width and height, and then the merge enable flag followed by the merge label.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;
import com.qo.android.spans.QSStyleSpan;

public final class SheetMenuUpdater implements Runnable {

    private SheetMenuState state;

    public SheetMenuUpdater(SheetMenuState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        boolean enabled;
        boolean singleCell;
        int flags;
        SheetMenuState sheetMenuState = this.state;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The prefix and the format name get separate spans, split at offset.
        String preString = sheetMenuState.menu.getResources().getString(ResourceHelper.getStringId("menu_dlg_number_format")) + ": ";
        stringBuilder.append(preString);
        stringBuilder.setSpan(new ForegroundColorSpan(-7829368), 0, preString.length(), 17);
        int offset = stringBuilder.length();
        String[] numberFormats = sheetMenuState.menu.getResources().getStringArray(ResourceHelper.getArrayId("number_formats"));
        // Index 0 of number_formats is used when the first cell or its format is missing.
        // Otherwise the detected type indexes the array, so detected types must stay within its
        // length.
        int cellType = 0;
        CellRange selection = sheetMenuState.model.selection;
        Cell cellData = sheetMenuState.model.getCellAt(selection.firstRow, selection.firstColumn);
        if (!(cellData == null || cellData.getFormat() == null)) {
            String formatCode = cellData.getFormat().numberFormat;
            if (sheetMenuState.menu != null) {
                cellType = CellTypeDetector.detect(formatCode, sheetMenuState.menu.getContext()).type;
            }
        }
        preString = numberFormats[cellType];
        stringBuilder.append(preString);
        stringBuilder.setSpan(new QSStyleSpan(1), offset, preString.length() + offset, 17);
        sheetMenuState.menu.setNumberFormatText(stringBuilder);

        sheetMenuState = this.state;
        // Hidden state is read from the selection's first row only, and a hidden first row yields
        // the unhide label. The item is disabled in mode 4.
        if (sheetMenuState.model.isRowHidden(selection.firstRow)) {
            preString = sheetMenuState.unhideRowsLabel;
            flags = 17;
        } else {
            preString = sheetMenuState.hideRowsLabel;
            flags = 13;
        }
        enabled = sheetMenuState.model.getSelectionMode() != 4;
        sheetMenuState.menu.setRowsItem(preString, flags, enabled);

        sheetMenuState = this.state;
        // Same rule for the first column; this item is disabled in mode 3.
        if (sheetMenuState.model.isColumnHidden(selection.firstColumn)) {
            preString = sheetMenuState.unhideColumnsLabel;
            flags = 17;
        } else {
            preString = sheetMenuState.hideColumnsLabel;
            flags = 13;
        }
        enabled = sheetMenuState.model.getSelectionMode() != 3;
        sheetMenuState.menu.setColumnsItem(preString, flags, enabled);

        SheetMenuState.updateWidthItem(this.state);
        SheetMenuState.updateHeightItem(this.state);

        sheetMenuState = this.state;
        QSCellTabView sheetMenuView = sheetMenuState.menu;
        CellRange mergedRange = sheetMenuState.model.selection;
        // A single cell can be merged unless it is locked. With viewMode true, only an unlocked
        // merged cell is refused, and a missing cell is allowed. A multi-cell selection qualifies
        // only as one row in mode 4 or one column in mode 3.
        if (mergedRange.isSingleCell()) {
            Cell activeCell = sheetMenuState.model.getCellAt(mergedRange.firstRow, mergedRange.firstColumn);
            if (activeCell == null || activeCell.getFormat() == null || !activeCell.getFormat().isLocked()) {
                singleCell = sheetMenuState.isCellEditable(activeCell, true);
            } else {
                singleCell = false;
            }
        } else {
            singleCell = ((sheetMenuState.model.getSelectionMode() == 4 && mergedRange.firstRow == mergedRange.lastRow) || (sheetMenuState.model.getSelectionMode() == 3 && mergedRange.firstColumn == mergedRange.lastColumn)) ? true : false;
        }
        sheetMenuView.setMergeEnabled(singleCell);
        // The merge label is set after the enable flag and carries its own flag from
        // updateMergeItem.
        SheetMenuState.updateMergeItem(this.state);
    }
}
