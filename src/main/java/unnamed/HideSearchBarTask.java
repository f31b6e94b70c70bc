package unnamed;

import android.app.ProgressDialog;

import com.qo.android.quicksheet.search.QSHTCSearchBar;

import java.util.TimerTask;

/** Takes the sheet's search bar's "searching" spinner away once the search is over (run from a timer). */
public final class HideSearchBarTask extends TimerTask {

    private final QSHTCSearchBar bar;

    public HideSearchBarTask(QSHTCSearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        final ProgressDialog dialog = bar.progressDialog;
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
