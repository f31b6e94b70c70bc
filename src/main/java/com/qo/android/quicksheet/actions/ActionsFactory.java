/*
 * Builds the undoable sheet actions as anonymous SheetAction subclasses, each bound to the
 * workbook model held when it is made. execute runs an action, files a successful SheetAction in
 * the shared undo history and redraws the sheet. Most actions first make their target sheet
 * active, so the change lands on that sheet whichever one is active when apply runs. setSheetModel
 * must come before any action is built, and the controller must be set for redraws to reach the
 * grid.
 */
package com.qo.android.quicksheet.actions;

import android.app.Activity;

import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.List;

import unnamed.ActionResult;
import unnamed.CellCoord;
import unnamed.CellRange;
import unnamed.SheetAction;
import unnamed.SheetActionListener;
import unnamed.SheetController;
import unnamed.SheetModel;
import unnamed.SheetViewSettings;

/**
 * Makes the spreadsheet's editing actions on the open workbook, and does them: an action that is
 * done is kept in the undo history.
 */
public final class ActionsFactory {
    /**
     * The one factory shared by the process; the static builders read its model through this
     * field.
     */
    private static final ActionsFactory instance = new ActionsFactory();

    private SheetModel sheetModel;
    private Activity activity;
    private SheetController controller;

    private ActionsFactory() {
    }

    public static ActionsFactory getInstance() {
        return instance;
    }

