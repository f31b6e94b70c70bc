/*
 * Holds the cell menu's view, the sheet model, and the menu labels and icons loaded from
 * resources, and supplies the rules that decide what that menu shows. The static update methods
 * read the model's selection and write width, height and merge settings into the menu;
 * SheetMenuUpdater calls them after setting the other items. The click listeners and the size
 * controller share isInTable and isCellEditable, using them to skip merging inside tables and to
 * pick cells for auto-fit.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;

import java.util.HashSet;

import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;

public final class SheetMenuState {
    private final Context context;
    public final QSCellTabView menu;
    final SheetModel model;
    String unhideRowsLabel;
    String hideRowsLabel;
    String unhideColumnsLabel;
    String hideColumnsLabel;
    String mergeLabel;
    String unmergeLabel;
    private Drawable mergeIcon;
    private Drawable splitIcon;

    /**
     * Labels are read once here; calling the two load methods again re-reads them from the
     * context's resources.
     */
    public SheetMenuState(Context context, QSCellTabView menu, SheetModel model) {
        this.context = context;
        this.menu = menu;
        this.model = model;
        this.loadHideResources();
        this.loadMergeResources();
    }

    // Shows the shared column width of the selection, or the mixed value when the widths differ.
    static void updateWidthItem(SheetMenuState state) {
        Integer prevWidth = null;
        // The default column width stands in when widths differ. Both it and a shared width are
        // divided by 7.0 before display.
        int mixedWidth = state.model.getDefaultColumnWidth();
        if (state.model.getSelectionMode() != 4) {
            state.menu.setWidthEnabled(true);
            CellRange selection = state.model.selection;
            int column = selection.firstColumn;
            Integer currentWidth = null;
            // Compares each column's width with the previous one. Widths 70, 70, 84 stop at 84 and
            // show the default, while 70, 70, 70 end the loop and show 70 / 7.0 = 10.0.
            while (column <= selection.lastColumn) {
                currentWidth = state.model.getColumnWidth(column);
                // Compares the Integer values, not their references.
                if (prevWidth != null && !prevWidth.equals(currentWidth)) {
                    state.menu.setWidth(mixedWidth / 7.0);
                    return;
                }
                column++;
                prevWidth = currentWidth;
            }
            // Null when the loop never ran, as when the first column is after the last. The shown
            // width is then left as it was.
            if (currentWidth != null) {
                state.menu.setWidth(currentWidth.intValue() / 7.0);
            }
            return;
        }
        state.menu.setWidth(mixedWidth / 7.0);
        state.menu.setWidthEnabled(false);
    }

    /**
     * Only XPOISheet instances are checked for tables, so any other settings object gets false.
     * The result is true when some table's range contains the whole selection; a selection that
     * only overlaps a table gets false.
     */
    public static boolean isInTable(SheetViewSettings sheet, CellRange selection) {
        if (sheet instanceof XPOISheet) {
            XPOISheet sheet2013 = (XPOISheet) sheet;
            HashSet<String> tableParts = sheet2013.getTableNames();
            if (tableParts != null) {
                for (String tablePartRef : tableParts) {
                    XPOITableData tablePart = sheet2013.getTable(tablePartRef);
                    if (tablePart != null) {
                        String rangeAddress = tablePart.getRef();
                        if (rangeAddress != null) {
                            String firstCell = AddressParser.start(rangeAddress);
                            String lastCell = AddressParser.end(rangeAddress);

                            // Each parsed bound is lowered by one, the same shift the merge
                            // listener applies to stored merged ranges.
                            int startColumn = AddressParser.column(firstCell) - 1;
                            int startRow = AddressParser.row(firstCell) - 1;
                            int endColumn = AddressParser.column(lastCell) - 1;
                            int endRow = AddressParser.row(lastCell) - 1;

                            CellRange range = new CellRange(startRow, startColumn, endRow, endColumn, sheet.getOwner().getSheetIndex(sheet));
                            if (range.contains(selection)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // Shows the shared row height of the selection, or the mixed value when the heights differ.
    static void updateHeightItem(SheetMenuState state) {
        // Mirrors updateWidthItem for rows, except the item is disabled in mode 3. Heights are
        // passed on without the 7.0 division, so rows of 20 and 20 show 20.
        Integer prevHeight = null;
        int mixedHeight = state.model.getDefaultRowHeight();
        if (state.model.getSelectionMode() != 3) {
            state.menu.setHeightEnabled(true);
            CellRange selection = state.model.selection;
            int row = selection.firstRow;
            Integer currentHeight = null;
            while (row <= selection.lastRow) {
                currentHeight = state.model.getRowHeight(row);
                // Uses value comparison, as the width check does.
                if (prevHeight != null && !prevHeight.equals(currentHeight)) {
                    state.menu.setHeight(mixedHeight);
                    return;
                }
                row++;
                prevHeight = currentHeight;
            }
            if (currentHeight != null) {
                state.menu.setHeight(currentHeight.intValue());
            }
            return;
        }
        state.menu.setHeight(mixedHeight);
        state.menu.setHeightEnabled(false);
    }

    // Chooses the merge or unmerge label for the current selection.
    static void updateMergeItem(SheetMenuState state) {
        CellRange selection = state.model.selection.copy();
        int mode = state.model.getSelectionMode();
        // Only outside modes 4 and 3 and outside tables does the label depend on the selection;
        // otherwise the merge label is shown with false.
        if (mode != 4 && mode != 3 && !isInTable(state.model.getActiveSheet(), selection)) {
            if (!selection.isSingleCell()) {
                // A multi-cell selection shows unmerge only when its first cell is merged and that
                // merge covers exactly the selection. A larger or smaller selection gets the merge
                // label with true.
                if (state.model.isMerged(selection.getFirstCell()) && state.model.getActiveSheet().getMergeAt(selection.firstRow, selection.firstColumn).equals(selection)) {
                    state.menu.setMergeLabel(state.unmergeLabel, true);
                } else {
                    state.menu.setMergeLabel(state.mergeLabel, true);
                }
            } else if (state.model.isMerged(selection.getFirstCell())) {
                state.menu.setMergeLabel(state.unmergeLabel, true);
            } else {
                // A lone unmerged cell gets the merge label with false.
                state.menu.setMergeLabel(state.mergeLabel, false);
            }
        } else {
            state.menu.setMergeLabel(state.mergeLabel, false);
        }
    }

    public final void loadMergeResources() {
        this.mergeLabel = this.context.getResources().getString(ResourceHelper.getStringId("merge_cells"));
        this.unmergeLabel = this.context.getResources().getString(ResourceHelper.getStringId("unmerge_cells"));
        this.mergeIcon = this.context.getResources().getDrawable(ResourceHelper.getDrawableId("ged_merge_icon"));
        this.splitIcon = this.context.getResources().getDrawable(ResourceHelper.getDrawableId("ged_split_icon"));
    }

    /**
     * Returns false in only three cases: a null cell outside view mode, an unlocked cell that is
     * merged, and an unlocked cell with null or blank display text outside view mode. All other
     * cases return true, locked cells included. Auto-fit passes viewMode false, so missing and
     * empty cells are skipped there; the updater passes true.
     */
    public final boolean isCellEditable(Cell cell, boolean viewMode) {
        boolean result = true;

        if (cell == null) {
            if (!viewMode) {
                result = false;
            }
        } else if (!cell.getFormat().isLocked()) {
            if (this.model.isMerged(new CellCoord(cell.getRow(), cell.getColumn(), this.model.getSheetIndex()))) {
                result = false;
            } else if (!viewMode && (cell.getDisplayText() == null || cell.getDisplayText().trim().length() <= 0)) {
                result = false;
            }
        }

        return result;
    }

    public final void loadHideResources() {
        this.hideRowsLabel = this.context.getResources().getString(ResourceHelper.getStringId("hide_rows"));
        this.unhideRowsLabel = this.context.getResources().getString(ResourceHelper.getStringId("unhide_rows"));
        this.hideColumnsLabel = this.context.getResources().getString(ResourceHelper.getStringId("hide_columns"));
        this.unhideColumnsLabel = this.context.getResources().getString(ResourceHelper.getStringId("unhide_columns"));
    }
}
