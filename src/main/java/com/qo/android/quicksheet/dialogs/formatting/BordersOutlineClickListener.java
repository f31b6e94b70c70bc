/*
 * Click handler that calls applyOutlineBorders on the controller of the borders dialog it was
 * built with; it changes nothing else.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;

import unnamed.QSBordersConfigStubDlg;

public class BordersOutlineClickListener implements View.OnClickListener
{
    private QSBordersConfigStubDlg dialog;

    public BordersOutlineClickListener(QSBordersConfigStubDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.controller.applyOutlineBorders();
    }
}
