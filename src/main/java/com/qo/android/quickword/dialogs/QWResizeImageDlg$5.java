/*
 * Click handler that passes the dialog to the static ResizeImageDialog.resetToOriginal and does
 * nothing else.
 */
package com.qo.android.quickword.dialogs;

import android.view.View;

import unnamed.ResizeImageDialog;

public class QWResizeImageDlg$5
    implements android.view.View.OnClickListener
{

    private ResizeImageDialog dialog;
    
    public QWResizeImageDlg$5(ResizeImageDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        ResizeImageDialog.resetToOriginal(dialog);

    }
}
