/*
 * Sets the number-format pattern to the date format at the selected position and redraws the
 * dialog's preview; positions must index OptionLists.dateFormats.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class StringSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    StringSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.formatSpec.format = (String) OptionLists.dateFormats.get(position);
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
