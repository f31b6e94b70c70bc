/*
 * A single callback that receives the editor's full current text.
 */
package unnamed;

/**
 * Hears the text that an editor (the comments screen's edit box) now holds.
 */
public interface TextChangeListener {
    void onTextChanged(String text);
}
