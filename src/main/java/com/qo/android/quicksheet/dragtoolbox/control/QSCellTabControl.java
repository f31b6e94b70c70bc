/*
 * Carries out the cell-tab commands on the current selection of a SheetModel: row height, column
 * width, hiding and showing, merging and unmerging, auto-fit and the number format menu. Each edit
 * is built as a SheetAction through ActionsFactory, executed, and then announced with
 * notifyChanged. Auto-fit measures cells with the private compute methods and applies the result
 * through applySize. The three-argument constructor creates the tab view and points both of its
 * listener fields at this object. It also creates the SheetMenuState presenter, which refreshView
 * uses to update the view later.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.MergeCellsAction;
import com.qo.android.quicksheet.actions.UnmergeCellsAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BulletListener;
import unnamed.Cell;
import unnamed.CellBounds;
import unnamed.CellLayout;
import unnamed.CellRange;
import unnamed.CellTabListener;
import unnamed.CommandCallback;
import unnamed.Row;
import unnamed.SheetAction;
import unnamed.SheetMenuState;
import unnamed.SheetMenuUpdater;
import unnamed.SheetModel;
import unnamed.TabControl;
import unnamed.TextMeasure;

/**
 * Controller for the cell tab for the Sheets Drag Toolbox
 */
public class QSCellTabControl implements TabControl, CellTabListener {

    private OfficeActivity activity;

    /**
     * Both stay null when the two-argument constructor is used.
     */
    public QSCellTabView tabView;
    public SheetMenuState presenter;

    private SheetModel sheet;

    // the screen's listener for the number format item; the tab itself runs the screen's menu item.
    public BulletListener bulletListener;

