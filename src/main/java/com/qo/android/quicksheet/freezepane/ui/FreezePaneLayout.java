/*
 * Frame layout whose children draw first and over which it paints a vertical and a horizontal line
 * at the frozen pane edges. The controller decides whether panes are frozen and how far, and a
 * grid child adds the offset where its cells start.
 */
package com.qo.android.quicksheet.freezepane.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qo.android.quicksheet.QSSheetGridView;

import unnamed.FreezePaneController;

/**
 * The frame around the sheet's grid: over the grid it draws the lines where the panes are frozen,
 * at the frozen width and height its controller gives.
 */
public class FreezePaneLayout extends FrameLayout {
    private final Paint linePaint = new Paint();
    private FreezePaneController controller;

    public FreezePaneLayout(Context context) {
        this(context, null);
    }

    public FreezePaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF404040);
        linePaint.setStrokeWidth(2.0f);
        setWillNotDraw(false);
    }

    public final void setController(FreezePaneController controller) {
        this.controller = controller;
        // Redraws at once so lines for the new controller appear.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no controller, or no frozen panes, only the children are drawn.
        if (controller == null || !controller.isFrozen()) {
            return;
        }
        int x = controller.getFrozenWidth();
        int y = controller.getFrozenHeight();
        // the frozen columns and rows start where the grid draws its cells, past the headers
        QSSheetGridView grid = getChildAt(0) instanceof QSSheetGridView ? (QSSheetGridView) getChildAt(0) : null;
        // A width of 0 means no frozen columns and so no line; a frozen width of 120 with cells
        // starting at 40 draws the line at x 160.
        if (x > 0) {
            x += grid == null ? 0 : grid.getCellsLeft();
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
        if (y > 0) {
            y += grid == null ? 0 : grid.getCellsTop();
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        }
    }
}
