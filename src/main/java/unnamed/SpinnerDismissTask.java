/*
 * Closes a bar's progress spinner from a timer thread. A subclass says which spinner, and run
 * hands the dismissal to the bar's window so that it happens on the UI thread. Nothing happens
 * when no spinner was shown.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.TimerTask;

/**
 * Takes a search bar's "searching" spinner away once the search is over (run from a timer): the
 * sheet's and the word screen's bars.
 */
abstract class SpinnerDismissTask extends TimerTask {

    /**
     * Only its window's decor view is used, to post the dismissal.
     */
    private final Dialog bar;

    SpinnerDismissTask(Dialog bar) {
        this.bar = bar;
    }

    // the bar's spinner, or null when none was shown.
    abstract ProgressDialog getSpinner();

    @Override
    public void run() {
        final ProgressDialog dialog = getSpinner();
        if (dialog != null) {
            // the timer's thread may not touch the dialog: it goes on the bar's own thread
            bar.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
