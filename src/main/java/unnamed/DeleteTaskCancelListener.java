/*
 * Stops a running delete request when its progress dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.DeleteActivity;
import com.lormelio.mx.engine.MxEngine$Request;

/**
 * Cancelling the delete progress stops the delete.
 */
public final class DeleteTaskCancelListener implements DialogInterface.OnCancelListener {

    private final DeleteActivity activity;
    private final MxEngine$Request task;

    public DeleteTaskCancelListener(DeleteActivity activity, MxEngine$Request task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // DeleteProgressListener treats a CancellationException as a cancel and closes the screen.
        task.cancel();
    }
}
