/*
 * Sets the number-format pattern to the time format at the selected position and redraws the
 * dialog's preview; positions must index OptionLists.timeFormats.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SecondaryStringSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    SecondaryStringSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.formatSpec.format = (String) OptionLists.timeFormats.get(position);
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
