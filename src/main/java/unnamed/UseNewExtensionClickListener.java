/*
 * A dialog button listener that holds the activity and the chosen name. On a click it passes that
 * name unchanged to the activity's static applyNameFor. It ignores which, so it must be attached
 * only to the matching button.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * "Use ." + the new extension in the changed-extension question: the name is taken as typed.
 */
public final class UseNewExtensionClickListener implements DialogInterface.OnClickListener {

    private final CreateArchiveActivity activity;
    private final String chosenName;

    public UseNewExtensionClickListener(CreateArchiveActivity activity, String chosenName) {
        this.activity = activity;
        this.chosenName = chosenName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateArchiveActivity.applyNameFor(activity, chosenName);
    }
}
