/*
 * Runs when FolderOpenCallback's error dialog closes. Only a FileNotFoundException removes the uri
 * from the recent documents and reloads the listing; other errors, and a null error, which
 * instanceof rejects, leave the list alone.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.exceptions.FileNotFoundException;

final class NotFoundDismissListener implements DialogInterface.OnDismissListener {
    private FolderOpenCallback parent;
    private Exception exception;


    NotFoundDismissListener(FolderOpenCallback callback, Exception error) {
        this.parent = callback;
        this.exception = error;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.exception instanceof FileNotFoundException) {
            this.parent.activity.getRecentDocs().remove(this.parent.uri);
            FileListActivity.reloadListing(this.parent.activity);
        }
    }
}
