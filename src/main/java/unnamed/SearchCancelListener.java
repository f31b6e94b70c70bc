/*
 * Cancels the engine request given at construction when its dialog is cancelled, whether by the
 * back key or by a cancel() call.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine$Request;
import android.content.DialogInterface;

import com.lormelio.mx.SearchResultsActivity;

public final class SearchCancelListener implements DialogInterface.OnCancelListener {
    
    private SearchResultsActivity activity;
    private MxEngine$Request task;

    public SearchCancelListener(SearchResultsActivity activity, MxEngine$Request task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        this.task.cancel();
    }
}
