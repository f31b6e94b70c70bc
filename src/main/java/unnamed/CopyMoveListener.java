/*
 * Handles the copy-or-move choice for files dropped on a folder. It puts the files on the
 * activity's clipboard as a copy or a cut, then starts PasteActivity toward the destination to
 * carry the paste out.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * The choice after files were dropped on a folder: the first option copies them there, the
 * second (offered only when moving is allowed) moves them, the last cancels.
 */
public final class CopyMoveListener implements DialogInterface.OnClickListener {
    private final FileManagerActivity activity;
    private final boolean moveEnabled;
    private final Uri sourceUri;
    private final MxFile[] files;
    private final Uri destinationUri;

    public CopyMoveListener(FileManagerActivity activity, boolean moveEnabled, Uri sourceUri, MxFile[] files,
            Uri destinationUri) {
        this.activity = activity;
        this.moveEnabled = moveEnabled;
        this.sourceUri = sourceUri;
        this.files = files;
        this.destinationUri = destinationUri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indices follow the option list: when moving is not allowed, index 1 is Cancel and falls
        // through to the return.
        if (which == 0) {
            activity.getClipboard().copy(sourceUri, files);
        } else if (which == 1 && moveEnabled) {
            activity.getClipboard().cut(sourceUri, files);
        } else {
            // Cancel leaves the clipboard as it was and starts no paste.
            return;
        }
        // Only reached after copy or cut, so the paste always has clipboard content from this
        // drop.
        PasteActivity.start(activity, destinationUri, null);
    }
}
