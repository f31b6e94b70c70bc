/*
 * A View that stores a ChartHost handed in through setListener and does not consume touch input.
 * onTouchEvent returns false for every event, so touches pass on to the views beneath it.
 */
package com.qo.android.quickword.whirligig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ChartHost;

public class ScrollArea extends View{

    private ChartHost listener = null;
    @SuppressWarnings ("unused")
    private volatile boolean scrolling = false;

    public ScrollArea(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ScrollArea(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public final void setListener(ChartHost listener){
        this.listener = listener;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event){

        // Returning false declines the whole gesture, so no later events of it reach this view.
        return false;
    }
}
