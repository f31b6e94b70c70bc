package unnamed;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Updates the enabled state of the fx button.
 */
public final class ToolbarEnableTask implements Runnable {

    private Quicksheet sheet;

    private CellRange chartModel;

    public ToolbarEnableTask(Quicksheet sheet, CellRange mChartModel) {
        this.sheet = sheet;
        this.chartModel = mChartModel;
    }

    @Override
    public final void run() {
        // In formula mode the fx button stays enabled even on a non-editable sheet; otherwise it
        // follows editability.
        if (Quicksheet.getSheetView(sheet).isEditMode()) { // Enable always fx button if editing the formula
            Quicksheet.getFxLabelButton(sheet).setEnabled(true);
        } else {
            if (Quicksheet.getSheetView(sheet).isEditable()) {
                Quicksheet.getFxLabelButton(sheet).setEnabled(true);
            } else {
                Quicksheet.getFxLabelButton(sheet).setEnabled(false);
            }
        }
    }
}
