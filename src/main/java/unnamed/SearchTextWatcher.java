/*
 * Only afterTextChanged acts: it hands the finished Editable to the bar once per change, and the
 * before and during callbacks stay empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the search bar each time its query has changed.
 */
public final class SearchTextWatcher implements TextWatcher {

    private final SearchBarCallbacks bar;

    public SearchTextWatcher(SearchBarCallbacks bar) {
        this.bar = bar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        bar.processAfterTextChanged(editable);
    }
}
