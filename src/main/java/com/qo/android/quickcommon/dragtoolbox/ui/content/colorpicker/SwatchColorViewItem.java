/*
 * Draws one swatch at a fixed size in three layers. The cell drawable is stretched over the whole
 * view, the colour is a rectangle 2 pixels in from each edge, and the mask drawable goes on top.
 * setColor stores the colour and repaints.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One swatch: its colour inside the cell frame, with the mask drawn over it.
 */
public class SwatchColorViewItem extends View {

    private final Paint paint = new Paint();
    private final Drawable cell;
    private final Drawable mask;
    private final int width;
    private final int height;
    private int color;

    public SwatchColorViewItem(Context context, int width, int height, int cellRes, int maskRes) {
        super(context);
        this.width = width;
        this.height = height;
        // A resource id of 0 means none, and onDraw then skips that layer.
        cell = cellRes != 0 ? context.getResources().getDrawable(cellRes) : null;
        mask = maskRes != 0 ? context.getResources().getDrawable(maskRes) : null;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the cell is always the size it was built with.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cell != null) {
            cell.setBounds(0, 0, getWidth(), getHeight());
            cell.draw(canvas);
        }
        // For a 64-pixel cell the colour fills 2 to 62 on both axes, leaving a 2-pixel border
        // where the frame shows.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        if (mask != null) {
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
    }
}
