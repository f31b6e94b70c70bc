/*
 * Applies a decimal-places choice in the number-format dialog: it stores the count, rebuilds the
 * negative-number choices for that position, then redraws the preview.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PairSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    PairSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The count comes from decimalPlacesSpinner, while the negative-format refresh uses the
        // position argument.
        owner.formatSpec.decimalPlaces = owner.decimalPlacesSpinner.getSelectedItemPosition();
        NumberFormatDialog.refreshNegativeFormats(owner, position, owner.negativeNumbersSpinner.getSelectedItemPosition());
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
