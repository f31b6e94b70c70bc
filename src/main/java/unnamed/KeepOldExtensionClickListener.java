/*
 * Dialog button handler that swaps the extension the user typed for the original one and passes
 * the resulting name to the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Keep ." + the old extension in the changed-extension question: the typed extension is replaced
 * by the old one.
 */
public final class KeepOldExtensionClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;
    private final String chosenName;
    private final String newExtension;
    private final String originalExtension;

    public KeepOldExtensionClickListener(CreateArchiveActivity activity, String chosenName, String newExtension,
                                         String originalExtension) {
        this.activity = activity;
        this.chosenName = chosenName;
        this.newExtension = newExtension;
        this.originalExtension = originalExtension;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cuts newExtension's length off the end, so chosenName must end with newExtension. For
        // example, "notes.rar" less "rar" is "notes.", plus "zip" gives "notes.zip". A
        // newExtension longer than chosenName throws StringIndexOutOfBoundsException.
        String name = chosenName.substring(0, chosenName.length() - newExtension.length()) + originalExtension;
        CreateArchiveActivity.applyNameFor(activity, name);
    }
}
