/*
 * A LinearLayout that calls its ToolboxListener's onComplete after every layout pass, whether or
 * not anything changed; with no listener set, it lays out like a plain LinearLayout.
 */
package com.qo.android.quickcommon.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ToolboxListener;

/**
 * The row of a toolbar's items (id "tracks"); tells its listener each time it has been laid out,
 * so the popup can fit its background to the laid-out sizes.
 */
public class LinearLayoutEx extends LinearLayout {

    private ToolboxListener listener;

    public LinearLayoutEx(Context context) {
        super(context);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ToolboxListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout runs first, so the children already have their final positions and sizes
        // when the listener is told.
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
