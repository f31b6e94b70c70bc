/*
 * Stops the attachment-copy request when its progress dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.SendAttachmentActivity;
import com.lormelio.mx.engine.MxEngine$Request;

/**
 * Cancelling the progress of preparing attachments stops the copy.
 */
public final class CopyCancelListener implements DialogInterface.OnCancelListener {

    private final SendAttachmentActivity activity;
    private final MxEngine$Request task;

    public CopyCancelListener(SendAttachmentActivity activity, MxEngine$Request task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, cancels the request itself and not just
        // the dialog.
        task.cancel();
    }
}
