/*
 * Switches the number-format dialog's category: the spinner position becomes the format type, the
 * matching options are shown, and the preview is redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class IndexSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    IndexSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.formatSpec.type = position;
        owner.showFormatOptions(position);
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
