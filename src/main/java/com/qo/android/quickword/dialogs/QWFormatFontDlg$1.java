/*
 * Spinner selection listener that drops a pending font choice held in EditorState.
 */
package com.qo.android.quickword.dialogs;

import android.view.View;
import android.widget.AdapterView;

import unnamed.EditorState;

class QWFormatFontDlg$1
    implements AdapterView.OnItemSelectedListener
{   
    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Only rows with a nonzero id clear it; selecting the row with id 0 leaves the pending
        // font and the flag in place.
        if(EditorState.fontSelected &&  0L != l)
        {
            EditorState.setPendingFont(null);
            EditorState.fontSelected = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
