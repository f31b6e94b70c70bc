/*
 * Only a real cancel, such as the back key, stops the held engine request; a plain dismiss does
 * not fire this, and the dialog itself is not touched here.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine$Request;
import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * Cancels the passed in task when the dialog is cancelled.
 */
public final class TaskCancelListener implements DialogInterface.OnCancelListener {
    private FileListActivity activity;
    private MxEngine$Request task;


    public TaskCancelListener(FileListActivity list, MxEngine$Request cxl) {
        this.activity = list;
        this.task = cxl;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
