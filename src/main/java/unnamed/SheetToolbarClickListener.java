package unnamed;

import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Closes open panels and then commits or opens the formula editor.
 */
public final class SheetToolbarClickListener implements View.OnClickListener {
    private Quicksheet sheet;

    public SheetToolbarClickListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        Quicksheet quicksheet = sheet;
        // handle formatPanel
        if (Quicksheet.getFormatPanel(quicksheet).isEditing() && Quicksheet.getFormatPanel(quicksheet).isAttached()) {
            Quicksheet.getFormatPanel(quicksheet).hideTab();
            Quicksheet.markNeedsRefresh(quicksheet);
        }

        Quicksheet.getSheetView(quicksheet).dismissAnyOverlay();

        Quicksheet.commitFormulaFromOutside(quicksheet);
        // An open function builder is closed; otherwise any popup is dismissed and the builder
        // is opened, or attached if none exists yet.
        if (Quicksheet.getFormulaEditor(quicksheet) != null
            && Quicksheet.getFormulaEditor(quicksheet).isPopupShowing()) {
            Quicksheet.getFormulaEditor(quicksheet).hidePanel();
        } else {
            if (Quicksheet.getPopupController(quicksheet) != null) {
                Quicksheet.getPopupController(quicksheet).removeToast();
            }

            if (Quicksheet.getFormulaEditor(quicksheet) != null) {
                Quicksheet.getFormulaEditor(quicksheet).reset();
            } else {
                Quicksheet.attachFormulaEditorStatic(quicksheet);
            }
        }
    }
}
