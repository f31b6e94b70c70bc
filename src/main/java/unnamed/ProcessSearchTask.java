/*
 * Runs one find-bar search on the sheet controller, forward or backward, with the text parsed for
 * wildcards. It is meant to run away from the UI thread. Afterwards the bar's buttons and
 * navigation are restored on the UI thread.
 */
package unnamed;

import com.qo.android.quicksheet.search.QSSearchBar;

/**
 * The find bar's search, off the screen's thread: the typed text (with its wildcards) is looked
 * for forward or back from the selected cell; the bar's buttons come back when it is done.
 */
public final class ProcessSearchTask implements Runnable {
    private final QSSearchBar bar;
    private final boolean forward;
    private final String text;

    public ProcessSearchTask(QSSearchBar bar, boolean forward, String text) {
        this.bar = bar;
        this.forward = forward;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // SearchTextParser turns the typed text into the search's pattern before the
            // controller looks for it.
            bar.quicksheet.getSheetController().searchController.search(SearchTextParser.parse(text), forward);
        } finally {
            // The finally restores the buttons even when the search throws. Posting to the decor
            // view runs them on the UI thread, where views may be changed.
            bar.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    bar.enableButtons();
                    bar.showNavigation();
                }
            });
        }
    }
}
