/*
 * Paints a header strip across the grid, one cell per index along the scrolled axis. It first
 * fills the background and draws the border lines, then walks from the first visible index to the
 * model's last visible column. For each index it takes screen edges from the controller's
 * getRowTop offsets, the scroll position and the header width, draws a separator line, fills
 * selected or highlighted cells, and centres a clipped label in each cell. Selection and label
 * queries all go through the controller's row-named methods.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;

import unnamed.CellPainter;
import unnamed.HeaderView;

public class QSColumnHeaderView extends CellPainter
{
    public QSColumnHeaderView(Context context, HeaderView controller)
    {
        super(context, controller);
    }

    private void drawColumnRect(Canvas canvas, final int height, final int headerStart, int left, int right)
    {
        // The fill starts at headerStart at the earliest, so a cell scrolled partly under the
        // corner area is shaded only where it is visible. One pixel is left at the top, bottom and
        // right so the border lines stay visible.
        canvas.drawRect(Math.max(left, headerStart), 1, right - 1, height - 1, highlightPaint);
    }

    @Override
    protected final boolean isHighlighted(int index)
    {
        // Highlights an index whose neighbour on either side is selected according to the
        // controller; the index itself is not tested. Index 0 therefore checks indices 1 and -1.
        return controller.isRowSelected(index + 1)
                || controller.isRowSelected(index - 1);
    }

    @Override
    public final void drawPainter(Canvas canvas)
    {
        final int width = controller.getWidth();
        final int height = controller.getHeight();

        // The first index is the first one visible at the controller's scroll position; painting
        // stops after the model's last visible column.
        int index = controller.getFirstVisibleRow(controller.getActiveRow());
        final int to = controller.getModel().lastVisibleColumn;

        // draw background
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        final int headerStart = controller.getHeaderWidth();
        canvas.drawLine(0, 0, width, 0, linePaint);
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
        // Vertical line just left of headerStart, closing off the corner area from the header
        // cells.
        canvas.drawLine(headerStart - 1, 0, headerStart - 1, height - 1, linePaint);

        // left is the left edge of the current column on screen: its model offset minus the scroll,
        // shifted right by the header start.
        int left = controller.getRowTop(index) - controller.getActiveRow() + controller.getHeaderWidth();
        while (true)
        {
            // The right edge is the next index's offset, translated the same way as left, so each
            // cell's width is the difference between two consecutive offsets.
            int right = controller.getRowTop(index + 1) - controller.getActiveRow() + controller.getHeaderWidth();

            // Painting stops once a cell would start at or past the view's right edge, or the
            // index runs past the last visible one.
            if (left >= width || index > to)
            {
                return;
            }

            if (controller.isSelectionActive())
            {
                int adjustIndex = controller.getSelectionStart();
                int adjustSize = controller.getSelectionExtra();
                // While a selection is active, every index at or after the selection start is
                // widened by the controller's extra size. A start of -1 means no adjustment.
                if (adjustIndex != -1 && index >= adjustIndex)
                {
                    right += adjustSize;
                }
            }

            // The separator never goes left of the header edge: a cell starting at screen x 10
            // with a header 40 wide draws its line at 39.
            int lineX = Math.max(left - 1, controller.getHeaderWidth() - 1);
            canvas.drawLine(lineX, 0, lineX, height - 1, linePaint);
            if (controller.isRowSelected(index))
            {
                canvas.drawLine(lineX + 1, 0, lineX + 1, height - 1, highlightPaint);
            }

            // The last index gets only its separator line; no fill or label is drawn for it.
            if (index == to)
            {
                break;
            }      
            
            // columns too narrow for a label get no fill and no text
            if (right - left <= 2)
            {
                index++;
                continue;
            }

            // With the grid locked, a cell is filled when a neighbour is selected; otherwise it is
            // filled when the cell itself is selected.
            if (controller.isGridLocked())
            {
                if (isHighlighted(index))
                {
                    drawColumnRect(canvas, height, controller.getHeaderWidth(), left, right);
                }
            }
            else if (controller.isRowSelected(index))
            {
                drawColumnRect(canvas, height, controller.getHeaderWidth(), left, right);
            }

            int textStartX = controller.getHeaderWidth();
            String indexLabel = controller.getRowLabel(index);
            float labelWidth = getPaint(index).measureText(indexLabel);
            // Centres the label in the cell. For a 60-pixel cell and a 20-pixel label, textX is
            // 20. For a 30-pixel-tall strip with ascent -9 and descent 3, textY is (30 - 12) / 2 +
            // 9 = 18.
            int textX = (int) ((right - left - labelWidth) / 2);
            int textY = (int) ((height - (getPaint(index).descent() - getPaint(index).ascent())) / 2 - getPaint(index).ascent());

            canvas.save();            
            // Clipping to the cell's inner edges, and never left of the header edge, keeps a long
            // label from spilling into neighbouring cells or the corner area.
            canvas.clipRect(Math.max(textStartX, left + 1), 0, Math.max(textStartX, right - 1), height - 1);
            canvas.drawText(indexLabel, left + textX, textY, getPaint(index));

            canvas.restore();
            index++;
            left = right;
        }
    }
}
