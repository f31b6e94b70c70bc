/*
 * Toggles merging of the selection when tapped. Selections in modes 3 and 4, and selections lying
 * wholly inside a sheet table, are ignored. An already merged single cell, or a selection that
 * exactly matches one merged range, is unmerged. Any other multi-cell selection becomes one
 * composite action that unmerges each overlapping merged range and then merges the selection. The
 * actions carry a MergeCallback built on the size controller.
 */
package unnamed;

import android.view.View;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.MergeCellsAction;

import java.util.LinkedList;
import java.util.List;

final class MergeCellsClickListener implements View.OnClickListener {

    private SheetMenuView menu;

    MergeCellsClickListener(SheetMenuView menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (this.menu.sizeController != null) {
            SheetSizeController sizeController = this.menu.sizeController;
            CellRange selection = sizeController.sheetModel.selection;
            int mode = sizeController.sheetModel.mode;
            if (mode == 4 || mode == 3) {
                return;
            }
            SheetMenuState menuState = sizeController.menuState;
            if (SheetMenuState.isInTable(sizeController.sheetModel.getViewSettings(), selection)) {
                return;
            }

            ActionResult unmergeResult = null;
            MergeCallback unmergedCallback = new MergeCallback(sizeController);
            if (selection.isSingleCell()) {
                if (sizeController.sheetModel.isMergedAt(selection.getIndex())) {
                    unmergeResult = SheetSizeController.createUnmergeAction(selection, unmergedCallback);
                }
            } else if (sizeController.sheetModel.isMergeStart(selection.getIndex()) && sizeController.sheetModel.getMergeRange(selection.getIndex()).equals(selection)) {
                unmergeResult = SheetSizeController.createUnmergeAction(selection, unmergedCallback);
            } else {
                List<CellRange> mergedRanges = sizeController.sheetModel.getMergedRanges();
                List<ActionResult> actions = new LinkedList();
                if (mergedRanges != null) {
                    for (CellRange range : mergedRanges) {
                        // Each bound of a stored merged range is lowered by one before the overlap
                        // test, and the range takes the selection's sheet index.
                        CellRange mergedRange = new CellRange(range.firstRow - 1, range.firstColumn - 1, range.lastRow - 1, range.lastColumn - 1, selection.sheetIndex);
                        if (mergedRange.intersects(selection)) {
                            actions.add(ActionsFactory.getInstance().createUnmergeCellsAction(mergedRange));
                        }
                    }
                }
                // The merge is added last, so the composite first clears the overlapping merges.
                // For example, merging a region that half-covers an existing merge unmerges that
                // merge first.
                ActionResult mergeAction = ActionsFactory.getInstance().createMergeCellsAction(selection);
                ((MergeCellsAction) mergeAction).setCallback(unmergedCallback);
                actions.add(mergeAction);
                ActionsFactory.getInstance();
                unmergeResult = ActionsFactory.createCompositeAction(actions);
            }
            ActionsFactory.getInstance().performAction(unmergeResult);
        }
    }
}
