/*
 * Height seek bar listener: during a touch drag each progress value becomes the height. With
 * keep-aspect checked, the width follows as height plus the locked difference. The preview, the
 * size text and the resize listener are then updated, in that order.
 */
package com.qo.android.quickword.dialogs;

import android.widget.SeekBar;

import unnamed.ResizeImageDialog;

public class QWResizeImageDlg$3
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    private ResizeImageDialog dialog;
    /**
     * True only between the start and stop of a touch drag, so programmatic progress changes are
     * ignored here.
     */
    private boolean tracking;
    
    public QWResizeImageDlg$3(ResizeImageDialog dialog)
    {
        this.dialog = dialog;
        tracking = false;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(tracking)
        {
            if(dialog.keepAspectCheckBox.isChecked())
            {
                // Example: lockedDifference 40 and height 100 give width 140. Height 170 would
                // give 210, which is cut to 200, and results of 0 or below become 1. The height
                // itself is only kept at 1 or more.
                dialog.size.width = i + dialog.lockedDifference;
                if(dialog.size.width <= 0)
                    dialog.size.width = 1;
                if(dialog.size.width > 200)
                    dialog.size.width = 200;
            }
            dialog.size.height = i > 0 ? i : 1;
            dialog.refreshPreview();
            ResizeImageDialog.updateSizeText(dialog);
            dialog.listener.onResizeImage(dialog.size);
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
        tracking = true;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        tracking = false;

    }
}
