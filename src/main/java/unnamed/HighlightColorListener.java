/*
 * Colour-picker callback for the font dialog: the chosen colour is written to the format's
 * highlight colour and shown on the dialog's colour button.
 */
package unnamed;

import com.qo.android.quickword.dialogs.QWFormatFontDlg$5;

/** The highlight colour picked in the font dialog's colour picker: the format and its button take it. */
public final class HighlightColorListener implements ColorSelectionListener {
    private final QWFormatFontDlg$5 owner;

    public HighlightColorListener(QWFormatFontDlg$5 owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
        // Updating both the format and the button keeps the button matching the colour the format
        // holds.
        owner.format.highlightColor = color;
        owner.colorButton.setFillColor(color);
    }
}
