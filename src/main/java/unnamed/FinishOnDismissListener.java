/*
 * No result is set here, so the caller gets whatever result was set earlier, or RESULT_CANCELED if
 * none; any kind of dismiss triggers it.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * Finishes the activity when the dialog is dismissed.
 */
public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    private FileListActivity activity;


    public FinishOnDismissListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
