/*
 * Handles the negative answer when a name was given an extension: removes that extension and its
 * dot from the chosen name and applies the result to the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Don't add" in the added-extension question: the typed extension (and its dot) is dropped from
 * the name.
 */
public final class DontAddExtensionClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;
    private final String chosenName;
    private final String newExtension;

    public DontAddExtensionClickListener(CreateArchiveActivity activity, String chosenName, String newExtension) {
        this.activity = activity;
        this.chosenName = chosenName;
        this.newExtension = newExtension;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Requires chosenName to end with a dot plus newExtension; "notes.zip" with "zip" gives
        // "notes", and a name shorter than the extension plus one makes substring throw.
        String name = chosenName.substring(0, chosenName.length() - newExtension.length() - 1);
        CreateArchiveActivity.applyNameFor(activity, name);
    }
}
