package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.engine.MxFile;

/**
 * Removes a file from the recent files list of the {@link FileListActivity} and refreshes it.
 */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    /**
     * Only the recents entry is removed; the file itself is not touched.
     */
    private FileListActivity activity;
    private MxFile file;


    /**
     * Basic constructor for reference to the activity and file.
     *
     * @param act Activity to reference.
     * @param f   File to remove.
     */
    public DeleteClickListener(FileListActivity act, MxFile f) {
        activity = act;
        file = f;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.getRecentDocs().remove(file.getUri());
        // The list is refreshed after the removal so that the entry disappears from view.
        FileListActivity.reloadListing(this.activity);
    }

}
