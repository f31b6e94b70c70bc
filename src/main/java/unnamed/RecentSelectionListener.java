/*
 * Passes a chosen recent colour, together with its position, to the colour dialog's
 * selectRecentColor.
 */
package unnamed;

import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.dialogs.RecentColorsAdapter;

/**
 * A recent colour was chosen: it moves to the front of the recent colours and goes back to the
 * dialog's listener.
 */
public final class RecentSelectionListener implements SelectionListener {

    private final ColorPickerDlg2 dialog;
    private final RecentColorsAdapter adapter;

    public RecentSelectionListener(ColorPickerDlg2 dialog, RecentColorsAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(int position) {
        // The position is passed along with the colour, so the dialog knows which recent entry to
        // move.
        dialog.selectRecentColor(adapter.getColor(position), position);
    }
}
