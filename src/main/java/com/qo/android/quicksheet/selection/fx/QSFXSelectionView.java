/*
 * Customises a SelectionView for formula range picking. It builds a 3-pixel blue outline paint and
 * a translucent fill in the same blue, and loads the drag handle bitmap. When drawing, it adds an
 * outline of the InsertTool's formula range on top of the normal selection.
 */
package com.qo.android.quicksheet.selection.fx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.base.ResourceHelper;

import unnamed.CellRange;
import unnamed.InsertTool;
import unnamed.SelectionView;

/**
 * This class is responsible to control selection areas paint methods
 */
public class QSFXSelectionView extends SelectionView
{
    public QSFXSelectionView(Context context)
    {
        super(context);
    }


    @Override
    protected final void initStrokePaint()
    {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setColor(0xFF84A9FF);
    }


    /**
     * Leaves handleBitmap unchanged when the drawable resource is not a BitmapDrawable.
     */
    @Override
    protected final void loadHandleBitmap(Context context)
    {
        Drawable d = context.getResources().getDrawable(ResourceHelper.getDrawableId("drag_formula_point_small")); //$NON-NLS-1$
        if (d instanceof BitmapDrawable)
        {
            handleBitmap = ((BitmapDrawable) d).getBitmap();
        }
    }

    /**
     * Assumes selectionModel is an InsertTool; any other model fails the cast.
     */
    @Override
    public final void drawSelection(Canvas canvas)
    {
        super.drawSelection(canvas);
        CellRange selection = ((InsertTool) selectionModel).formulaSelection;
        if (selection != null)
        {
            int leftOffset = selectionModel.getOffsetX();
            int topOffset = selectionModel.getOffsetY();
            // The model gives the rectangle in sheet coordinates. Shifting by the scroll offsets
            // turns it into view coordinates: a left edge of 500 with offsetX 200 is drawn at 300.
            Rect rect = selectionModel.getSelectionRect(selection);
            rect.offset(-leftOffset, -topOffset);
            drawSelectionRect(canvas, rect, strokePaint);
        }
    }



    @Override
    protected final void initFillPaint()
    {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 0x40 is 64 of 255, so the fill is about a quarter opaque, over the stroke's blue.
        fillPaint.setColor(0x4084A9FF);
    }
}
