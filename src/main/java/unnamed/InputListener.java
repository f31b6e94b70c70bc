package unnamed;

/**
 * Told of the text typed into a cell editor (the formula bar or the editor over the cell) and of
 * the back key, so the two editors keep the same text.
 */
public interface InputListener {
    void onTextChanged(CharSequence text, int start, int before, int after);

    void onBackPressed();
}
