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
public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    private FileListActivity activity;


    /**
     * Basic constructor just for linking it back to the passed in activity.
     */
    public FileItemClickListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
                                  long id) {
        // The item may be null; every path below passes it on without checking.
        MxFile file = FileListActivity.getListModel(this.activity).getItem(
                position);
        // The selected state is read before the tap records the new selection, so the check below
        // sees the state from before this tap.
        boolean wasSelected = FileListActivity.isSelected(this.activity, file);
        if (file != null) {
            FileListActivity.setSelectedUri(this.activity, file.getUri());
        }
        // Tapping an already-selected item acts on it: it is picked if the intent allows picking,
        // otherwise it is opened. A folder is opened on the first tap in every mode.
        if (wasSelected || (file != null && file.isDirectory())) {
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
        } else if (!this.activity.getIntent().hasExtra("com.lormelio.SAVE")
                && !ExternalFilesAction.isInSaveFileAsActionMode(this.activity.getIntent())) {
            this.activity.resetSelection();
            FileListActivity.openFile(this.activity, file);
            // The selected URI is set again after resetSelection cleared it.
            if (file != null) {
                FileListActivity.setSelectedUri(this.activity,
                        file.getUri());
            }
        }
    }
}
