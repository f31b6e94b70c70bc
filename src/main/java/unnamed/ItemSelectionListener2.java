package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * The number format dialog's currency list: the currency picked becomes the format's symbol, and
 * the negative-number samples and the preview show it.
 */
final class ItemSelectionListener2 implements AdapterView.OnItemSelectedListener {
    private final NumberFormatDialog owner;
    private final Map<String, LocaleOption> options;

    ItemSelectionListener2(NumberFormatDialog owner, Map<String, LocaleOption> options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String label = (String) parent.getItemAtPosition(position);
        LocaleOption option = options.get(label);
        owner.formatSpec.currencyLabel = label;
        owner.formatSpec.currencySymbol = option != null ? option.getCode() : label;
        NumberFormatDialog.refreshNegativeFormats(owner, owner.decimalPlacesSpinner.getSelectedItemPosition(),
                owner.negativeNumbersSpinner.getSelectedItemPosition());
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
