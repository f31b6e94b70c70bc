/*
 * Stores the time pattern for the picked row in the number format dialog's settings, then
 * refreshes its preview.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.NumberFormatDialog;
import unnamed.NumberFormats;

public class TimeFormatListener implements AdapterView.OnItemSelectedListener
{
    private NumberFormatDialog dialog;
    
    public TimeFormatListener(NumberFormatDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onItemSelected(final AdapterView< ?> parent, final View view, final int position, final long id)
    {
        // The position indexes TIME_FORMATS directly, so the spinner rows must list the patterns
        // in that same order.
        dialog.settings.pattern = (String)NumberFormats.TIME_FORMATS.get(position);
        NumberFormatDialog.refreshPreview(dialog);
    }

    public void onNothingSelected(final AdapterView< ?> parent)
    {
    }
}
