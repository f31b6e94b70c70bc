package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RowSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    RowSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner again instead of using position, so the value holds even when the call comes
        // from elsewhere.
        owner.formatSpec.negativeType = owner.negativeNumbersSpinner.getSelectedItemPosition();
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
