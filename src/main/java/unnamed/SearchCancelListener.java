package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.SearchResultsActivity;

/**
 * Cancelling the dialog cancels the task it guards.
 */
public final class SearchCancelListener implements DialogInterface.OnCancelListener {
    
    private SearchResultsActivity activity;
    private CancellableTask task;

    public SearchCancelListener(SearchResultsActivity activity, CancellableTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        this.task.cancel();
    }
}
