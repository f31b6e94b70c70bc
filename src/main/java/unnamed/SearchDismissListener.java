/*
 * Any close of the search dialog, whatever caused it, calls the bar's hideNavigation; the listener
 * keeps only the bar it was built with and has no other state.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * When the search bar closes it goes back to its first state, the search button alone, so the next
 * search starts anew.
 */
public final class SearchDismissListener implements DialogInterface.OnDismissListener {

    private final SearchBarCallbacks bar;

    public SearchDismissListener(SearchBarCallbacks bar) {
        this.bar = bar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        bar.hideNavigation();
    }
}
