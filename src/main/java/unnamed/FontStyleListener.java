/*
 * Receives a partial state; its null attributes are the ones to keep.
 */
package unnamed;

/** Applies a change of character format from the font tab to the selected text. */
public interface FontStyleListener {
	void onStyleChanged(FontStyleState state);
}
