/*
 * Draws the image button as usual, then a bar of the current colour across the bottom of its
 * content area.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button that shows the colour it sets, as a bar along its bottom.
 */
public class ColorButton extends ImageButton {

    private int color = Color.BLACK;
    private final Paint paint = new Paint();

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        int h = getHeight();
        // The bar is a sixth of the height and sits inside the padding. For h = 48 and a bottom
        // padding of 6 it runs from y = 34 to 42.
        canvas.drawRect(getPaddingLeft(), h - getPaddingBottom() - h / 6f, getWidth() - getPaddingRight(), h - getPaddingBottom(), paint);
    }
}
