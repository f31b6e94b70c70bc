/*
 * Dialog cancel handler that returns RESULT_CANCELED and closes the activity; a cancelled dialog
 * is already being dismissed, so it is not dismissed here.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * Back on the archive name dialog: no archive is made and the screen closes.
 */
public final class ArchiveNameDialogCancelListener implements DialogInterface.OnCancelListener {

    private final CreateArchiveActivity activity;

    public ArchiveNameDialogCancelListener(CreateArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
