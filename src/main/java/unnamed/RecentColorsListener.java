/*
 * Sends a tapped recent colour from the colour dialog to the dialog's callback, then closes the
 * dialog.
 */
package unnamed;

import com.qo.android.dialogs.ColorPickerDlg;
import com.qo.android.dialogs.RecentColorsAdapter;

/** A tap on a recent colour of the colour dialog: the colour goes to the dialog's callback. */
public final class RecentColorsListener implements SelectionListener {
	private final ColorPickerDlg dialog;
	private final RecentColorsAdapter adapter;

	public RecentColorsListener(ColorPickerDlg dialog, RecentColorsAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(int position) {
		// The colour is passed on before the dismiss, so the callback runs while the dialog is
		// still showing.
		dialog.callback.onColorSelected(adapter.getColor(position));
		dialog.dismiss();
	}
}
