/*
 * Shows an alert dialog with a custom progress bar and a message line, cancelled through its
 * negative button, and passes its setters straight to those views. The constructor finds the bar
 * in the inflated view and starts it indeterminate with max 0; getProgressBar looks it up again
 * only if that field is still null. The message view is looked up on every call.
 */
package com.lormelio.mx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.R;
import com.qo.android.base.ResourceHelper;

import unnamed.DialogFactory;

/**
 * Subclass of AlertDialog that uses the custom progress_bar layout.
 *
 */
public class ProgressBarDialog extends AlertDialog
{	
	private ProgressBar progressBar;

	public ProgressBarDialog(Context context)
	{
		super(context);
		
	    View view = getLayoutInflater().inflate(R.layout.progress_bar, null);
	    setView(view);
	    
        if(progressBar == null)
        {
        	progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        	// Max 0 together with indeterminate mode is the starting state, which getMax reports
        	// as -1.
        	progressBar.setMax(0);
        	progressBar.setIndeterminate(true);
        }
        
        setCancelable(true);
        setButton(BUTTON_NEGATIVE, context.getString(ResourceHelper.getStringId("format_cancel")), new OnClickListener(){
        	public void onClick(DialogInterface dialog, int which)
        	{
        		dialog.cancel();
        	}
        });
                
        setOnKeyListener(DialogFactory.getKeyListener());
	}
	
	private ProgressBar getProgressBar()
    {
        if (progressBar == null)
        {
        	progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        	progressBar.setMax(0);
        	progressBar.setIndeterminate(true);
        }
        return progressBar;
    }
    
    private TextView getMessageView(){
    	return (TextView)findViewById(R.id.progress_bar_message);
    }
    
    public int getMax()
    {
        // A non-positive max is reported as -1, e.g. the starting max of 0 yields -1, which
        // callers can treat as an unknown total.
        return getProgressBar().getMax() > 0 ? getProgressBar().getMax() : -1;
    }

    public boolean isIndeterminate()
    {
        return getProgressBar().isIndeterminate();
    }

    public void setIndeterminate(boolean indeterminate)
    {
        getProgressBar().setIndeterminate(indeterminate);
    }

    public void setMax(int max)
    {
    	getProgressBar().setMax(max);
        // A positive max also switches to determinate mode; a zero or negative max leaves the mode
        // unchanged.
        if (max > 0) {
        	progressBar.setIndeterminate(false);
        }
    }
    
    public void setMessage(String message)
    {
    	getMessageView().setText(message);
    }
    
    public void setMessageVisible(boolean visible) {
    	// INVISIBLE rather than GONE keeps the message line's space, so the layout does not shift
    	// when it toggles.
    	getMessageView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgress(int progress)
    {
    	getProgressBar().setProgress(progress);
    }

    public void setSecondaryProgress(int progress)
    {
    	getProgressBar().setSecondaryProgress(progress);
    }
}
