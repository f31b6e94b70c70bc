/*
 * Keeps the activity's last selection in step with the row that selection moves to, using the same
 * static setter the tap listener calls.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.FileSystemListActivity;

/**
 * Remembers the storage row the keys moved to, so the list shows it again when the screen returns.
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final FileSystemListActivity activity;

    public ItemSelectedListener(FileSystemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FileSystemListActivity.setLastSelection(activity, position);
    }

    /**
     * Losing the selection leaves the last recorded row as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
