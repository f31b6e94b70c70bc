/*
 * Keeps the number-format dialog in step with its thousands-separator checkbox: it stores the
 * flag, then redraws the preview and the negative-number choices.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
    private NumberFormatDialog owner;

    CheckboxChangeListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself rather than the isChecked argument, so the stored flag matches
        // the box whatever triggered the call.
        owner.formatSpec.thousandsSeparator = owner.thousandsSeparatorCheck.isChecked();
        NumberFormatDialog.refreshPreview(owner);
        NumberFormatDialog.refreshNegativeFormats(owner, owner.decimalPlacesSpinner.getSelectedItemPosition(), owner.negativeNumbersSpinner.getSelectedItemPosition());
    }
}
