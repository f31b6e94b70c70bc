/*
 * Looks up the format entry named by the format spinner's selected text in the map given at
 * construction. It copies the entry's code and symbol into the dialog's settings, then passes them
 * to updateFormat together with the positions and the entry's index. The preview is refreshed
 * last.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import unnamed.NumberFormatDialog;
import unnamed.NumberFormatEntry;

public class NumberFormatEntryListener implements AdapterView.OnItemSelectedListener
{
    private NumberFormatDialog dialog;
    private Map formats;
    
    public NumberFormatEntryListener(NumberFormatDialog dialog, Map formats)
    {
        this.dialog = dialog;
        this.formats = formats;
    }

    public void onItemSelected(final AdapterView< ?> parent, final View view, final int position, final long id)
    {
        final NumberFormatEntry numberFormatEntry =
                (NumberFormatEntry)formats.get((String)dialog.formatSpinner.getItemAtPosition(dialog.formatSpinner.getSelectedItemPosition()));

        String symbol = numberFormatEntry.symbol;
        String formatCode = numberFormatEntry.code;
        int symbolIndex = numberFormatEntry.getIndex();
        // A symbol of No becomes an empty symbol with the format code No, so settings never hold
        // No as a symbol.
        if (symbol.equals("No"))
        {
            symbol = "";
            formatCode = "No";
        }
        dialog.settings.formatCode = formatCode;
        dialog.settings.symbol = symbol;

        NumberFormatDialog.updateFormat(dialog, position, dialog.symbolSpinner.getSelectedItemPosition(), formatCode, symbolIndex);

        NumberFormatDialog.refreshPreview(dialog);
    }

    public void onNothingSelected(final AdapterView< ?> parent)
    {
    }
}