    public final void setSheetModel(SheetModel sheetModel) {
        this.sheetModel = sheetModel;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    // the controller of the sheet on screen: the grid is drawn again after an action is done.
    public final void setController(SheetController controller) {
        this.controller = controller;
    }

    public final SheetModel getSheetModel() {
        return sheetModel;
    }

    // does the action; a sheet action that changed the workbook goes into the undo history.
    public final boolean execute(ActionResult action) {
        // A null action counts as not done: nothing is kept or redrawn.
        if (action == null) {
            return false;
        }
        boolean done = action.execute();
        // Only a successful SheetAction is kept; other ActionResults and failed ones are never
        // added, so they cannot be undone.
        if (done && action instanceof SheetAction) {
            UndoRedoContainer.getInstance().add((SheetAction) action);
        }
        if (done) {
            redraw();
        }
        return done;
    }

    // after an action done, undone or redone: sizes, rows or columns may have changed, and the
    // cells' contents and formats, so the sheet is laid out anew and drawn with its cells' pictures
    // made again.
    public final void redraw() {
        // The model's layout is refreshed before the controller redraws, so the grid is drawn with
        // the new sizes; UndoRedoContainer also calls this after each undo and redo.
        sheetModel.refreshLayout();
        if (controller != null) {
            controller.invalidateGrid();
            controller.refreshSheet();
        }
    }

    public final ActionResult insertRow(final CellRange range, final int sheetIndex) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                // The count includes both ends: rows 3 to 5 give insertRows(3, 3), which inserts
                // three rows at row 3.
                model.insertRows(range.firstRow, range.lastRow - range.firstRow + 1);
                return true;
            }
        };
    }

    public final ActionResult insertColumn(final CellRange range, final int sheetIndex) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                // Columns 2 to 2 give insertColumns(2, 1), a single column.
                model.insertColumns(range.firstColumn, range.lastColumn - range.firstColumn + 1);
                return true;
            }
        };
    }

    public final ActionResult deleteRow(final CellRange range, final int sheetIndex) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                // Deletion uses the same inclusive count, so rows 4 to 7 remove four rows starting
                // at row 4.
                model.deleteRows(range.firstRow, range.lastRow - range.firstRow + 1);
                return true;
            }
        };
    }

    public final ActionResult deleteColumn(final CellRange range, final int sheetIndex) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                model.deleteColumns(range.firstColumn, range.lastColumn - range.firstColumn + 1);
                return true;
            }
        };
    }

    // freezes the rows above and the columns left of a cell.
    public static ActionResult freeze(final CellCoord corner) {
        // instance.sheetModel is read when the action is built, so a model set later does not
        // change an action already made.
        return new SheetAction(instance.sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(corner.sheetIndex);
                model.setFreeze(corner.row, corner.column);
                // A corner at row 0, column 0 freezes nothing, so apply reports false for it;
                // corner 2, 1 keeps two rows and one column frozen.
                return corner.row > 0 || corner.column > 0;
            }
        };
    }

    // takes the frozen panes away from the sheet of the cell at their corner.
    public static ActionResult unfreeze(final CellCoord corner) {
        return new SheetAction(instance.sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(corner.sheetIndex);
                // A sheet with no frozen panes is left alone and the action reports false.
                if (!model.getActiveSheet().hasFrozenPanes()) {
                    return false;
                }
                model.setFreeze(0, 0);
                return true;
            }
        };
    }

    // moves a sheet to another place in the workbook: the sheets bar's listeners move it.
    public static SheetAction createMoveSheetCommand(final List listeners, final int from, final int to) {
        return new SheetAction(instance.sheetModel) {
            @Override
            protected boolean apply() {
                // A move to the same place, or with no listeners, changes nothing and reports
                // false.
                if (listeners == null || from == to) {
                    return false;
                }
                // Each listener gets the same from and to positions, in list order.
                for (int i = 0; i < listeners.size(); i++) {
                    ((SheetActionListener) listeners.get(i)).onSheetMoved(from, to);
                }
                return true;
            }
        };
    }

    public final ActionResult createMergeCellsAction(CellRange range) {
        return new MergeCellsAction(sheetModel, range);
    }

    public final ActionResult createUnmergeCellsAction(CellRange range) {
        return new UnmergeCellsAction(sheetModel, range);
    }

    // one action made of several, done in their order and undone together.
    public static ActionResult createCompositeAction(final List actions) {
        return new SheetAction(instance.sheetModel) {
            @Override
            protected boolean apply() {
                // The non-short-circuit |= runs every part even after one fails, and the whole
                // reports true if any part did something. Parts run through their own execute, not
                // this factory's, so they are not filed separately in the history.
                boolean done = false;
                for (int i = 0; i < actions.size(); i++) {
                    done |= ((ActionResult) actions.get(i)).execute();
                }
                return done;
            }
        };
    }

    public static ActionResult createCompositeAction(ActionResult[] actions) {
        // Arrays.asList gives a list view of the array, so the parts run in the array's order.
        return createCompositeAction(java.util.Arrays.asList(actions));
    }

    // sets the border lines of the selection (the border tab's Outer, Inner, None and line toggles).
    public final unnamed.BorderCommand createBorderCommand(java.util.Set lines, SheetModel model) {
        // The border command is built on the model passed in, not on this factory's model.
        return new unnamed.BorderCommand(model, lines);
    }

    // sets a row's height to old + delta pixels (at zoom 100); fitted when auto-fit chose it.
    public final SheetAction createRowHeightAction(final int sheetIndex, final int row, final int old, final int delta,
            final boolean fitted) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                // The pixel count is clamped at 0 before scaling by 3/4 in float: old 20 with
                // delta 4 sets a height of 18.0, while old 5 with delta -9 sets 0.
                model.getActiveSheet().setRowHeight(row, Math.max(0, old + delta) * 3 / 4f);
                // A zero delta still writes the height but reports false.
                return delta != 0;
            }
        };
    }

    // sets a column's width to old + delta pixels (at zoom 100; a character is 7 pixels).
    public final SheetAction createColumnWidthAction(final int sheetIndex, final int column, final int old, final int delta,
            final boolean fitted) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                model.setActiveSheetIndex(sheetIndex);
                // The product is divided by 7 in integers and truncated: 70 pixels give 70 * 256 /
                // 7 = 2560, and 65 pixels give 2377.
                model.getActiveSheet().setColumnWidth(column, Math.max(0, old + delta) * 256 / 7);
                return delta != 0;
            }
        };
    }

    // hides rows (no height) or shows them again at the default height; the same for columns.
    public final SheetAction hideRows(int first, int last) {
        return rowsHeight(first, last, 0);
    }

    public final SheetAction showRows(int first, int last) {
        return rowsHeight(first, last, SheetViewSettings.DEFAULT_ROW_HEIGHT);
    }

    private SheetAction rowsHeight(final int first, final int last, final float height) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                for (int r = first; r <= last; r++) {
                    // Rows are changed on whichever sheet is active when apply runs; a first after
                    // last changes no row but still reports true.
                    model.getActiveSheet().setRowHeight(r, height);
                }
                return true;
            }
        };
    }

    public final SheetAction hideColumns(int first, int last) {
        return columnsWidth(first, last, 0);
    }

    public final SheetAction showColumns(int first, int last) {
        return columnsWidth(first, last, SheetViewSettings.DEFAULT_COLUMN_WIDTH);
    }

    private SheetAction columnsWidth(final int first, final int last, final int width) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                for (int c = first; c <= last; c++) {
                    // As for rows, the columns from first to last inclusive get the width on the
                    // active sheet.
                    model.getActiveSheet().setColumnWidth(c, width);
                }
                return true;
            }
        };
    }

    // aligns a range's cells as the alignment widget's code says (AlignmentUtils: its column left,
    // centre or right; its row top, centre or bottom); a justified code keeps the horizontal one.
    public final SheetAction createAlignmentAction(final CellRange range, final int code) {
        // The code is split once, when the action is built; apply then reuses the two parts.
        final int column = unnamed.AlignmentUtils.columnOf(code);
        final int row = unnamed.AlignmentUtils.rowOf(code);
        return new RangeFormatAction(range) {
            @Override
            protected boolean apply() {
                // A negative row part makes the action report false without touching any cell,
                // since super.apply is then not called.
                return row >= 0 && super.apply();
            }

            @Override
            void edit(unnamed.CellFormat f) {
                // Column parts count from ALIGN_LEFT: part 0 gives ALIGN_LEFT and part 2 gives
                // ALIGN_LEFT + 2; a negative part leaves the horizontal alignment as it was.
                if (column >= 0) {
                    f.horizontalAlignment = column + unnamed.CellFormat.ALIGN_LEFT;
                }
                // The row part is stored as it is, with no offset.
                f.verticalAlignment = row;
            }
        };
    }

    // a range's cells wrap their text within the cell, or not.
    public final SheetAction createWrapTextAction(final CellRange range, final boolean wrap) {
        return new RangeFormatAction(range) {
            @Override
            void edit(unnamed.CellFormat f) {
                f.wrapText = wrap;
            }
        };
    }

    // sets the font attributes named in formats (the others stay) on the cells, from a font.
    public final SheetAction createFontAction(final unnamed.CellFormat font, final java.util.Set formats,
            final java.util.Map cells) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                boolean done = false;
                // Only the map's keys are used, and each cell is edited on whichever sheet is
                // active when apply runs.
                for (java.util.Iterator it = cells.keySet().iterator(); it.hasNext();) {
                    unnamed.Cell cell = (unnamed.Cell) it.next();
                    unnamed.CellFormat f = model.editFormat(cell.getRow(), cell.getColumn());
                    for (java.util.Iterator t = formats.iterator(); t.hasNext();) {
                        // Each named type copies one attribute from font; any type not listed here
                        // copies the font colour.
                        switch ((unnamed.FormatType) t.next()) {
                            case FONTFACE:
                                f.fontName = font.fontName;
                                break;
                            case FONTSIZE:
                                f.fontSize = font.fontSize;
                                break;
                            case BOLD:
                                f.bold = font.bold;
                                break;
                            case ITALIC:
                                f.italic = font.italic;
                                break;
                            case UNDERLINE:
                                f.underline = font.underline;
                                break;
                            case STRIKE:
                                f.strikeout = font.strikeout;
                                break;
                            default:
                                f.fontColor = font.fontColor;
                        }
                        // done turns true at the first attribute written, so an empty cell map or
                        // an empty set of formats reports false.
                        done = true;
                    }
                }
                return done;
            }
        };
    }

    // fills the selected cells with a colour (ARGB; 0 takes the fill away).
    public final SheetAction createFillAction(final int color) {
        // The selection is read when the action is built, so the fill keeps that range even if the
        // selection moves before the action runs again.
        final CellRange range = sheetModel.selection;
        return new RangeFormatAction(range) {
            @Override
            void edit(unnamed.CellFormat f) {
                f.fillColor = color;
            }
        };
    }

    // enters text (a value, or a formula with "=") into a cell as an action that can be undone; a
    // formula that does not parse leaves the cell as it was. The cell's value before is kept by
    // the action's snapshot.
    public final SheetAction createSetCellText(final CellCoord cell, unnamed.Refreshable oldValue, final String text,
            final int sheetIndex, boolean fromBar) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                // The cell's sheet is made active first, so the text goes to that sheet; a
                // SyntaxError reports false instead of passing up.
                model.setActiveSheetIndex(sheetIndex);
                try {
                    model.setCellText(cell.row, cell.column, text);
                    return true;
                } catch (unnamed.FormulaParser.SyntaxError e) {
                    return false;
                }
            }
        };
    }

    // pastes text from outside into the cells from the cursor cell on: a line a row, a tab between
    // columns; each piece is entered as typed (a formula that does not parse leaves its cell).
    public final SheetAction createPasteAction(final String text) {
        return new SheetAction(sheetModel) {
            @Override
            protected boolean apply() {
                if (text == null || text.length() == 0) {
                    return false;
                }
                // The cursor cell is read when apply runs, not when the action is built.
                int top = model.getSelectedRow();
                int left = model.getSelectedColumn();
                // The limit -1 keeps empty trailing strings: "1\t2\n3\n" splits into "1\t2", "3"
                // and "", and the empty last line is then dropped, which leaves two rows.
                String[] lines = text.split("\r?\n", -1);
                int count = lines.length;
                // a last line break ends the text; it adds no empty row
                if (count > 1 && lines[count - 1].length() == 0) {
                    count--;
                }
                for (int r = 0; r < count; r++) {
                    // Empty pieces are kept too, so "a\t\tb" writes "a", an empty text and "b"
                    // into three cells side by side.
                    String[] pieces = lines[r].split("\t", -1);
                    for (int c = 0; c < pieces.length; c++) {
                        try {
                            model.setCellText(top + r, left + c, pieces[c]);
                        } catch (unnamed.FormulaParser.SyntaxError e) {
                            // the cell keeps what it had
                        }
                    }
                }
                // Reports true once there is text, even if every piece failed to parse.
                return true;
            }
        };
    }

    // a sheet renamed from its tab: the screen takes the new name (its tabs, its title, the
    // formulas that name the sheet), as one step of the history.
    public static ActionResult createAction(final unnamed.SheetTabsListener screen, final int index, final String oldName,
            final String newName) {
        return new SheetAction(instance.sheetModel) {
            @Override
            protected boolean apply() {
                // A null name, or one equal to the old name, changes nothing and reports false.
                if (newName == null || newName.equals(oldName)) {
                    return false;
                }
                // The screen does the renaming; this action only passes it the index and the new
                // name.
                screen.renameSheet(index, newName);
                return true;
            }
        };
    }

    // a range's cells take a number format code (the number format dialog's choice).
    public final SheetAction createNumberFormatAction(final CellRange range, final String code) {
        return new RangeFormatAction(range) {
            @Override
            void edit(unnamed.CellFormat f) {
                f.numberFormat = code;
            }
        };
    }

    // an action that changes the format of each cell of a range, on the range's sheet.
    private abstract class RangeFormatAction extends SheetAction {
        private final CellRange range;

        RangeFormatAction(CellRange range) {
            // As an inner class it reads the enclosing factory's sheetModel when constructed, so
            // setSheetModel must have been called first.
            super(sheetModel);
            this.range = range;
        }

        @Override
        protected boolean apply() {
            // Both bounds are inclusive: a 2 by 3 range makes six editFormat calls, each passed to
            // edit, and the action reports true even when edit changes nothing.
            model.setActiveSheetIndex(range.sheetIndex);
            for (int r = range.firstRow; r <= range.lastRow; r++) {
                for (int c = range.firstColumn; c <= range.lastColumn; c++) {
                    edit(model.editFormat(r, c));
                }
            }
            return true;
        }

        abstract void edit(unnamed.CellFormat format);
    }
}
