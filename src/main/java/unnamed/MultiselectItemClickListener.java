package unnamed;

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
        // Taps on views that are not selectable, according to gestureHelper, are ignored entirely.
        if (this.activity.gestureHelper.isSelectable(view)) {
            MxFile file = FileListActivity.getListModel(this.activity).getItem(
                    position);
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
            } else if (!this.activity.getIntent().hasExtra(
                    "com.lormelio.SAVE")
                    && !IntentUtils.isViewIntent(this.activity.getIntent())) {
                // The selection is cleared before opening; request code 14 matches
                // FileItemClickListener.
                this.activity.resetSelection();
                OpenActivity.start(this.activity,
                        file,
                        this.activity.getIntent().getStringExtra(
                                "com.lormelio.android.UpdatesURL"),
                        14);
            }
        }
    }
}
