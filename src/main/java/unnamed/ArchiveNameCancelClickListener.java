/*
 * Cancel button handler: dismisses the archive name dialog, reports RESULT_CANCELED and finishes
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * The cancel button of the archive name dialog: no archive is made and the screen closes.
 */
public final class ArchiveNameCancelClickListener implements View.OnClickListener {

    private final CreateArchiveActivity activity;

    public ArchiveNameCancelClickListener(CreateArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateArchiveActivity.getDialog(activity).dismiss();
        // The result is set before finish so that the calling screen receives the cancellation.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
