/*
 * Callbacks carrying the edited cell's current text and any text pasted.
 */
package unnamed;

/**
 * Told of the text of the cell being edited: the text it now has, and text pasted into the sheet.
 */
public interface FormulaListener {
    void onTextChanged(String text);

    void onPasteText(String text);
}
