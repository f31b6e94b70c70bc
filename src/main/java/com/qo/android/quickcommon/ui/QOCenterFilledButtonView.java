/*
 * Draws a normal button, then a rectangle in fillColor over its middle half, a quarter to three
 * quarters of the width and height. setFillColor stores the colour and asks for a redraw.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose middle is filled with a colour (the colour it stands for, as in a colour field of
 * a format dialog).
 */
public class QOCenterFilledButtonView extends Button {

    public int fillColor;
    private final Paint paint = new Paint();

    public QOCenterFilledButtonView(Context context) {
        super(context);
    }

    public QOCenterFilledButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(fillColor);
        int w = getWidth();
        int h = getHeight();
        // For a 100 x 40 button the rectangle spans x 25..75 and y 10..30. It is drawn after
        // super.onDraw, so it lies over the button's text.
        canvas.drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, paint);
    }
}
