/*
 * Writes a picked colour into both the owner's format and its colour button, so the stored colour
 * and the button shown match after each pick.
 */
package unnamed;

import com.qo.android.quickword.dialogs.QWFormatFontDlg$4;

/** The text colour picked in the font dialog's colour picker: the format and its button take it. */
public final class TextColorListener implements ColorSelectionListener {
    private final QWFormatFontDlg$4 owner;

    public TextColorListener(QWFormatFontDlg$4 owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
        owner.format.textColor = color;
        owner.colorButton.setFillColor(color);
    }
}
