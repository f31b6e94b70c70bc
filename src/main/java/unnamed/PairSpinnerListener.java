package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PairSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    PairSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Both spinners are read again, because this listener receives the position of the decimal
        // spinner only.
        owner.formatSpec.decimalPlaces = owner.decimalPlacesSpinner.getSelectedItemPosition();
        NumberFormatDialog.refreshNegativeFormats(owner, i, owner.negativeNumbersSpinner.getSelectedItemPosition());
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
