package unnamed;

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
        // The selection is recorded before the branches so that the selected-state check below
        // sees it.
        if (file != null) {
            FileListActivity.setSelectedUri(this.activity, file.getUri());
        }
        // Tapping an already-selected item acts on it: it is picked if the intent allows picking,
        // otherwise it is opened.
        if (this.activity.getBrowser().isSelected(file)) {
            if (FileListActivity.isPickable(this.activity, file)) {
                FileListActivity.pickFiles(this.activity,
                        new MxFile[]{file});
            } else {
                FileListActivity.openFile(this.activity, file);
            }
        } else if (IntentUtils.isPickIntent(this.activity.getIntent())) {
            FileListActivity.pickFiles(
                    this.activity,
                    new MxFile[]{file}
            );
        } else if (!this.activity.getIntent().hasExtra("com.lormelio.SAVE")
                && !IntentUtils.isViewIntent(this.activity.getIntent())) {
            this.activity.resetSelection();
            OpenActivity.start(this.activity,
                    file,
                    this.activity.getIntent().getStringExtra(
                            "com.lormelio.android.UpdatesURL"),
                    14);
            // The selected URI is set again after resetSelection cleared it.
            if (file != null) {
                FileListActivity.setSelectedUri(this.activity,
                        file.getUri());
            }
        }
    }
}
