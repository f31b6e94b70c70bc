package unnamed;

import android.text.Editable;

/**
 * Takes the text (with its spans) that an edit dialog hands back.
 */
public interface TextReceiver {
	void applyText(Editable text);
}
