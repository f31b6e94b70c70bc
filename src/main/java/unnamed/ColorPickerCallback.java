/*
 * Passes a picked colour into the shape format dialog: it stores the colour, boxed, as the
 * dialog's shape colour, then repaints the dialog's colour button with it.
 */
package unnamed;

import com.qo.android.quickpoint.dialogs.QPShapeFormatDlg$3;

/**
 * The colour picked for the shape dialog's fill: the dialog keeps it and its colour button shows
 * it.
 */
public final class ColorPickerCallback implements ColorSelectionListener {
	private final QPShapeFormatDlg$3 button;

	public ColorPickerCallback(QPShapeFormatDlg$3 button) {
		this.button = button;
	}

	@Override
	public void onColorSelected(int color) {
		button.owner.shapeColor = Integer.valueOf(color);
		button.colorButton.setFillColor(color);
	}
}
