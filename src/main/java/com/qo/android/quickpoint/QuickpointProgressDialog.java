/*
 * A dialog driven by running it as a Runnable: a nonzero progress shows it with that text, and
 * zero dismisses it. run touches views, so it must execute on the UI thread.
 */
package com.qo.android.quickpoint;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

class QuickpointProgressDialog extends AlertDialog implements Runnable
{
    volatile int progress;
    private View contentView;
    private TextView progressText;
    
    protected QuickpointProgressDialog(Context context)
    {
        super(context);
        contentView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("quickpoint_progress"), null);
        setView(contentView);
        progressText = (TextView)contentView.findViewById(ResourceHelper.getViewId("progress_text"));
    }
    
    public void run()
    {
        // Reads the volatile field once, so the check and the use see the same value.
        int p = progress;
        if (p != 0)
        {
            // The int overload of setText treats p as a string resource id, so progress must hold
            // one.
            progressText.setText(p);
            show();
        }
        else
        {
            dismiss();
        }
    }
}
