/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel in an extension question: the question closes and the name dialog stays for another
 * name.
 */
public final class RenameCancelClickListener implements DialogInterface.OnClickListener {

    public RenameCancelClickListener(com.lormelio.mx.CreateArchiveActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the clicked dialog closes; nothing in the activity changes.
        dialog.dismiss();
    }
}
