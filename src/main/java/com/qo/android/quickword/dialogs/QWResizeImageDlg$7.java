/*
 * Click handler that passes the dialog to the static ResizeImageDialog.applyDefaultSize and does
 * nothing else.
 */
package com.qo.android.quickword.dialogs;

import android.view.View;

import unnamed.ResizeImageDialog;

public class QWResizeImageDlg$7
    implements android.view.View.OnClickListener
{

    private ResizeImageDialog dialog;
    
    public QWResizeImageDlg$7(ResizeImageDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        ResizeImageDialog.applyDefaultSize(dialog);

    }
}
