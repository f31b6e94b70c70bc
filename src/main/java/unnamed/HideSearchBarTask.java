/*
 * Ties the generic spinner-dismiss task to one search bar by giving it that bar's progressDialog
 * as the spinner to close.
 */
package unnamed;

import android.app.ProgressDialog;

import com.qo.android.quicksheet.search.QSHTCSearchBar;

/** Takes the sheet's search bar's "searching" spinner away once the search is over (run from a timer). */
public final class HideSearchBarTask extends SpinnerDismissTask {

    private final QSHTCSearchBar bar;

    public HideSearchBarTask(QSHTCSearchBar bar) {
        super(bar);
        this.bar = bar;
    }

    @Override
    final ProgressDialog getSpinner() {
        // The field is read on each call, so if the bar gets a new dialog after construction, that
        // new dialog is the one closed.
        return bar.progressDialog;
    }
}
