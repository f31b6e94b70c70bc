/*
 * Keep-aspect checkbox listener that stores the box state in dialog.keepAspect. When the box is
 * checked, it also captures width minus height for the seek bars to keep. Example: 120 by 80 locks
 * a difference of 40. Unchecking leaves the old difference untouched.
 */
package com.qo.android.quickword.dialogs;

import android.widget.CompoundButton;

import unnamed.ResizeImageDialog;

public class QWResizeImageDlg$1
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    private ResizeImageDialog dialog;
    
    public QWResizeImageDlg$1(ResizeImageDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
            dialog.lockedDifference = dialog.size.width - dialog.size.height;
        dialog.keepAspect = flag;
    }
}
