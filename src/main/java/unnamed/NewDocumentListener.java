/*
 * Answers a pick in a list dialog by opening a new document of the chosen type through the file
 * list's shared starter.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileSystemListActivity;

/**
 * The chosen format of a new document: the dispatcher opens an empty document of it.
 */
public final class NewDocumentListener implements DialogInterface.OnClickListener {

    private final FileSystemListActivity activity;
    private final String[] types;

    public NewDocumentListener(FileSystemListActivity activity, String[] types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes types, so the array must be in the same order as the dialog's items.
        FileSystemListActivity.startNewDocument(activity, types[which]);
    }
}
