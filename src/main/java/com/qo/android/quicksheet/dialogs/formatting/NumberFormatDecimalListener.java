/*
 * Stores the decimal spinner's selected position as the number of decimal places. It then calls
 * updateFormat with the picked position and the symbol spinner's position, and finally refreshes
 * the preview.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.NumberFormatDialog;

public class NumberFormatDecimalListener implements AdapterView.OnItemSelectedListener
{
    private NumberFormatDialog dialog;
    
    public NumberFormatDecimalListener(NumberFormatDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onItemSelected(final AdapterView< ?> parent, final View view, final int position, final long id)
    {
        // The number of places equals the row index, so the third row gives 2.
        dialog.settings.decimalPlaces = dialog.decimalSpinner.getSelectedItemPosition();
        NumberFormatDialog.updateFormat(dialog, position, dialog.symbolSpinner.getSelectedItemPosition());
        NumberFormatDialog.refreshPreview(dialog);
    }

    public void onNothingSelected(final AdapterView<?> parent)
    {
    }
}
