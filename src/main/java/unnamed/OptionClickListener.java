package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * Click listener that removes a single entry from the recent files list, or clears the whole list.
 */
public final class OptionClickListener implements DialogInterface.OnClickListener {
    private FileListActivity activity;
    /**
     * When useIndex is true, only the recent documents of the type at index (the shown type) are
     * removed; when it is false, the whole recents list is cleared.
     */
    private boolean useIndex;
    private int index;


    public OptionClickListener(FileListActivity activity, boolean useIndex, int index) {
        this.activity = activity;
        this.useIndex = useIndex;
        this.index = index;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.useIndex) {
            this.activity.getRecentDocs().clear(this.index);
        } else {
            this.activity.getRecentDocs().clear();
        }
        // The list is refreshed in both cases so that the view matches recents.
        FileListActivity.reloadListing(this.activity);
    }
}
