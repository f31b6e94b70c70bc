/*
 * Shows an OK/Cancel message asking the user to save before sending. OK marks the screen's pending
 * action and runs the save menu item. Cancel only closes the dialog, so nothing is saved or sent.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Sending a workbook that has unsaved edits (or lies where it may not be sent as it is): it is
 * saved first and then sent (the save's pending action 6 sends the saved file).
 */
public final class ShareHelper {

    private final Quicksheet sheet;

    public ShareHelper(Quicksheet sheet) {
        this.sheet = sheet;
    }

    public final void show() {
        new AlertDialog.Builder(sheet)
                .setMessage(ResourceHelper.getStringId("please_save_document_before_sending"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters here: the pending action is already set by the time the
                        // save begins.
                        sheet.getPendingAction().count = 6;
                        sheet.handleOptionsItem(ResourceHelper.getMenuId("menu_quicksheet_save"));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
