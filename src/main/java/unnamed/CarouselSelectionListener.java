package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.engine.MxFile;

/**
 * The item centred in the cover flow is the selected one: it is remembered and the toolbox follows.
 */
public final class CarouselSelectionListener implements AdapterView.OnItemSelectedListener {

    private final FileListActivity activity;

    public CarouselSelectionListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MxFile file = FileListActivity.getListModel(activity).getItem(position);
        FileListActivity.setSelectedUri(activity, file.getUri());
        FileListActivity.refreshMenuItems(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        FileListActivity.refreshMenuItems(activity);
    }
}
