/*
 * Inserts a shape through the action bar's activity when clicked, using the clicked view's tag as
 * the shape argument; the tag must be a String or the cast throws.
 */
package com.qo.android.quickpoint;

import android.view.View;


public class QPStaticActionBarControl$1InsertShapeListener implements View.OnClickListener
{
    private QPStaticActionBarControl actionBar;

    public QPStaticActionBarControl$1InsertShapeListener(QPStaticActionBarControl actionBar)
    {
        this.actionBar = actionBar;
    }

    public void onClick(View view)
    {
        actionBar.activity.insertShape((String) view.getTag());
    }
}
