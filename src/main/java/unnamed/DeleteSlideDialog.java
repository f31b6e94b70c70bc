/*
 * Builds a confirmation alert for deleting a slide, with the given slide index shown in the
 * message.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DeleteSlideDialog {
    public AlertDialog dialog;

    public DeleteSlideDialog(Context context, DialogInterface.OnClickListener confirmListener, int activeSlideIndex) {
        DeleteSlideDialogListener listener = new DeleteSlideDialogListener(this, (byte) 0);
        // OK goes to the caller's listener. Cancel and a back-button cancel both go to
        // DeleteSlideDialogListener, which calls onDismissed and closes the dialog.
        this.dialog = new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(context.getString(ResourceHelper.getStringId("Do_you_want_to_delete_slide"), Integer.valueOf(activeSlideIndex))).setPositiveButton(android.R.string.ok, confirmListener).setNegativeButton(ResourceHelper.getStringId("format_cancel"), listener).setOnCancelListener(listener).create();
    }

    /**
     * An empty hook run on cancel, which a subclass can override because the class is not final.
     */
    public void onDismissed() {
    }
}
