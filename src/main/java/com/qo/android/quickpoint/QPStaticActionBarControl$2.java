package com.qo.android.quickpoint;

import android.view.View;

import unnamed.ActionBarHost;

public class QPStaticActionBarControl$2 implements View.OnClickListener
{
    private ActionBarHost actionBar;

    public QPStaticActionBarControl$2(ActionBarHost actionBar)
    {
        this.actionBar = actionBar;
    }

    public void onClick(View view)
    {
        // Closes the hosting activity.
        actionBar.activity.finish();
    }
}
