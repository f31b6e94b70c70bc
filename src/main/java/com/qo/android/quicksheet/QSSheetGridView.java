/*
 * Draws one sheet: the visible cells, the chart layer and any formula selection are painted
 * shifted past the header strips, and then the column and row headers are painted over them. The
 * controller supplies the headers and takes touches first. The grid control set with setSheet is
 * shared with the renderer and is laid out again whenever the view's size or applied height
 * changes. Nothing is drawn for the sheet until it has loaded, but the refresh listener hears
 * every draw.
 */
package com.qo.android.quicksheet;

import com.qo.android.quicksheet.selection.fx.QSFXSelectionView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppSettings;
import unnamed.CellRenderer;
import unnamed.ChartLayer;
import unnamed.GridLayoutListener;
import unnamed.HeaderView;
import unnamed.IndexListener;
import unnamed.PageListener;
import unnamed.RefreshListener;
import unnamed.SheetController;
import unnamed.SheetViewState;
import unnamed.ViewportListener;

/**
 * The sheet's grid view (layout id sheet): it draws the cells of the grid control the controller
 * hands it, lays the grid out again when its size changes, and passes its touches to the
 * controller.
 */
public class QSSheetGridView extends View
{
    // while a finger moves over a grid; the controller then treats a long press as a scroll.
    private static boolean scrolling;
    private SheetController controller;
    private RefreshListener refreshListener;
    private IndexListener indexListener;
    private PageListener pageListener;
    private ViewportListener listener;
    private AppSettings callbacks;
    private QSCellGridControl sheet;
    private final CellRenderer gridRenderer = new CellRenderer();
    private final ChartLayer chartLayer = new ChartLayer();
    private final SheetViewState viewState = new SheetViewState();
    /**
     * -1 matches no real height, so the first applyHeight always lays the grid out.
     */
    private int appliedHeight = -1;

    public QSSheetGridView(Context context)
    {
        super(context);
    }

    public QSSheetGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static boolean isScrolling()
    {
        return scrolling;
    }

    // where the cells start: right of the row numbers and below the column letters.
    public final int getCellsLeft()
    {
        return controller == null ? 0 : controller.getRowHeader().getHeaderWidth();
    }

    public final int getCellsTop()
    {
        // This is 0 until a controller is set, like the left offset; the value comes from the row
        // header's getHeaderHeight.
        return controller == null ? 0 : controller.getRowHeader().getHeaderHeight();
    }

    // the height the grid is laid out for, once the view has been laid out (GridLayoutListener).
    public static void applyHeight(QSSheetGridView view, int height)
    {
        // Only a change lays the grid out again, so repeated layout passes with the same height
        // cost nothing.
        if (height != view.appliedHeight)
        {
            view.appliedHeight = height;
            view.resetLayout();
        }
    }

    public final void setController(SheetController controller)
    {
        this.controller = controller;
    }

    public final void setRefreshListener(RefreshListener listener)
    {
        refreshListener = listener;
    }

    public final void setIndexListener(IndexListener listener)
    {
        indexListener = listener;
    }

    public final void setPageListener(PageListener listener)
    {
        pageListener = listener;
    }

    public final void setListener(ViewportListener listener)
    {
        this.listener = listener;
    }

    public final void setCallbacks(AppSettings callbacks)
    {
        this.callbacks = callbacks;
    }

    public final void setSheet(QSCellGridControl sheet)
    {
        this.sheet = sheet;
        // The renderer is handed the same control, so it draws the cells this view lays out.
        gridRenderer.setSheet(sheet);
    }

    public final CellRenderer getGridRenderer()
    {
        return gridRenderer;
    }

    public final ChartLayer getChartLayer()
    {
        return chartLayer;
    }

    public final SheetViewState getViewState()
    {
        return viewState;
    }

    // the grid is laid out for the view's size again, with the scroll bounds for it, and drawn anew.
    public final void resetLayout()
    {
        // A missing or unloaded control is skipped, but the view is still invalidated.
        if (sheet != null && !sheet.isNotLoaded())
        {
            sheet.resetLayout();
            sheet.updateScrollBounds();
        }
        invalidate();
    }

    // the workbook has loaded: the grid, hidden while it was read, shows and is drawn.
    public final void scheduleRedraw()
    {
        setVisibility(VISIBLE);
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    // the sheet is shown: its height is applied once the view has been laid out.
    public final void onPageReady(Quicksheet screen)
    {
        getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
    }

    // what the view shows within a rectangle of it.
    public final Bitmap captureBitmap(Rect rect)
    {
        // Widths and heights under 1 are raised to 1 because Android cannot create an empty
        // bitmap. For a rect from (100, 50) to (300, 150), the bitmap is 200 by 100 and the
        // translate puts view point (100, 50) at its origin.
        int width = Math.max(1, rect.width());
        int height = Math.max(1, rect.height());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout and scroll bounds are updated before the selection is scrolled into view, so
        // it is measured against the new size.
        resetLayout();
        if (listener != null)
        {
            listener.ensureSelectionVisible();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (sheet != null && !sheet.isNotLoaded())
        {
            // the cells past the row numbers and column letters, which the controller's touches
            // are shifted by; the headers drawn in their strips over the cells' edges
            HeaderView rows = controller.getRowHeader();
            HeaderView columns = controller.getColumnHeader();
            int left = getCellsLeft();
            int top = getCellsTop();
            // Cells, charts and the formula selection are drawn in cell coordinates, with 0,0 at
            // the first cell's corner; the formula selection is laid out to the area the headers
            // leave free.
            canvas.save();
            canvas.translate(left, top);
            sheet.updateVisibleCells();
            gridRenderer.drawCells(canvas);
            chartLayer.draw(canvas);
            QSFXSelectionView formulaSelection = controller.getFormulaSelectionView();
            if (formulaSelection != null)
            {
                formulaSelection.layout(0, 0, getWidth() - left, getHeight() - top);
                formulaSelection.draw(canvas);
            }
            canvas.restore();
            // After restore, the column header spans the full width at the top, covering the
            // corner above the row numbers; the row header is then shifted down by top so it
            // starts under that corner.
            columns.layout(0, 0, getWidth(), top);
            columns.draw(canvas);
            canvas.save();
            canvas.translate(0, top);
            rows.layout(0, 0, left, getHeight() - top);
            rows.draw(canvas);
            canvas.restore();
        }
        if (refreshListener != null)
        {
            // Called on every draw, whether or not the sheet is loaded.
            refreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        // Any action other than a move, including down and up, clears the flag shared by all grid
        // views.
        scrolling = action == MotionEvent.ACTION_MOVE;
        // The controller sees the touch first; only if it declines does the default View handling
        // run.
        if (controller != null && controller.onTouch(this, event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
