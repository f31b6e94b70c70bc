/*
 * Click handler that calls applyAllBorders on the controller of the borders dialog it was built
 * with.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;

import unnamed.QSBordersConfigStubDlg;

public class BordersAllClickListener implements View.OnClickListener
{
    private QSBordersConfigStubDlg dialog;

    public BordersAllClickListener(QSBordersConfigStubDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.controller.applyAllBorders();
    }
}
