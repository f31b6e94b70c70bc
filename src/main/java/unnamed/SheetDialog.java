/*
 * Builds a three-button dialog over the sheet screen. Yes starts a save and leaves the closing to
 * the save's pending action. No closes the screen at once and drops the changes. Cancel only
 * dismisses the dialog. The action number given to the constructor is read only to choose between
 * the save and save-as menu items.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Closing a workbook that has changes: save them (then close), close without them, or stay. The
 * action picks the save: 3 saves under a new name (the screen was opened for a result), any other
 * saves in place.
 */
public final class SheetDialog {
    private final Quicksheet sheet;
    private final int action;

    public SheetDialog(Quicksheet sheet, int action) {
        this.sheet = sheet;
        this.action = action;
    }

    public final void show() {
        new AlertDialog.Builder(sheet)
                .setMessage(ResourceHelper.getStringId("qs_save_before_closing"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pending action 1: the screen closes once the file is saved
                        sheet.getPendingAction().count = 1;
                        // Any action other than 3, including 0 or a negative one, takes the plain
                        // save.
                        sheet.handleOptionsItem(ResourceHelper.getMenuId(action == 3 ? "menu_quicksheet_save_as" : "menu_quicksheet_save"));
                    }
                })
                .setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the screen directly; no save runs and no pending action is set.
                        OfficeActivity.finishActivity(sheet);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
