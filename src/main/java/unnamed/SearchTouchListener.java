/*
 * Reads the item from the list by position and ignores anything that is not an MxFile. The pick is
 * recorded on the panel view before anything opens, and a folder goes to FileHorizontalScrollView
 * while a file goes to the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.DnDListView;
import com.lormelio.mx.tablet.FileHorizontalScrollView;

/**
 * A tap on a search result: a folder opens in a panel next to the results, a file opens in its
 * viewer; the result becomes the picked item.
 */
public final class SearchTouchListener implements AdapterView.OnItemClickListener {
    private final FileHorizontalScrollView view;
    private final DnDListView listView;

    public SearchTouchListener(FileHorizontalScrollView view, DnDListView listView) {
        this.view = view;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Object item = listView.getItemAtPosition(position);
        if (!(item instanceof MxFile)) {
            return;
        }
        MxFile file = (MxFile) item;
        view.onItemPicked(listView, position);
        if (file.isDirectory()) {
            // The new panel is placed by the index of the list that was tapped, so it opens next
            // to that list.
            FileHorizontalScrollView.openFileAt(view, file, view.indexOfListView(listView));
        } else {
            FileHorizontalScrollView.getActivity(view).openFile(file);
        }
    }
}
