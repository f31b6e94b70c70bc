/*
 * Handles the positive button of the overwrite question. createArchiveFor runs again with the name
 * already chosen and Boolean.TRUE, the argument that lets it replace the existing archive.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Overwrite" when the archive exists already: the archive is made again, replacing it.
 */
public final class OverwriteConfirmClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;

    public OverwriteConfirmClickListener(CreateArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateArchiveActivity.createArchiveFor(activity, CreateArchiveActivity.getChosenName(activity), Boolean.TRUE);
    }
}
