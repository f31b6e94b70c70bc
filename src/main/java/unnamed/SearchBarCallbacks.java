/*
 * Only setResultCount has a default, an empty one, so a bar that shows no count need not implement
 * it.
 */
package unnamed;

import android.text.Editable;

/**
 * What the parts of a search bar (its text watcher, its dismiss listener, the editor's search)
 * call on the bar: the search and navigation buttons, and its state.
 */
public interface SearchBarCallbacks {

    /** Shows previous and next in place of the search button, once there are matches. */
    void showNavigation();

    /** Back to the search button alone. */
    void hideNavigation();

    /**
     * The word search calls enableButtons and then showNavigation when a search ends, whether or
     * not it found a match.
     */
    void enableButtons();

    void disableButtons();

    boolean isDialogShowing();

    int getBarHeight();

    /** The query changed: the buttons follow whether it is empty. */
    void processAfterTextChanged(Editable editable);

    /** How many matches the search found, for a bar that shows it. */
    default void setResultCount(int count) {
    }
}
