/*
 * Stores the symbol spinner's selected position as the symbol index in settings, then refreshes
 * the preview.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.NumberFormatDialog;

public class NumberFormatSymbolListener implements AdapterView.OnItemSelectedListener
{
    private NumberFormatDialog dialog;

    public NumberFormatSymbolListener(NumberFormatDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onItemSelected(final AdapterView< ?> parent, final View view, final int position, final long id)
    {
        // The position is read from symbolSpinner itself, not from the callback argument.
        dialog.settings.symbolIndex = dialog.symbolSpinner.getSelectedItemPosition();
        NumberFormatDialog.refreshPreview(dialog);
    }

    public void onNothingSelected(final AdapterView< ?> parent)
    {
    }
}
