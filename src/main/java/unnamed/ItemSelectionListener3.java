/*
 * Every selection change calls FileListActivity.refreshMenuItems; losing the selection does
 * nothing, so the menu stays as computed for the last selected item.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.FileListActivity;

/**
 * Refreshes the activity's menu whenever the selected item changes.
 */
public final class ItemSelectionListener3 implements AdapterView.OnItemSelectedListener {
    private FileListActivity activity;


    public ItemSelectionListener3(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onItemSelected(AdapterView parent, View view,
                                     int position, long id) {
        FileListActivity.refreshMenuItems(activity);
    }


    /**
     * Left empty on purpose: the menu is only rebuilt when an item is actually selected.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
