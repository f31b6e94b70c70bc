/*
 * Draws a square colour cell and keeps a checked flag through Checkable, so a list or grid can
 * mark the chosen colour. setCellColor and setChecked only store the value and repaint. onDraw
 * sets both paints from the current state each time it draws.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * One cell of a colour grid: filled with its colour, framed, with a thicker frame when checked.
 */
public class QOColorItem extends View implements Checkable {

    private final Paint fill = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cellColor = Color.BLACK;
    private boolean checked;

    public QOColorItem(Context context) {
        this(context, null);
    }

    public QOColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.GRAY);
    }

    public void setCellColor(int color) {
        this.cellColor = color;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp, which is 60 pixels at density 1.5. resolveSize lets an exact parent
        // spec, or a smaller limiting one, win over that request.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fill.setColor(cellColor);
        int inset = 4;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, fill);
        // The stroke is centred on the rectangle's edge, so a 4-pixel frame reaches 2 pixels
        // outside the fill and still stays within the 4-pixel inset.
        frame.setStrokeWidth(checked ? 4 : 1);
        // Replaces the gray set in the constructor on every draw, so the frame colour always
        // follows checked.
        frame.setColor(checked ? Color.rgb(0x21, 0x96, 0xf3) : Color.GRAY);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, frame);
    }
}
