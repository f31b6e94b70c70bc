package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * Sets a cancelled result and finishes the activity when the dialog is dismissed.
 */
public final class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Any dismissal, not just a cancel, finishes the activity with a cancelled result.
     */
    private FileListActivity activity;


    public CancelOnDismissListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