    /**
     * Leaves tabView and presenter null. The compute methods, autoFit, refreshView and
     * onSheetChanged all dereference presenter, so they need the other constructor.
     */
    public QSCellTabControl(OfficeActivity activity, SheetModel sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    public QSCellTabControl(OfficeActivity activity, SheetModel sheet, String layout) {
        this.activity = activity;
        this.sheet = sheet;

        // The view is created first because the presenter is given it next; the view then reports
        // its buttons back to this control.
        this.tabView = new QSCellTabView(activity, layout);
        this.tabView.actionListener = this;

        this.presenter = new SheetMenuState(activity, tabView, this.sheet);
        this.tabView.listener = this;
    }

    /**
     * Takes the widest editable cell of the selected column, divides its layout width by the zoom
     * scale, then divides by 7 and rounds up. For example, 100 at scale 2 gives 50, and ceil(50/7)
     * = 8. The result is -1 when no cell is editable or when it equals the current column width.
     */
    private float computeAutoFitWidth() {
        float newWidth = -1;

        for (Row row : (List<Row>) sheet.getRows()) {
            Cell cell = row.getCell(sheet.getSelectedColumn());
            if (presenter.isCellEditable(cell, false)) {
                CellBounds bounds = sheet.getCellBounds(cell.getRow(), cell.getColumn());
                CellLayout layout = new CellLayout(bounds);

                float size = layout.getWidth() / sheet.getZoom().getScale();
                // Running maximum; any measured width replaces the starting -1.
                newWidth = newWidth < size ? size : newWidth;
            }
        }

        if (newWidth != -1) {
            newWidth = (float) Math.ceil(newWidth / 7);
            // An unchanged width also becomes -1, so applySize skips it.
            if ((int) newWidth == sheet.getColumnWidth(sheet.getSelectedColumn())) {
                newWidth = -1;
            }
        }

        return newWidth;
    }

    /**
     * Builds an unmerge action for the range and attaches the callback; both unmerge paths in
     * toggleMerge use it.
     */
    private static SheetAction createCommand(CellRange range, CommandCallback callback) {
        UnmergeCellsAction unmergeCommand = (UnmergeCellsAction) ActionsFactory.getInstance().createUnmergeCellsAction(range);
        unmergeCommand.setCallback(callback);
        return unmergeCommand;
    }

    /**
     * A -1 argument skips that dimension. Each action gets the change from the current size, and
     * both go into one composite, so they run with a single execute.
     */
    private void applySize(float width, float height) {
        ArrayList<SheetAction> commands = new ArrayList<SheetAction>();

        if (height != -1) {
            commands.add(ActionsFactory.getInstance().createRowHeightAction(sheet.getSheetIndex(), sheet.getSelectedRow(),
                    sheet.getRowHeight(sheet.getSelectedRow()), (Math.round(height) - sheet.getRowHeight(sheet.getSelectedRow())),
                    true));
        }

        if (width != -1) {
            // Scales the fitted width by 7 with 1/256 rounding: a width of 8 gives round(2048) =
            // 2048, times 7 is 14336, shifted right by 8 is 56.
            int twips = ((Math.round(256 * width) * 7) >> 8);

            commands.add(ActionsFactory.getInstance().createColumnWidthAction(sheet.getSheetIndex(), sheet.getSelectedColumn(),
                    sheet.getColumnWidth(sheet.getSelectedColumn()), (twips - sheet.getColumnWidth(sheet.getSelectedColumn())), true));
        }

        // With both arguments -1, nothing is executed.
        if (commands.size() > 0) {
            SheetAction[] commandArray = new SheetAction[commands.size()];

            for (int i = 0; i < commands.size(); i++) {
                commandArray[i] = commands.get(i);
            }

            SheetAction command = (SheetAction) ActionsFactory.createCompositeAction(commandArray);
            ActionsFactory.getInstance().execute(command);
            command.notifyChanged();
        }
    }

    /**
     * Scans the selected row's editable cells and keeps the largest measured text height divided
     * by 20, truncated. A measure of 310 gives 15. The result is -1 when the row is null, when no
     * cell is editable, or when it equals the row's current height.
     */
    private float computeAutoFitHeight() {
        float newHeight = -1;
        Row row = sheet.getRow(sheet.getSelectedRow());

        if (row == null) {
            // no row to fit
        } else {

            for (Cell cell : row.getCells()) {
                if (presenter.isCellEditable(cell, false)) {

                    CellBounds bounds = sheet.getCellBounds(cell.getRow(), cell.getColumn());

                    int cellHeight = (int) (TextMeasure.measure(bounds, sheet) / 20.0f);
                    newHeight = newHeight < cellHeight ? cellHeight : newHeight;
                }
            }

            if (sheet.getRowHeight(sheet.getSelectedRow()) == newHeight) {
                newHeight = -1;
            }
        }
        return newHeight;
    }

    /**
     * The update is handed to presenter.menu's post, so the view is refreshed later rather than in
     * this call.
     */
    public final void refreshView() {
        presenter.menu.post(new SheetMenuUpdater(presenter));
    }

    @Override
    public final void setRowHeight(double height) {
        // Rounds to whole units first: 14.6 becomes 15, used for every row.
        int newHeight = (int) Math.round(height);
        CellRange selection = sheet.getSelectionRange();

        Map<Integer, Integer> rows = new HashMap<Integer, Integer>();

        // Assumes firstRow is not below lastRow; a reversed selection makes this loop run zero
        // times.
        for (int i = selection.firstRow; i <= selection.lastRow; i++) {
            // All old heights are collected before any action runs, so each change is measured
            // from the row's original height.
            rows.put(i, sheet.getRowHeight(i));
        }

        // One action per row, each executed and announced on its own. HashMap order is not row
        // order.
        for (Map.Entry<Integer, Integer> e : rows.entrySet()) {
            SheetAction command = ActionsFactory.getInstance().createRowHeightAction(sheet.getSheetIndex(), (int) e.getKey(),
                    (int) e.getValue(), (newHeight - (int) e.getValue()), false);
            ActionsFactory.getInstance().execute(command);
            command.notifyChanged();
        }
    }

    @Override
    public final void setRowsHidden(int id) {
        CellRange range = sheet.getSelectionRange();
        SheetAction command = null;

        int row1 = range.firstRow;
        int row2 = range.lastRow;

        if (id == 13) {
            command = ActionsFactory.getInstance().hideRows(row1, row2);
        } else if (id == 17) {
            command = ActionsFactory.getInstance().showRows(row1, row2);
        }
        ActionsFactory.getInstance().execute(command);
        command.notifyChanged();
    }

    @Override
    public final void onSheetChanged() {
        // With no selection there is nothing to show, so no refresh is posted.
        if (sheet.getSelectionRange() != null) {
            refreshView();
        }
    }

    @Override
    public final void setColumnWidth(double pixelWidth) {
        // Same conversion as applySize: 64 becomes round(16384) × 7 >> 8 = 448.
        int twips = (((int) Math.round(256 * pixelWidth) * 7) >> 8);

        CellRange selection = sheet.getSelectionRange();

        Map<Integer, Integer> cols = new HashMap<Integer, Integer>();

        // A reversed selection, with firstColumn after lastColumn, runs this loop zero times.
        for (int i = selection.firstColumn; i <= selection.lastColumn; i++) {
            cols.put(i, sheet.getColumnWidth(i));
        }

        for (Map.Entry<Integer, Integer> e : cols.entrySet()) {
            SheetAction command = ActionsFactory.getInstance().createColumnWidthAction(sheet.getSheetIndex(), (int) e.getKey(),
                    (int) e.getValue(), (twips - (int) e.getValue()), false);
            ActionsFactory.getInstance().execute(command);
            command.notifyChanged();
        }

    }

    @Override
    public final void setColumnsHidden(int id) {
        CellRange range = sheet.getSelectionRange();
        SheetAction command = null;

        int col1 = range.firstColumn;
        int col2 = range.lastColumn;

        if (id == 13) {
            command = ActionsFactory.getInstance().hideColumns(col1, col2);
        } else if (id == 17) {
            command = ActionsFactory.getInstance().showColumns(col1, col2);
        }
        ActionsFactory.getInstance().execute(command);
        command.notifyChanged();
    }

    @Override
    public final void toggleMerge() {
        CellRange range = sheet.getSelectionRange();
        int type = sheet.getSelectionMode();

        // Does nothing when the selection mode is 4 or 3, or when the range lies in a table.
        if (!(4 == type || 3 == type || SheetMenuState.isInTable(sheet.getActiveSheet(), range))) {
            SheetAction command = null;
            CommandCallback callback = new CommandCallback(this);

            // A single cell can only unmerge, and only when it lies in a merged area; otherwise
            // nothing runs.
            if (range.isSingleCell()) {
                if (sheet.isMerged(range.getFirstCell())) {
                    command = createCommand(range, callback);
                }
            } else {
                // Unmerges only when the selection is exactly the merged area at its first cell.
                // Any other multi-cell selection is merged.
                if (sheet.isMerged(range.getFirstCell()) && sheet.getActiveSheet().getMergeAt(range.firstRow, range.firstColumn).equals(range)) {
                    command = createCommand(range, callback);
                } else {
                    List<CellRange> ranges = sheet.getMergedRegions();
                    List<SheetAction> commands = new ArrayList<SheetAction>();

                    if (ranges != null) {
                        for (CellRange merge : ranges) {
                            // Rebuilt with the selection's sheetIndex before the containment test.
                            CellRange newRange = new CellRange(merge.firstRow, merge.firstColumn, merge.lastRow,
                                    merge.lastColumn, range.sheetIndex);

                            // Merged areas inside the selection are unmerged first, in the
                            // same composite as the new merge, so one undo restores them.
                            if (range.contains(newRange)) {
                                commands.add((SheetAction) ActionsFactory.getInstance().createUnmergeCellsAction(newRange));
                            }
                        }
                    }

                    // Only the merge action gets the callback; the unmerges added before it have
                    // none.
                    MergeCellsAction mergeCommand = (MergeCellsAction) ActionsFactory.getInstance().createMergeCellsAction(range);
                    mergeCommand.setCallback(callback);
                    commands.add(mergeCommand);
                    command = (SheetAction) ActionsFactory.createCompositeAction(commands.toArray(new SheetAction[commands.size()]));
                }
            }
            // command is still null only for a single cell that is not merged.
            if (command != null) {
                ActionsFactory.getInstance().execute(command);
                command.notifyChanged();
            }
        }
    }

    @Override
    public final void autoFit() {
        CellRange range = sheet.getSelectionRange();

        // A single cell fits both dimensions; a single column or a single row fits only that
        // dimension.
        if (range.isSingleCell()) {
            float width = computeAutoFitWidth();
            float height = computeAutoFitHeight();

            applySize(width, height);
        } else if (sheet.getSelectionMode() == 4 && range.firstColumn == range.lastColumn) {
            float width = computeAutoFitWidth();

            if (width != -1) {
                applySize(width, -1);
            }
        } else if (sheet.getSelectionMode() == 3 && range.firstRow == range.lastRow) {
            float height = computeAutoFitHeight();

            if (height != -1) {
                applySize(-1, height);
            }
        }
        // Runs for every branch, including the ones that change nothing.
        refreshView();
    }

    @Override
    public final void openNumberFormat() {
        // Goes through the activity's menu item, so the tab opens the same number-format screen as
        // the menu.
        activity.performMenuItem(ResourceHelper.getMenuItemId("menu_quicksheet_number_format"));
    }

}
