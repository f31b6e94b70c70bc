/*
 * Cancel dismisses only the extension question's own dialog and starts no save, so the save dialog
 * stays open for another name.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel of the attachment save dialog's "change the extension?" question: only the question
 * closes; the save dialog stays open for another name.
 */
public final class ExtensionChangeCancelListener implements DialogInterface.OnClickListener {

    private final SaveHandler saveHandler;

    public ExtensionChangeCancelListener(SaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
