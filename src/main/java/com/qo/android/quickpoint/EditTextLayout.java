/*
 * A FrameLayout that holds exactly one child, the scalable edit text, and records the latest
 * target scale reported through onScaleChanged. Every addView overload throws once a child exists.
 * It takes the full size offered by its parent and does no child measuring or layout of its own.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.ScaleAware;

public class EditTextLayout extends FrameLayout implements ScaleAware 
{
    private final int[] location = new int[2];
    private final Rect bounds = new Rect();
    private float scale = 1.0F;
    private ScalableEditText editText;

    public EditTextLayout(final Context context)
    {
        super(context);
        // ViewGroups skip their own drawing by default; this turns it back on so onDraw runs.
        setWillNotDraw(false);
    }

    public EditTextLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public EditTextLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public final void onScaleChanged(float fromScale, float targetScale, boolean animated)
    {
        // Only the target scale is kept; fromScale and the animated flag are ignored.
        this.scale = targetScale;
    }

    public void addView(View child)
    {
        // The same guard sits in all four overloads, so any path that adds a second child throws.
        if (getChildCount() > 0)
        {
            throw new IllegalStateException("EditTextLayout can host only one direct child");
        }
        super.addView(child);
    }

    public void addView(View child, int index)
    {
        if (getChildCount() > 0)
        {
            throw new IllegalStateException("EditTextLayout can host only one direct child");
        }
        super.addView(child, index);
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if (getChildCount() > 0)
        {
            throw new IllegalStateException("EditTextLayout can host only one direct child");
        }
        super.addView(child, index, params);
    }

    public void addView(View child, ViewGroup.LayoutParams params)
    {
        if (getChildCount() > 0)
        {
            throw new IllegalStateException("EditTextLayout can host only one direct child");
        }
        super.addView(child, params);
    }

    protected void onFinishInflate()
    {
        // The cast needs the inflated first child to be a ScalableEditText; with no child,
        // getChildAt returns null and editText stays null.
        editText = ((ScalableEditText) getChildAt(0));
    }

    /**
     * Children are not positioned here, so FrameLayout's own placement of the child never runs.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the size part of each spec whatever its mode, and measures no children; for
        // example, an AT_MOST spec of 800 gives a width of 800.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
