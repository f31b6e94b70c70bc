/*
 * Parses the picked size string into the font dialog's fontSize, then passes it to applyFontOption
 * together with the key font_sizes and the dialog's list of sizes.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.FontFormatDialog;

public class FontSizeSelectionListener implements AdapterView.OnItemSelectedListener
{
    private FontFormatDialog dialog;
    
    public FontSizeSelectionListener(FontFormatDialog dialog)
    {
        this.dialog =  dialog;
    }

    public void onItemSelected(final AdapterView<?> parent, View view, int pos, long id)
    {
        final String fontSizeStr = (String)parent.getItemAtPosition(pos);
        // Empty rows are skipped and fontSize keeps its old value; Float.parseFloat would throw on
        // an empty string.
        if (!fontSizeStr.equals(""))
        {
            dialog.fontSize = Float.parseFloat(fontSizeStr);
            FontFormatDialog.applyFontOption(dialog, "font_sizes", dialog.fontSize, dialog.fontSizes);
        }
    }

    public void onNothingSelected(final AdapterView<?> parent)
    {
    }
}
