/*
 * Width seek bar listener: during a touch drag each progress value becomes the width. With
 * keep-aspect checked, the height follows as width minus the locked difference. The preview, the
 * size text and the resize listener are then updated, in that order.
 */
package com.qo.android.quickword.dialogs;

import android.widget.SeekBar;

import unnamed.ResizeImageDialog;

public class QWResizeImageDlg$2
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    private ResizeImageDialog dialog;
    /**
     * True only between the start and stop of a touch drag, so programmatic progress changes are
     * ignored here.
     */
    private boolean tracking;
    
    public QWResizeImageDlg$2(ResizeImageDialog dialog)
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
                // Example: lockedDifference 40 and width 150 give height 110. Width 30 would give
                // -10, which is raised to 1, and results above 200 are cut to 200. The width
                // itself is only kept at 1 or more.
                dialog.size.height = i - dialog.lockedDifference;
                if(dialog.size.height <= 0)
                    dialog.size.height = 1;
                if(dialog.size.height > 200)
                    dialog.size.height = 200;
            }
            dialog.size.width = i > 0 ? i : 1;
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
