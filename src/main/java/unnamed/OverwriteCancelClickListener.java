/*
 * Handles the negative button of the overwrite question. It shows the activity's name dialog
 * again, then resets its name field through setupNameField; which button was pressed is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * Cancel when the archive exists already: the name dialog comes back with the default name.
 */
public final class OverwriteCancelClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;

    public OverwriteCancelClickListener(CreateArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateArchiveActivity.getDialog(activity).show();
        CreateArchiveActivity.setupNameField(activity);
    }
}
