/*
 * Forwards a freely picked colour to the dialog's static addRecentColor, which receives the dialog
 * and the colour together.
 */
package unnamed;

import com.qo.android.dialogs.ColorPickerDlg2;

/**
 * A colour picked freely becomes the newest recent colour and goes back to the dialog's listener.
 */
public final class ColorPickerDlg2Listener implements ColorSelectionListener {

    private final ColorPickerDlg2 dialog;

    public ColorPickerDlg2Listener(ColorPickerDlg2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int color) {
        ColorPickerDlg2.addRecentColor(dialog, color);
    }
}
