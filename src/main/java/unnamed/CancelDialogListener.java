/*
 * Cancels the dialog whatever button was clicked; cancel(), unlike dismiss(), also fires any
 * OnCancelListener the dialog has.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.SearchResultsActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    private SearchResultsActivity activity;

    public CancelDialogListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.cancel();
    }
}
