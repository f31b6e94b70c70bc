/*
 * Closes the action bar's activity when the attached view is clicked, by calling finish on it.
 */
package com.qo.android.quickpoint;

import android.view.View;


public class QPStaticActionBarControl$2 implements View.OnClickListener
{
    private QPStaticActionBarControl actionBar;

    public QPStaticActionBarControl$2(QPStaticActionBarControl actionBar)
    {
        this.actionBar = actionBar;
    }

    public void onClick(View view)
    {
        actionBar.activity.finish();
    }
}
