/*
 * Reports that at start, before old characters were replaced by after new ones.
 */
package unnamed;

/**
 * Told of each change of a cell editor's text, as TextView.onTextChanged gives it.
 */
public interface OnInlineTextChangedListener {
    void onInlineTextChanged(CharSequence text, int start, int before, int after);
}
