/*
 * When a category is picked, records it in the dialog's settings, lets updateCategory adjust the
 * dialog for that position, then refreshes the preview.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;
import android.widget.AdapterView;

import unnamed.NumberFormatDialog;

public class NumberFormatCategoryListener implements AdapterView.OnItemSelectedListener
{
    private NumberFormatDialog dialog;
    
    public NumberFormatCategoryListener(NumberFormatDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        dialog.settings.setCategory(position);
        NumberFormatDialog.updateCategory(dialog, position);
        // This call runs last, so the preview reflects both the new settings and the updated
        // dialog.
        NumberFormatDialog.refreshPreview(dialog);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {
    }
}
