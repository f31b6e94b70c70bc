/*
 * Handles the Save button of a save-as dialog. It reads the typed name and checks it with
 * FileNameUtils, then either saves at once through ThumbnailLoader.save or first shows a replace
 * prompt whose confirm and cancel listeners take over with the same loader. The target path comes
 * from the loader's getFilePath, not from the typed name.
 */
package com.qo.android.dialogs;

import com.qo.logger.Logger;
import android.view.View;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.io.File;

import unnamed.DialogHelper;
import unnamed.FileNameUtils;
import unnamed.ReplaceCancelListener;
import unnamed.ReplaceConfirmListener;
import unnamed.ThumbnailLoader;

/**
 * Listener of "Save" button in SaveAs dialog
 */
public class SaveClickListener implements View.OnClickListener
{
    
    private ThumbnailLoader saveLoader;

    public SaveClickListener(ThumbnailLoader saveLoader)
    {
        this.saveLoader = saveLoader;
    }

    public void onClick(View v)
    {
        // Trimmed, so "a.pdf " and "a.pdf" compare equal with the original name below.
        String filename = ((TextView) saveLoader.dialog.findViewById
                           (ResourceHelper.getViewId("file_name")))
                .getText().toString().trim();
        String fullPath = saveLoader.getFilePath();
        File file = new File(fullPath);
        
        // An invalid name returns with nothing saved; any message is left to isValidFileName.
        if (!FileNameUtils.isValidFileName(saveLoader.context, filename))
        {
            return;
        }
        
        // ask before overwriting an existing file
        if (file.exists() && (!filename.equals(saveLoader.originalFileName) || saveLoader.forceReplacePrompt))
        {
            ThumbnailLoader manager = saveLoader;
            
            Logger.getLogger().verbose("TESTPOINT: replace dialog is shown");
            DialogHelper.createBuilder(manager.context)
                    .setMessage(ResourceHelper.getStringId("Do_you_want_to_replace"))
                    .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new ReplaceConfirmListener(manager))
                    .setNegativeButton(android.R.string.no, new ReplaceCancelListener(manager))
                    .create().show();
        }
        else
        {
            ThumbnailLoader.save(saveLoader);
        }
    }
}
