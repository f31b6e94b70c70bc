/*
 * On click, opens a color picker that starts at white and passes the result to a
 * BorderColorListener built from this handler. dialog is a public final field, readable by
 * anything that holds this handler.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.graphics.Color;
import android.view.View;

import com.qo.android.dialogs.ColorPickerDlg2;

import unnamed.BorderColorListener;
import unnamed.QSBordersConfigStubDlg;

public class BordersColorClickListener implements View.OnClickListener
{
    public final QSBordersConfigStubDlg dialog;

    public BordersColorClickListener(final QSBordersConfigStubDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v)
    {
        (new ColorPickerDlg2(dialog.context, new BorderColorListener(this), Color.WHITE)).show();
    }
}
