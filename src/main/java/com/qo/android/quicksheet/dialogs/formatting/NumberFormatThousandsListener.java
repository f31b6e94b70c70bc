/*
 * On any change, copies the thousands checkbox state into settings, refreshes the preview, then
 * calls updateFormat with the positions of the decimal and symbol spinners.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.widget.CompoundButton;

import unnamed.NumberFormatDialog;

public class NumberFormatThousandsListener implements CompoundButton.OnCheckedChangeListener
{
    private NumberFormatDialog dialog;
    
    public NumberFormatThousandsListener(NumberFormatDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        // Reads the checkbox itself rather than the isChecked argument.
        dialog.settings.useThousands = dialog.thousandsCheckBox.isChecked();
        NumberFormatDialog.refreshPreview(dialog);
        NumberFormatDialog.updateFormat(dialog,
                                 dialog.decimalSpinner.getSelectedItemPosition(),
                                 dialog.symbolSpinner.getSelectedItemPosition());
    }
}
