/*
 * Dialog button callback that holds the name chosen earlier. When clicked it passes that name and
 * its activity to CreateArchiveActivity.applyNameFor, ignoring the dialog and button arguments.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Add" in the added-extension question: the archive gets the name with the typed extension.
 */
public final class AddExtensionClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;
    private final String chosenName;

    public AddExtensionClickListener(CreateArchiveActivity activity, String chosenName) {
        this.activity = activity;
        this.chosenName = chosenName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateArchiveActivity.applyNameFor(activity, chosenName);
    }
}
