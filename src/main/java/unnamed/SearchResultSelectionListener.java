/*
 * Refreshes the activity's menu whenever a list item becomes selected; losing the selection
 * triggers no refresh.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.SearchResultsActivity;

public final class SearchResultSelectionListener implements AdapterView.OnItemSelectedListener {
    private SearchResultsActivity activity;

    public SearchResultSelectionListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView listView, View view, int position, long id) {
        SearchResultsActivity.refreshMenu(this.activity);
    }

    @Override
    public final void onNothingSelected(AdapterView listView) {
    }
}
