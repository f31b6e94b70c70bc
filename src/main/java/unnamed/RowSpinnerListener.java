package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RowSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    RowSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Reads the spinner position and ignores i, so the value holds even when the call comes
        // from elsewhere.
        owner.formatSpec.negativeType = owner.negativeNumbersSpinner.getSelectedItemPosition();
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
