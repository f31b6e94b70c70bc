/*
 * Holds the chosen encoding until applyFont restarts the screen with it. Nothing happens while no
 * encoding has been chosen.
 */
package unnamed;

import android.content.Intent;

import com.qo.android.quickword.Quickword;

/**
 * The text encoding chosen for a plain text document (FontChoiceDialogListener): applying it
 * opens the text again, read in that encoding.
 */
public final class FontPicker {
    /** The chosen encoding's name. */
    public String selectedFont;
    private final Quickword quickword;

    public FontPicker(Quickword quickword) {
        this.quickword = quickword;
    }

    /** The screen closes and opens the document again, with the chosen encoding (the intent's "encoding", which Quickword reads). */
    public final void applyFont() {
        if (selectedFont == null) {
            return;
        }
        // Copying the current intent keeps the document and its other extras, so only the encoding
        // changes when the document reopens.
        Intent intent = new Intent(quickword.getIntent());
        intent.putExtra("encoding", selectedFont);
        // The old screen finishes and then starts the new one, so the new screen replaces it
        // rather than opening on top of it.
        quickword.finish();
        quickword.startActivity(intent);
    }
}
