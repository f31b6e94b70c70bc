/*
 * Handles a tap on a search result: folders open in FileListActivity with the search-results flag
 * and request code 13, while other files go to OpenActivity with code 7.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.SearchResultsActivity;
import com.lormelio.mx.engine.MxFile;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    
    private SearchResultsActivity activity;

    public SearchResultClickListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView listView, View view, int position, long id) {
        // Reads the item through the activity's own list view adapter, not the listView argument.
        Adapter listAdapter = this.activity.listView.getAdapter();
        MxFile file = (MxFile)listAdapter.getItem(position);
        SearchResultsActivity.getFileListModel(this.activity).clearSelection();
        if(file.isFolder()) {
            Intent intent = new Intent(this.activity.getBaseContext(), FileListActivity.class);
            intent.setData(file.getUri());
            intent.putExtra("com.lormelio.SEARCH_RESULTS", 1);
            this.activity.startActivityForResult(intent, 13);
        } else {
            // getStringExtra gives null when the launching intent lacks this extra, and that null
            // is passed on.
            String url = this.activity.getIntent().getStringExtra("com.lormelio.android.UpdatesURL");
            OpenActivity.open(this.activity, file, url, 7);
        }

    }
}
