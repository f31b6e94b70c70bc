/*
 * A single callback that receives the whole chosen format at once.
 */
package unnamed;

/** Hears a font format chosen for the text being edited (text/QOEditTextWidget formats its selection with it). */
public interface FontFormatListener {
    void onFontFormatChanges(FontFormat format);
}
