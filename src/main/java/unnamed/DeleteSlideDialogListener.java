/*
 * Handles the Cancel button and dialog cancellation the same way: it notifies the owning
 * DeleteSlideDialog and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteSlideDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private DeleteSlideDialog dialog;

    /**
     * The byte argument is ignored; this constructor just forwards to the private one.
     */
    DeleteSlideDialogListener(DeleteSlideDialog dialog, byte b) {
        this(dialog);
    }

    private DeleteSlideDialogListener(DeleteSlideDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Any click is treated as a cancel, whichever button was pressed.
        onCancel(dialog);
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.dialog.onDismissed();
        dialog.dismiss();
    }
}
