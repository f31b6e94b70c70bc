package com.qo.android.quicksheet.dragtoolbox.control;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.Quicksheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Cell;
import unnamed.CellBounds;
import unnamed.CellLayout;
import unnamed.CellRange;
import unnamed.CellTabListener;
import unnamed.CellTabPresenter;
import unnamed.CellTabRefreshTask;
import unnamed.Command;
import unnamed.CommandCallback;
import unnamed.CommandFactory;
import unnamed.CommandHistory;
import unnamed.MergeCommand;
import unnamed.Row;
import unnamed.SheetModel;
import unnamed.TabControl;
import unnamed.TextMeasure;
import unnamed.UnmergeCommand;

/**
 * Controller for the cell tab for the Sheets Drag Toolbox
 */
public class QSCellTabControl implements TabControl, CellTabListener {

    private OfficeActivity activity;

    public QSCellTabView tabView;
    public CellTabPresenter presenter;

    private SheetModel sheet;

    /**
     * Builds no view or presenter; with this constructor, methods that use presenter or tabView
     * will fail.
     */
    public QSCellTabControl(OfficeActivity activity, SheetModel sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    public QSCellTabControl(OfficeActivity activity, SheetModel sheet, String layout) {
        this.activity = activity;
        this.sheet = sheet;

        this.tabView = new QSCellTabView(activity, layout);
        this.tabView.actionListener = this;

        this.presenter = new CellTabPresenter(activity, tabView, this.sheet);
        this.tabView.listener = this;
    }

    /**
     * Returns the fitted width for the active column in column units, or -1 when no cell qualifies
     * or the width would not change.
     */
    private float computeAutoFitWidth() {
        float newWidth = -1;

        for (Row row : sheet.getRows()) {
            Cell cell = row.getCell(sheet.getActiveColumn());
            if (presenter.canApply(cell, false)) {
                CellBounds bounds = sheet.getCellBounds(cell.getRow(), cell.getColumn());
                CellLayout layout = new CellLayout(bounds);

                // Dividing by the zoom scale gives an unzoomed size, so the result does not depend
                // on the current zoom.
                float size = (layout.getWidth() + layout.getHeight()) / sheet.getZoomModel().getScale();
                newWidth = newWidth < size ? size : newWidth;
            }
        }

        if (newWidth != -1) {
            // Rounds up to whole units of 7; for example a size of 50 gives ceil(7.14) = 8.
            newWidth = (float) Math.ceil(newWidth / 7);
            // Compares only the integer part, so a width equal to the current one reports -1 and
            // no command is made.
            if ((int) newWidth == sheet.getColumnWidth(sheet.getActiveColumn())) {
                newWidth = -1;
            }
        }

        return newWidth;
    }

    private static Command createCommand(CellRange range, CommandCallback callback) {
        UnmergeCommand unmergeCommand = (UnmergeCommand) CommandFactory.getInstance().unmergeCommand(range);
        unmergeCommand.callback = callback;
        return unmergeCommand;
    }

    /**
     * Either argument may be -1 to leave that dimension alone; both edits go into one composite so
     * they undo as a single step.
     */
    private void applySize(float width, float height) {
        ArrayList<Command> commands = new ArrayList<Command>();

        if (height != -1) {
            commands.add(CommandFactory.getInstance().setRowHeight(sheet.getSheetIndex(), sheet.getActiveRow(),
                    sheet.getRowHeight(sheet.getActiveRow()), (Math.round(height) - sheet.getRowHeight(sheet.getActiveRow())),
                    true));
        }

        if (width != -1) {
            // Scales by 256, multiplies by 7 and shifts right 8 bits, which is about width times
            // 7; for example width 8 gives (2048 × 7) >> 8 = 56.
            int twips = ((Math.round(256 * width) * 7) >> 8);

            commands.add(CommandFactory.getInstance().setColumnWidth(sheet.getSheetIndex(), sheet.getActiveColumn(),
                    sheet.getColumnWidth(sheet.getActiveColumn()), (twips - sheet.getColumnWidth(sheet.getActiveColumn())), true));
        }

        if (commands.size() > 0) {
            Command[] commandArray = new Command[commands.size()];

            for (int i = 0; i < commands.size(); i++) {
                commandArray[i] = commands.get(i);
            }

            Command command = CommandFactory.getInstance().composite(commandArray);
            CommandHistory.getInstance().execute(command);
            command.notifyChanged();
        }
    }

    /**
     * Returns the tallest fitted height among the active row's cells, or -1 when the row is
     * missing, no cell qualifies, or the height is unchanged.
     */
    private float computeAutoFitHeight() {
        float newHeight = -1;
        Row row = sheet.getRow(sheet.getActiveRow());

        if (row == null) {
            // no row to fit
        } else {

            for (Cell cell : row.getCells()) {
                if (presenter.canApply(cell, false)) {

                    CellBounds bounds = sheet.getCellBounds(cell.getRow(), cell.getColumn());

                    // The measured value is divided by 20 and truncated toward zero.
                    int cellHeight = (int) (TextMeasure.measure(bounds, sheet) / 20.0f);
                    newHeight = newHeight < cellHeight ? cellHeight : newHeight;
                }
            }

            if (sheet.getRowHeight(sheet.getActiveRow()) == newHeight) {
                newHeight = -1;
            }
        }
        return newHeight;
    }

    public final void refreshView() {
        CellTabPresenter presenter = this.presenter;
        // Posts the refresh to the view's queue so it runs on the UI thread after the current
        // work.
        presenter.tabView.post(new CellTabRefreshTask(presenter));
    }

    @Override
    public final void setRowHeight(double height) {
        // Every row in the selection gets the same rounded height; each command stores the old
        // height and the difference so it can be undone.
        int newHeight = (int) Math.round(height);
        CellRange selection = sheet.getSelection();

        Map<Integer, Integer> rows = new HashMap<Integer, Integer>();

        // Assumes startRow is not above endRow; a reversed selection makes this loop run zero
        // times.
        for (int i = selection.startRow; i <= selection.endRow; i++) {
            rows.put(i, sheet.getRowHeight(i));
        }

        for (Map.Entry<Integer, Integer> e : rows.entrySet()) {
            Command command = CommandFactory.getInstance().setRowHeight(sheet.getSheetIndex(), (int) e.getKey(),
                    (int) e.getValue(), (newHeight - (int) e.getValue()), false);
            CommandHistory.getInstance().execute(command);
            command.notifyChanged();
        }
    }

    @Override
    public final void setRowsHidden(int id) {
        CellRange range = sheet.getSelection().getNormalized();
        Command command = null;

        int row1 = range.startRow;
        int row2 = range.endRow;

        // 13 hides and 17 shows; any other id leaves command null and the execute call below
        // throws.
        if (id == 13) {
            command = CommandFactory.getInstance().hideRows(row1, row2);
        } else if (id == 17) {
            command = CommandFactory.getInstance().showRows(row1, row2);
        }
        CommandHistory.getInstance().execute(command);
        command.notifyChanged();
    }

    @Override
    public final void onSheetChanged() {
        if (sheet.getSelectedObject() != null) {
            refreshView();
        }
    }

    @Override
    public final void setColumnWidth(double pixelWidth) {
        // Same pixel conversion as applySize: about pixelWidth × 7, truncated by the shift.
        int twips = (((int) Math.round(256 * pixelWidth) * 7) >> 8);

        CellRange selection = sheet.getSelection();

        Map<Integer, Integer> cols = new HashMap<Integer, Integer>();

        for (int i = selection.startColumn; i <= selection.endColumn; i++) {
            cols.put(i, sheet.getColumnWidth(i));
        }

        for (Map.Entry<Integer, Integer> e : cols.entrySet()) {
            Command command = CommandFactory.getInstance().setColumnWidth(sheet.getSheetIndex(), (int) e.getKey(),
                    (int) e.getValue(), (twips - (int) e.getValue()), false);
            CommandHistory.getInstance().execute(command);
            command.notifyChanged();
        }

    }

    @Override
    public final void setColumnsHidden(int id) {
        CellRange range = sheet.getSelection().getNormalized();
        Command command = null;

        int col1 = range.startColumn;
        int col2 = range.endColumn;

        // Same id rule as setRowsHidden: only 13 and 17 produce a command.
        if (id == 13) {
            command = CommandFactory.getInstance().hideColumns(col1, col2);
        } else if (id == 17) {
            command = CommandFactory.getInstance().showColumns(col1, col2);
        }
        CommandHistory.getInstance().execute(command);
        command.notifyChanged();
    }

    @Override
    public final void toggleMerge() {
        CellRange range = sheet.getSelection();
        int type = sheet.getSelectionType();

        // Does nothing for selection types 3 and 4 or when the range is locked.
        if (!(4 == type || 3 == type || Quicksheet.isRangeLocked(sheet.getSheet(), range))) {
            Command command = null;
            CommandCallback callback = new CommandCallback(this);

            // A full selection can only unmerge, and only when its row is selected; otherwise
            // nothing runs.
            if (range.isFullSelection()) {
                if (sheet.isRowSelected(range.getRow())) {
                    command = createCommand(range, callback);
                }
            } else {
                // If the selection is exactly one merged area, the press unmerges it instead of
                // merging.
                if (sheet.isMerged(range.getRow()) && sheet.getMerge(range.getRow()).equals(range)) {
                    command = createCommand(range, callback);
                } else {
                    List<CellRange> ranges = sheet.getMergedRanges();
                    List<Command> commands = new ArrayList<Command>();

                    if (ranges != null) {
                        for (CellRange merge : ranges) {
                            // Merged ranges are stored one-based, so each bound is shifted down by
                            // one before comparing with the selection.
                            CellRange newRange = new CellRange(merge.startRow - 1, merge.startColumn - 1, merge.endRow - 1,
                                    merge.endColumn - 1, range.sheetId);

                            // Merged areas that contain the selection are unmerged first, in the
                            // same composite as the new merge, so one undo restores them.
                            if (newRange.contains(range)) {
                                commands.add(CommandFactory.getInstance().unmergeCommand(newRange));
                            }
                        }
                    }

                    MergeCommand mergeCommand = (MergeCommand) CommandFactory.getInstance().mergeCommand(range);
                    mergeCommand.callback = callback;
                    commands.add(mergeCommand);
                    command = CommandFactory.getInstance().composite(commands.toArray(new Command[commands.size()]));
                }
            }
            if (command != null) {
                CommandHistory.getInstance().execute(command);
                command.notifyChanged();
            }
        }
    }

    @Override
    public final void autoFit() {
        CellRange range = sheet.getSelection();

        // A full selection fits both dimensions; a single column or a single row fits only that
        // dimension.
        if (range.isFullSelection()) {
            float width = computeAutoFitWidth();
            float height = computeAutoFitHeight();

            applySize(width, height);
        } else if (sheet.getSelectionType() == 4 && range.startColumn == range.endColumn) {
            float width = computeAutoFitWidth();

            if (width != -1) {
                applySize(width, -1);
            }
        } else if (sheet.getSelectionType() == 3 && range.startRow == range.endRow) {
            float height = computeAutoFitHeight();

            if (height != -1) {
                applySize(-1, height);
            }
        }
        // Refreshes even when nothing changed, so the shown sizes match the sheet.
        refreshView();
    }

    @Override
    public final void openNumberFormat() {
        activity.performMenuItem(ResourceHelper.getMenuItemId("menu_quicksheet_number_format"));
    }

}
