/*
 * Opens a tapped search result through OpenActivity with request code 7, taking the file from the
 * activity's model by position; folders get no separate handling.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.SearchResultsActivity;
import com.lormelio.mx.engine.MxFile;

public final class SearchResultOpenListener implements AdapterView.OnItemClickListener {

   private SearchResultsActivity activity;

   public SearchResultOpenListener(SearchResultsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView listView, View view, int position, long id) {
      MxFile file = SearchResultsActivity.getFileListModel(this.activity).getFile(position);
      // The selection is cleared only after the file has been read by its position.
      SearchResultsActivity.getFileListModel(this.activity).clearSelection();
      String url = activity.getIntent().getStringExtra("com.lormelio.android.UpdatesURL");
      OpenActivity.open(activity, file, url, 7);
   }
}
