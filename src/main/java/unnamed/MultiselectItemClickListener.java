package unnamed;

import com.lormelio.mx.ExternalFilesAction;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.engine.MxFile;

/**
 * Click listener to respond to quick taps on files in the file list.
 */
public final class MultiselectItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Unlike the single-select listener, this listener does not record a selected URI itself.
     */
    private FileListActivity activity;


    /**
     * Basic constructor just for linking it back to the passed in activity.
     */
    public MultiselectItemClickListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        // Taps on views that are not selectable, that is, taps beside the centred item, are ignored entirely.
        if (view == parent.getSelectedView()) {
            MxFile file = FileListActivity.getListModel(this.activity).getItem(
                    position);
            if (FileListActivity.isSelected(this.activity, file)) {
                if (FileListActivity.isPickableArchive(this.activity, file)) {
                    FileListActivity.pickFiles(this.activity,
                            new MxFile[]{file});
                } else {
                    FileListActivity.openFile(this.activity, file);
                }
            } else if (ExternalFilesAction.isInPickActionMode(this.activity.getIntent())) {
                FileListActivity.pickFiles(
                        this.activity,
                        new MxFile[]{file}
                );
            } else if (!this.activity.getIntent().hasExtra(
                    "com.lormelio.SAVE")
                    && !ExternalFilesAction.isInSaveFileAsActionMode(this.activity.getIntent())) {
                // The selection is cleared before opening; request code 14 matches
                // FileItemClickListener.
                this.activity.resetSelection();
                FileListActivity.openFile(this.activity, file);
            }
        }
    }
}
