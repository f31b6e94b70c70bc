/*
 * Dialog button handler that passes the name captured at construction to
 * CreateArchiveActivity.applyNameFor for its activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Remove" in the removed-extension question: the archive gets the name as typed, without one.
 */
public final class RemoveExtensionClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;
    private final String chosenName;

    public RemoveExtensionClickListener(CreateArchiveActivity activity, String chosenName) {
        this.activity = activity;
        this.chosenName = chosenName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is the String captured when the listener was built, so later edits to any field
        // are not seen here.
        CreateArchiveActivity.applyNameFor(activity, chosenName);
    }
}
