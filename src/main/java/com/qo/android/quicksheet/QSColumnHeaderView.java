package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;

import unnamed.ColumnHeaderBase;
import unnamed.HeaderModel;

/**
 * Column header that draws a label cell for each visible column and marks selected columns.
 */
public class QSColumnHeaderView extends ColumnHeaderBase
{
    public QSColumnHeaderView(Context context, HeaderModel headerModel)
    {
        super(context, headerModel);
    }

    private void drawColumnRect(Canvas canvas, final int height, final int headerStart, int i, int offset)
    {
        // The fill never begins left of headerStart, so a partly scrolled column does not paint
        // over the corner area. One pixel is inset on every edge to keep the grid lines.
        canvas.drawRect(Math.max(i, headerStart), 1, offset - 1, height - 1, getSelectionPaint());
    }

    @Override
    protected final boolean isAdjacentSelected(int index)
    {
        // A column counts as adjacent when the column on either side is selected.
        return headerModel.getSelection().isSelected(index + 1)
                || headerModel.getSelection().isSelected(index - 1);
    }

    @Override
    public final void drawHeader(Canvas canvas)
    {
        final int width = headerModel.getWidth();
        final int height = headerModel.getHeight();

        int index = headerModel.indexAt(headerModel.getScroll());
        final int to = headerModel.getSelection().getLastIndex();

        // draw background
        canvas.drawRect(0, 0, width, height, getBackgroundPaint());
        final int headerStart = headerModel.getHeaderStart();
        canvas.drawLine(0, 0, width, 0, getLinePaint());
        canvas.drawLine(0, height - 1, width, height - 1, getLinePaint());
        canvas.drawLine(headerStart - 1, 0, headerStart - 1, height - 1, getLinePaint());

        // i is the left edge of the current column on screen: its model offset minus the scroll,
        // shifted right by the header start.
        int i = headerModel.offsetOf(index) - headerModel.getScroll() + headerModel.getHeaderStart();
        while (true)
        {
            int offset = headerModel.offsetOf(index + 1) - headerModel.getScroll() + headerModel.getHeaderStart();

            // Drawing ends at the right edge or after the selection's last index, whichever is hit
            // first.
            if (i >= width || index > to)
            {
                return;
            }

            if (headerModel.hasAdjustment())
            {
                int adjustIndex = headerModel.getAdjustStart();
                int adjustSize = headerModel.getAdjustSize();
                // A pending resize widens every column from adjustStart onward by adjustSize; -1
                // means no adjustment.
                if (adjustIndex != -1 && index >= adjustIndex)
                {
                    offset += adjustSize;
                }
            }

            int lineX = Math.max(i - 1, headerModel.getHeaderStart() - 1);
            canvas.drawLine(lineX, 0, lineX, height - 1, getLinePaint());
            if (headerModel.getSelection().isSelected(index))
            {
                canvas.drawLine(lineX + 1, 0, lineX + 1, height - 1, highlightPaint);
            }

            // For the last index only its separator line is drawn, with no fill or label.
            if (index == to)
            {
                break;
            }      
            
            // columns too narrow for a label get no fill and no text
            if (offset - i <= 2)
            {
                index++;
                continue;
            }

            if (headerModel.isSelectionMode())
            {
                if (headerModel.getSelectionModel().contains(index))
                {
                    drawColumnRect(canvas, height, headerModel.getHeaderStart(), i, offset);
                }
            }
            else if (headerModel.isIndexSelected(index))
            {
                drawColumnRect(canvas, height, headerModel.getHeaderStart(), i, offset);
            }

            int textStartX = headerModel.getHeaderStart();
            String indexLabel = headerModel.getLabel(index);
            float labelWidth = getTextPaint(index).measureText(indexLabel);
            // Horizontal centring: a 40 px wide column with a 10 px label gives textX = 15.
            int textX = (int) ((offset - i - labelWidth) / 2);
            // The text box height (descent - ascent) is centred vertically, then ascent is
            // subtracted to get the baseline.
            int textY = (int) ((height - (getTextPaint(index).descent() - getTextPaint(index).ascent())) / 2 - getTextPaint(index).ascent());

            canvas.save();            
            // The clip keeps the label inside its own column and to the right of the header start.
            canvas.clipRect(Math.max(textStartX, i + 1), 0, Math.max(textStartX, offset - 1), height - 1);
            canvas.drawText(indexLabel, i + textX, textY, getTextPaint(index));

            canvas.restore();
            index++;
            i = offset;
        }
    }
}
