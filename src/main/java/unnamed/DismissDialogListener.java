/*
 * Button handler for the number-format dialog that applies the chosen format first and only then
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private NumberFormatDialog owner;

    DismissDialogListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.applyFormat();
        dialog.dismiss();
    }
}
