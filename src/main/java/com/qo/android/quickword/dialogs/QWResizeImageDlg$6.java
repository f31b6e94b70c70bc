/*
 * Long-click handler that runs ResizeImageRunnable on a new thread, handing it this handler, whose
 * public dialog field gives access to the dialog.
 */
package com.qo.android.quickword.dialogs;

import android.view.View;

import unnamed.ResizeImageDialog;
import unnamed.ResizeImageRunnable;

public class QWResizeImageDlg$6 
    implements android.view.View.OnLongClickListener {

    public final ResizeImageDialog dialog;

    public QWResizeImageDlg$6(ResizeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View view) {
       new Thread(new ResizeImageRunnable(this)).start();
       // Returning true consumes the long click, so Android does not also deliver a normal click.
       return true;
    }
}
