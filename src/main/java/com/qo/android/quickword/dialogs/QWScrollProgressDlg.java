/*
 * Progress dialog with a transparent theme and the dlg_simple_progress layout, whose back key
 * finishes the whole activity rather than only dismissing the dialog.
 */
package com.qo.android.quickword.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qo.android.base.ResourceHelper;

public class QWScrollProgressDlg extends Dialog
{

    /**
     * Kept for onBackPressed, which casts it to Activity; a context that is not an Activity would
     * throw ClassCastException on back press.
     */
    private Context context;
    
    public QWScrollProgressDlg(Context c)
    {
        super(c, ResourceHelper.getStyleId("Theme_Dialog_Transparent"));        
        setContentView(ResourceHelper.getLayoutId("dlg_simple_progress"));
        
        this.context = c;
    }
    
    @Override
    public void onBackPressed()
    {
        ((Activity)context).finish();
    }
    
}
