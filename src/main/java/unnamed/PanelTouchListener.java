/*
 * Handles a tap in any panel's list view; only MxFile items react. A folder goes to openFileInList
 * with the tapped list's index among the panels, which decides where the new panel goes. Anything
 * else, including a folder the engine cannot list, goes to the activity's openFile.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.BaseTabletFileListModel;
import com.lormelio.mx.tablet.DnDListView;
import com.lormelio.mx.tablet.FileHorizontalScrollView;

/**
 * A tap in a folder panel: a folder opens in the panel after this one (the panels after it
 * close), a file opens in its viewer.
 */
public final class PanelTouchListener implements AdapterView.OnItemClickListener {
    private final FileHorizontalScrollView view;
    private final BaseTabletFileListModel model;
    private final MxEngine engine;

    public PanelTouchListener(FileHorizontalScrollView view, BaseTabletFileListModel model, MxEngine engine) {
        this.view = view;
        this.model = model;
        this.engine = engine;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Other items, and null, are ignored.
        if (!(item instanceof MxFile)) {
            return;
        }
        MxFile file = (MxFile) item;
        if (file.isDirectory() && engine.canRequestChildren(file)) {
            // parent is cast to DnDListView, so every panel's list must be of that type.
            FileHorizontalScrollView.openFileInList(view, file, view.indexOfListView((DnDListView) parent), model);
        } else {
            FileHorizontalScrollView.getActivity(view).openFile(file);
        }
    }
}
