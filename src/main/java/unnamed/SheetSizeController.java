/*
 * Drives sizing and merging for the selection shown in the sheet menu. It owns the menu view and
 * its SheetMenuState, applies explicit widths and heights, and computes auto-fit sizes. Every
 * change becomes an action performed through ActionsFactory, grouped into a composite when several
 * are needed. The auto-fit helpers return -1 for no change, a value resizeSelection skips.
 * onUpdate calls refreshMenu, which posts a SheetMenuUpdater so the menu reflects the model.
 */
package unnamed;

import android.content.Context;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.HasActionCallback$Callback;
import com.qo.android.quicksheet.actions.UnmergeCellsAction;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SheetSizeController implements SizeListener {

    SheetModel sheetModel;
    public SheetMenuView cellMenu;
    public SheetMenuState menuState;
    public BulletListener sheetListener;

    public SheetSizeController(Context context, SheetModel sheetModel, String cellSelectionString) {
        this.sheetModel = sheetModel;
        this.cellMenu = new SheetMenuView(context, cellSelectionString);
        this.cellMenu.setListener(this);
        this.menuState = new SheetMenuState(context, this.cellMenu, this.sheetModel);
        this.cellMenu.setListener((SizeListener) this);
    }

    /**
     * Builds the unmerge action for the range and attaches the callback. The cast requires the
     * factory to return an UnmergeCellsAction.
     */
    static ActionResult createUnmergeAction(CellRange selection, HasActionCallback$Callback unmergedCallback) {
        ActionResult unmergeCellsAction = ActionsFactory.getInstance().createUnmergeCellsAction(selection);
        ((UnmergeCellsAction) unmergeCellsAction).setCallback(unmergedCallback);
        return unmergeCellsAction;
    }

    /**
     * Finds the tallest rendered content among the editable cells of the selection's first row,
     * divides it by 7 and rounds up. For example, a tallest height of 100 gives ceil(100 / 7) =
     * 15. Returns -1 when no cell qualifies or when the result equals the row's current height.
     */
    final float computeOptimalRowHeight() {
        float maxOptimalHeight = -1.0f;

        for (RowFormat rowFormat : (List<RowFormat>) this.sheetModel.getRowFormats()) {
            CellValue cell = rowFormat.getCell(this.sheetModel.selection.firstRow);
            // With false, isCellEditable rejects null, merged and blank cells, so a row format
            // with no cell at this row is skipped.
            if (this.menuState.isCellEditable(cell, false)) {
                CellData data = this.sheetModel.getCellData(cell.getRow(), cell.getColumn());

                ObjectRenderer renderer = new ObjectRenderer(data);
                // Dividing by the zoom scale keeps the height independent of the current zoom.
                float optimalHeight = renderer.getHeight() / this.sheetModel.zoom.getScale();
                maxOptimalHeight = maxOptimalHeight < optimalHeight ? optimalHeight : maxOptimalHeight;
            }
        }

        if (maxOptimalHeight != -1.0f) {
            maxOptimalHeight = (float) Math.ceil((double) (maxOptimalHeight / 7.0f));
            // The comparison is made after the cast to int, so 15.0 matches a stored height of 15
            // and yields -1.
            if (((int) maxOptimalHeight) == this.sheetModel.getRowHeight(this.sheetModel.selection.firstRow)) {
                maxOptimalHeight = -1.0f;
            }
        }

        return maxOptimalHeight;
    }

    /**
     * Posting defers the rebuild to the menu's queue, so it runs after the caller returns.
     */
    public final void refreshMenu() {
        menuState.menu.post(new SheetMenuUpdater(menuState));
    }

    /**
     * Each selected column gets its own action holding its old width and the difference to the
     * rounded target. For example, a target of 72.6 rounds to 73, so a column of 64 gets +9. One
     * column uses its action directly; more columns are wrapped in one composite.
     */
    public final void setColumnWidth(double width) {
        int selectionWidthInTwips = (int) Math.round(width);
        CellRange selection = this.sheetModel.selection;
        Map<Integer, Integer> selectionWidths = new HashMap();

        SheetViewSettings sheetViewSettings = this.sheetModel.getViewSettings();
        for (int i = selection.firstColumn; i <= selection.lastColumn; i++) {
            selectionWidths.put(Integer.valueOf(i), SheetModel.getColumnWidth(sheetViewSettings, i));
        }

        LinkedList<ActionResult> actions = new LinkedList<>();
        for (Map.Entry<Integer, Integer> entry : selectionWidths.entrySet()) {
            actions.add(ActionsFactory.getInstance().createColumnWidthAction(this.sheetModel.getSheetId(), ((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue(), selectionWidthInTwips - ((Integer) entry.getValue()).intValue(), false));
        }

        ActionResult action = null;
        if (actions.size() == 1) {
            action = (ActionResult) actions.getFirst();
        } else {
            ActionsFactory.getInstance();
            action = ActionsFactory.createCompositeAction(actions);
        }
        ActionsFactory.getInstance().performAction(action);
    }

    /**
     * A value of -1 leaves that dimension alone. Only the selection's first row and first column
     * change, and the actions always go through a composite, even when there is only one.
     */
    final void resizeSelection(float rowHeight, float columnWidth) {
        List<ActionResult> actions = new LinkedList();
        if (columnWidth != -1.0f) {
            actions.add(ActionsFactory.getInstance().createColumnWidthAction(this.sheetModel.getSheetId(), this.sheetModel.selection.firstColumn, this.sheetModel.getColumnWidth(this.sheetModel.selection.firstColumn), Math.round(columnWidth) - this.sheetModel.getColumnWidth(this.sheetModel.selection.firstColumn), true));
        }
        if (rowHeight != -1.0f) {
            // Height is scaled by 256, rounded, multiplied by 7 and shifted right by 8. For
            // example, 15.0 gives 3840 * 7 = 26880, and 26880 >> 8 = 105.
            int selectionHeightInTwips = (Math.round(256.0f * rowHeight) * 7) >> 8;
            actions.add(ActionsFactory.getInstance().createRowHeightAction(this.sheetModel.getSheetId(), this.sheetModel.selection.firstRow, this.sheetModel.getRowHeight(this.sheetModel.selection.firstRow), selectionHeightInTwips - this.sheetModel.getRowHeight(this.sheetModel.selection.firstRow), true));
        }
        if (actions.size() > 0) {
            ActionsFactory.getInstance();
            ActionResult action = ActionsFactory.createCompositeAction(actions);
            ActionsFactory.getInstance().performAction(action);
        }
    }

    /**
     * Finds the widest measured content among the editable cells of the RowFormat looked up by the
     * first column index, divided by 20 and truncated; for example, 1450 gives 72. Returns -1 when
     * no format exists, when no cell qualifies, or when the result equals the column's current
     * width.
     */
    final float computeOptimalColumnWidth() {
        float maxOptimalWidth = -1.0f;

        RowFormat columnFormat = this.sheetModel.getRowFormat(this.sheetModel.selection.firstColumn);
        if (columnFormat != null) {
            for (CellValue cell : (List<CellValue>) columnFormat.getCells()) {
                if (this.menuState.isCellEditable(cell, false)) {
                    int optimalWidth = (int) (ChartUtils.measure(this.sheetModel.getCellData(cell.getRow(), cell.getColumn()), this.sheetModel) / 20.0f);
                    maxOptimalWidth = maxOptimalWidth < ((float) optimalWidth) ? (float) optimalWidth : maxOptimalWidth;
                }
            }

            if (this.sheetModel.getColumnWidth(this.sheetModel.selection.firstColumn) == maxOptimalWidth) {
                maxOptimalWidth = -1.0f;
            }
        }

        return maxOptimalWidth;
    }

    @Override
    public final void onUpdate() {
        // The menu refreshes only while LicenseCheck.instance.valid is set; otherwise an update
        // leaves it unchanged.
        if (LicenseCheck.instance.valid) {
            refreshMenu();
        }
    }

    public final void setRowHeight(double height) {
        // Uses the same scaling as resizeSelection, applied to every selected row; a requested
        // 20.0 becomes 140.
        int selectionHeightInTwips = ((int) Math.round(256.0d * height) * 7) >> 8;
        CellRange selection = this.sheetModel.selection;

        Map<Integer, Integer> selectionHeights = new HashMap();
        // Each row appears once as a map key. Because HashMap iteration order is unspecified, the
        // actions need not follow row order.
        for (int i = selection.firstRow; i <= selection.lastRow; i++) {
            selectionHeights.put(Integer.valueOf(i), this.sheetModel.getRowHeight(i));
        }

        LinkedList<ActionResult> actions = new LinkedList<>();
        for (Map.Entry<Integer, Integer> entry : selectionHeights.entrySet()) {
            actions.add(ActionsFactory.getInstance().createRowHeightAction(this.sheetModel.getSheetId(), ((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue(), selectionHeightInTwips - ((Integer) entry.getValue()).intValue(), false));
        }

        ActionResult action = null;
        if (actions.size() == 1) {
            action = (ActionResult) actions.getFirst();
        } else {
            ActionsFactory.getInstance();
            action = ActionsFactory.createCompositeAction(actions);
        }
        ActionsFactory.getInstance().performAction(action);
    }
}
