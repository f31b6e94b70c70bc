package com.qo.android.quickpoint;

import android.view.View;

import unnamed.ActionBarHost;

public class QPStaticActionBarControl$1InsertShapeListener implements View.OnClickListener
{
    private ActionBarHost actionBar;

    public QPStaticActionBarControl$1InsertShapeListener(ActionBarHost actionBar)
    {
        this.actionBar = actionBar;
    }

    public void onClick(View view)
    {
        // The clicked view's tag must be a String naming the shape to insert.
        actionBar.activity.insertShape((String) view.getTag());
    }
}
