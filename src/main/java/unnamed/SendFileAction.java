/*
 * Only asks at first: the save starts when OK is pressed, and Cancel just closes the dialog,
 * leaving the document neither saved nor sent.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;

/**
 * Sending a word document that has unsaved edits: the document is saved first and then sent
 * (the save's pending action 6 sends the saved file).
 */
public final class SendFileAction {

    private final Quickword quickword;

    public SendFileAction(Quickword quickword) {
        this.quickword = quickword;
    }

    public final void show() {
        new AlertDialog.Builder(quickword)
                .setMessage(ResourceHelper.getStringId("please_save_document_before_sending"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before saveInLoadFormat is called, so the pending action is already
                        // in place when the save runs.
                        quickword.getPendingAction().count = 6;
                        quickword.saveInLoadFormat(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
