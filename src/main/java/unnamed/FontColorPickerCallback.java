/*
 * Stores the chosen colour as a boxed Integer in the owner's fontColor, so a non-null value marks
 * that a colour was picked. It then repaints the button's fill with that colour.
 */
package unnamed;

import com.qo.android.quickpoint.dialogs.QPFormatFontDlg$4;

/**
 * The colour picked for the font dialog's text colour: the dialog keeps it and its colour button
 * shows it.
 */
public final class FontColorPickerCallback implements ColorSelectionListener {
	private final QPFormatFontDlg$4 button;

	public FontColorPickerCallback(QPFormatFontDlg$4 button) {
		this.button = button;
	}

	@Override
	public void onColorSelected(int color) {
		button.owner.fontColor = Integer.valueOf(color);
		button.colorButton.setFillColor(color);
	}
}
