/*
 * Unmerges a cell range through the sheet model, but only when the range overlaps a merge on its
 * sheet; apply reports whether it did, then tells an optional callback.
 */
package com.qo.android.quicksheet.actions;

import java.util.Iterator;

import unnamed.CellRange;
import unnamed.SheetAction;
import unnamed.SheetModel;

/**
 * Splits the merged ranges that a range overlaps back into single cells. The callback hears when
 * it has been done.
 */
public final class UnmergeCellsAction extends SheetAction {
    private final CellRange range;
    private HasActionCallback$Callback callback;

    public UnmergeCellsAction(SheetModel model, CellRange range) {
        super(model);
        this.range = range;
    }

    public final void setCallback(HasActionCallback$Callback callback) {
        this.callback = callback;
    }

    @Override
    protected final boolean apply() {
        // The sheet is made active first, since the merges checked below are read from the active
        // sheet.
        model.setActiveSheetIndex(range.sheetIndex);
        boolean merged = false;
        for (Iterator it = model.getActiveSheet().getMerges().iterator(); it.hasNext();) {
            // Every merge is checked; one overlap is enough to go on.
            merged |= ((CellRange) it.next()).intersects(range);
        }
        if (!merged) {
            return false;
        }
        model.unmerge(range);
        if (callback != null) {
            callback.onActionDone();
        }
        return true;
    }
}
