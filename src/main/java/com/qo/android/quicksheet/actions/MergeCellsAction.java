/*
 * Merges a cell range on its sheet through the sheet model, as an action whose apply reports
 * whether it changed anything, and then tells an optional callback.
 */
package com.qo.android.quicksheet.actions;

import unnamed.CellRange;
import unnamed.SheetAction;
import unnamed.SheetModel;

/**
 * Merges a range of cells into one: ranges it overlaps are unmerged first, and only the top-left
 * cell keeps its content. The callback hears when it has been done.
 */
public final class MergeCellsAction extends SheetAction {
    private final CellRange range;
    private HasActionCallback$Callback callback;

    public MergeCellsAction(SheetModel model, CellRange range) {
        super(model);
        this.range = range;
    }

    public final void setCallback(HasActionCallback$Callback callback) {
        this.callback = callback;
    }

    @Override
    protected final boolean apply() {
        // A range of one cell has nothing to merge, so apply returns false without touching the
        // model or the callback.
        if (range.firstRow == range.lastRow && range.firstColumn == range.lastColumn) {
            return false;
        }
        model.setActiveSheetIndex(range.sheetIndex);
        model.merge(range);
        if (callback != null) {
            callback.onActionDone();
        }
        return true;
    }
}
