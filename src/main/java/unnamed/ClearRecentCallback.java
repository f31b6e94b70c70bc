package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * OK in the clear-recent question: removes the recent documents of the shown type (or all of them)
 * and lists the folder again.
 */
public final class ClearRecentCallback implements DialogInterface.OnClickListener {

    private final FileListActivity activity;
    private final boolean onlyOfType;
    private final int fileType;

    public ClearRecentCallback(FileListActivity activity, boolean onlyOfType, int fileType) {
        this.activity = activity;
        this.onlyOfType = onlyOfType;
        this.fileType = fileType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (onlyOfType) {
            activity.getRecentDocs().clear(fileType);
        } else {
            activity.getRecentDocs().clear();
        }
        FileListActivity.reloadListing(activity);
    }
}
