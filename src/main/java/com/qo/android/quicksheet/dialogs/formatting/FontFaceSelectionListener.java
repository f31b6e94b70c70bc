/*
 * Records the picked font face on the font dialog, then passes it to applyFontOption together with
 * the key font_faces and the dialog's list of faces.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.FontFormatDialog;

public class FontFaceSelectionListener implements AdapterView.OnItemSelectedListener
{
    private FontFormatDialog dialog;
    
    public FontFaceSelectionListener(FontFormatDialog dialog)
    {
        this.dialog =  dialog;
    }

    public void onItemSelected(final AdapterView<?> parent, View view, int pos, long id)
    {
        // The item is cast to String, so the adapter must hold strings.
        dialog.fontFace = (String)parent.getItemAtPosition(pos);
        FontFormatDialog.applyFontOption(dialog, "font_faces", dialog.fontFace, dialog.fontFaces);
    }

    public void onNothingSelected(final AdapterView<?> parent)
    {
    }
}
