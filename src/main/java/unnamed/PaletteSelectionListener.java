/*
 * Handles a tap in the colour picker's palette grid. PaletteAdapter.getColor turns the position
 * into a colour, which is passed with the dialog to ColorPickerDlg2.addRecentColor.
 */
package unnamed;

import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.dialogs.PaletteAdapter;

/**
 * A palette cell was chosen: its colour becomes the newest recent colour and goes back to the
 * dialog's listener.
 */
public final class PaletteSelectionListener implements SelectionListener {

    private final ColorPickerDlg2 dialog;
    private final PaletteAdapter adapter;

    public PaletteSelectionListener(ColorPickerDlg2 dialog, PaletteAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(int position) {
        ColorPickerDlg2.addRecentColor(dialog, PaletteAdapter.getColor(position));
    }
}
