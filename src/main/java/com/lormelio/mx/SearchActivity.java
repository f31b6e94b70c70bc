/*
 * Reads the query and an optional MIME filter from the search intent, starts a SearchResultsModel
 * over the engine's storages and shows it through a SearchListAdapter. The model reports progress
 * through the listener methods below, which refresh the adapter as results arrive. A tap is
 * handled by the type of the adapter item: a file is opened, and a Pair whose left side is a
 * storage's info opens the full list once that storage has finished with matches. onDestroy
 * detaches the listener and cancels the search, so no callback reaches the destroyed activity.
 */
package com.lormelio.mx;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.qo.android.R;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;

/**
 * The search summary that SearchActivityDispatcher forwards a search to: searches every storage
 * for the query (kept to the MIME filter that the searching screen passed in its search data), and
 * lists per storage a header, the first matches and a status row. A match opens like a tapped
 * file; the status row of a finished search with matches shows all of them in
 * SearchResultsActivity.
 */
public class SearchActivity extends ListActivity implements SearchResultsModel$Listener {

    private SearchResultsModel searchResults;
    private SearchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        final Intent intent = getIntent();
        final String query = intent.getStringExtra(SearchManager.QUERY);
        final Bundle searchData = intent.getBundleExtra(SearchManager.APP_DATA);
        // The filter comes from the app data bundle under the key com.lormelio.mx.MimeTypeFilter;
        // with no bundle it stays null and is handed to the model as null.
        final MimeTypeFilter filter = (searchData == null) ? null
                : (MimeTypeFilter) searchData.getParcelable("com.lormelio.mx.MimeTypeFilter");
        setTitle(getString(R.string.text_search_results) + ": " + query);

        final MxEngine engine = ((MxApplication) getApplication()).getEngine();
        searchResults = new SearchResultsModel(engine, filter, this);
        adapter = new SearchListAdapter(this, engine, searchResults);
        setListAdapter(adapter);
        // The listener is set before the search starts, so notifications sent during search
        // already find it.
        searchResults.setListener(this);
        // A missing query is searched as the empty string instead of being passed as null.
        searchResults.search(query == null ? "" : query);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        final Object item = adapter.getItem(position);
        if (item instanceof MxFile) {
            // The null and the 3 are passed through to OpenActivity.open as they stand.
            OpenActivity.open(this, (MxFile) item, null, 3);
        } else if (item instanceof Pair) {
            final FileSystemInfo info = (FileSystemInfo) ((Pair) item).getLeft();
            final ArrayList results = searchResults.getResults(info);
            // Only a finished storage with at least one match goes further; an unfinished or empty
            // one ignores the tap.
            if (searchResults.isFinished(info) && results != null && !results.isEmpty()) {
                ((MxApplication) getApplication()).setFiles(new ArrayList(results));
                final Intent all = new Intent(this, SearchResultsActivity.class);
                all.putExtras(getIntent());
                startActivityForResult(all, 11);
            }
        }
    }

    @Override
    public void notifySearchResultsAuthenticationError() {
        Toast.makeText(this, R.string.error_could_not_connect, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifySearchResultsChanged(boolean purged) {
        // The purged flag is handed to the adapter's refresh unchanged.
        adapter.refresh(purged);
    }

    @Override
    public void notifySearchResultsChanging() {
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before cancel, so callbacks fired while cancelling don't touch
        // the adapter of a destroyed activity.
        searchResults.setListener(null);
        searchResults.cancel();
        super.onDestroy();
    }
}
