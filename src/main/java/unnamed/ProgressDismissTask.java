/*
 * Dismisses the word search bar's progress dialog, giving SpinnerDismissTask the bar's own dialog
 * as the spinner.
 */
package unnamed;

import android.app.ProgressDialog;

import com.qo.android.quickword.search.QWHTCSearchBar;

/** Takes the search bar's "searching" spinner away once the search is over (run from a timer). */
public final class ProgressDismissTask extends SpinnerDismissTask {

    private final QWHTCSearchBar bar;

    public ProgressDismissTask(QWHTCSearchBar bar) {
        super(bar);
        this.bar = bar;
    }

    @Override
    final ProgressDialog getSpinner() {
        // The field is read at the moment this is called, so a dialog set on the bar after
        // construction is the one that is returned.
        return bar.progressDialog;
    }
}
