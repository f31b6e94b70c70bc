/*
 * Applies a currency choice from the dialog's spinner. It finds the matching LocaleOption, stores
 * its symbol and label in the format spec, rebuilds the negative-number samples and redraws the
 * preview.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class CurrencySpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * Maps each spinner entry's text to its LocaleOption; every entry must be a key, or the lookup
     * yields null.
     */
    private Map boxes;
    private NumberFormatDialog owner;

    CurrencySpinnerListener(NumberFormatDialog dialog, Map map) {
        this.owner = dialog;
        this.boxes = map;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LocaleOption listInfo = (LocaleOption) this.boxes.get((String) owner.currencySpinner.getItemAtPosition(owner.currencySpinner.getSelectedItemPosition()));
        String shortString = listInfo.getLabel();
        String longString = listInfo.getCode();
        int selectedLocale = listInfo.getLocaleIndex();
        // A "No" label means no currency: picking it stores an empty symbol and the label "No".
        if (shortString.equals("No")) {
            shortString = "";
            longString = "No";
        }
        owner.formatSpec.currencyLabel = longString;
        owner.formatSpec.currencySymbol = shortString;
        owner.fillNegativeSamples(
                position,
                owner.negativeNumbersSpinner.getSelectedItemPosition(),
                longString, selectedLocale);
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
