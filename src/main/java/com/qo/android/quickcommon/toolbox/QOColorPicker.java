/*
 * Paints a 36 by 36 grid of hue and brightness cells and maps touches to colours with the same
 * colorAt, so a cell and a touch on it give about the same colour. Every touch event updates the
 * stored colour, but only lifting the finger calls the listener set by init. The colour stays at
 * the init value until the first touch.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorSelectionListener;

/**
 * Picks any colour: hue runs from left to right, brightness from top (full) to bottom (black).
 * Where the finger lifts, that colour goes to the listener.
 */
public class QOColorPicker extends View {

    private static final int STEPS = 36;

    private ColorSelectionListener listener;
    private int color;
    private final Paint paint = new Paint();

    public QOColorPicker(Context context) {
        super(context);
    }

    public QOColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ColorSelectionListener listener, int initialColor) {
        this.listener = listener;
        this.color = initialColor;
    }

    public int getColor() {
        return color;
    }

    /**
     * The colour at a point of the view.
     */
    public int colorAt(float x, float y) {
        // Hue grows from 0 at the left edge to 359 at the right, and saturation is always 1. For a
        // 360-pixel width, x = 180 gives hue 179.5. max(1, …) keeps a view of size 0 from dividing
        // by zero.
        float hue = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth()))) * 359f;
        // Inverted so the top is 1, full brightness, and the bottom is 0, black.
        float value = 1f - Math.max(0f, Math.min(1f, y / Math.max(1, getHeight())));
        return Color.HSVToColor(new float[] {hue, 1f, value});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        color = colorAt(event.getX(), event.getY());
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(color);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) STEPS;
        float h = getHeight() / (float) STEPS;
        for (int i = 0; i < STEPS; i++) {
            for (int j = 0; j < STEPS; j++) {
                // Each cell takes the colour at its centre. With a 360-pixel width a cell is 10
                // wide, so cell 0 samples x = 5.
                paint.setColor(colorAt(i * w + w / 2, j * h + h / 2));
                canvas.drawRect(i * w, j * h, (i + 1) * w, (j + 1) * h, paint);
            }
        }
    }
}
