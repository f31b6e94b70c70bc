/*
 * Finishes the send screen whenever the error dialog is dismissed, whether by its button, the back
 * key or a call to dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.SendAttachmentActivity;

/**
 * Closing the send error closes the send screen.
 */
public final class ErrorDialogCloseListener implements DialogInterface.OnDismissListener {

    private final SendAttachmentActivity activity;

    public ErrorDialogCloseListener(SendAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
