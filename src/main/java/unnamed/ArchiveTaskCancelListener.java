/*
 * Progress dialog cancel handler that forwards the cancel to the archive request it was built
 * with; it sets no result and does not finish the screen itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;
import com.lormelio.mx.engine.MxEngine$Request;

/**
 * Cancelling the archive progress stops making the archive.
 */
public final class ArchiveTaskCancelListener implements DialogInterface.OnCancelListener {

    private final CreateArchiveActivity activity;
    private final MxEngine$Request task;

    public ArchiveTaskCancelListener(CreateArchiveActivity activity, MxEngine$Request task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
