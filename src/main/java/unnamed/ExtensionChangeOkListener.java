/*
 * Holds the new name, the context and the target URI from when the question was asked, and uses
 * them on OK.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * OK of the attachment save dialog's "change the extension?" question: saves under the new name
 * and closes the save dialog, as its Save button does for a name that keeps the extension.
 */
public final class ExtensionChangeOkListener implements DialogInterface.OnClickListener {

    private final SaveHandler saveHandler;
    private final Context context;
    private final String name;
    private final Uri uri;

    public ExtensionChangeOkListener(SaveHandler saveHandler, Context context, String name, Uri uri) {
        this.saveHandler = saveHandler;
        this.context = context;
        this.name = name;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The && order matters. An invalid name shows its toast and stops before any save. The
        // save dialog closes only when save returns true, so after a failed save the user can try
        // again.
        if (FileNameUtils.isValid(context, name) && saveHandler.save(name, context, uri)) {
            saveHandler.dismiss();
        }
    }
}
