/*
 * Checkbox listener that stores its state in dialog.dependentEnabled and mirrors it onto an
 * optional dependent view.
 */
package com.qo.android.quickword.dialogs;

import android.widget.CompoundButton;

import unnamed.SettingsDialog;

public class QWSettingsDlg$3
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    private SettingsDialog dialog;
    
    public QWSettingsDlg$3(SettingsDialog dialog)
    {
        this.dialog = dialog;
        
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The flag is saved even when no dependent view exists. When one does exist, it becomes
        // both focusable and enabled, or neither.
        dialog.dependentEnabled = flag;
        if(dialog.dependentView != null)
        {
            dialog.dependentView.setFocusable(flag);
            dialog.dependentView.setEnabled(flag);
        }
    }
}
