/*
 * A storage list tap passes only its position, together with the activity given at construction,
 * to FileManagerActivity.selectItemAt.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * A tap on a storage of the tablet file manager's storage list opens that storage.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final FileManagerActivity activity;

    public ListItemClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts rows in the order the list's adapter gives them.
        FileManagerActivity.selectItemAt(activity, position);
    }
}
