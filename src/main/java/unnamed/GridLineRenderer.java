/*
 * Draws the grid lines of the plot area from positions already held in the shared PlotLayout:
 * vertical lines at tickPositions and horizontal lines at xPositions. For each direction, if the
 * axis those lines belong to is missing or hidden, one edge line is drawn instead of the grid.
 * Both methods use the inherited paint.
 */
package unnamed;

import android.graphics.Canvas;

public final class GridLineRenderer extends ChartRenderer {
    public GridLineRenderer(final ChartRenderer chartRenderer) {
        super(chartRenderer);
    }

    @Override
    protected final void initPaints(final float scale) {
    }

    /**
     * Vertical lines belong to the X axis, or to the Y axis for a horizontal bar chart (a BarChart
     * that is not a ColumnChartModel). If that axis is null or not visible, control breaks out of
     * the labelled block and draws one line at the plot's left edge.
     */
    public final void drawVerticalLines(final Canvas canvas) {
        boolean horizontal;
        if (this.chart instanceof BarChart && !(this.chart instanceof ColumnChartModel)) {
            horizontal = true;
        }
        else {
            horizontal = false;
        }
        singleLine: {
            if (horizontal || this.chart.getXAxis() == null || !this.chart.getXAxis().isVisible()) {
                if (!horizontal || this.chart.getYAxis() == null || !this.chart.getYAxis().isVisible()) {
                    break singleLine;
                }
            }
            final float[] tickPositions = this.plotLayout.tickPositions;
            final float plotY = this.plotLayout.plotY;
            if (tickPositions != null) {
                for (int length = tickPositions.length, i = 0; i < length; ++i) {
                    final float position = tickPositions[i];
                    // Each line runs from plotY down by bottomHeight; a null tickPositions draws
                    // nothing and still skips the edge line.
                    canvas.drawLine(position, plotY, position, plotY + this.plotLayout.bottomHeight, this.paint);
                }
            }
            return;
        }
        final float plotX = this.plotLayout.plotX;
        final float plotY = this.plotLayout.plotY;
        canvas.drawLine(plotX, plotY, plotX, plotY + this.plotLayout.bottomHeight, this.paint);
    }

    /**
     * Mirrors drawVerticalLines with the axes swapped. Lines span the full plotWidth at each
     * xPositions entry.
     */
    public final void drawHorizontalLines(final Canvas canvas) {
        boolean horizontal;
        if (this.chart instanceof BarChart && !(this.chart instanceof ColumnChartModel)) {
            horizontal = true;
        }
        else {
            horizontal = false;
        }
        singleLine: {
            if (horizontal || this.chart.getYAxis() == null || !this.chart.getYAxis().isVisible()) {
                if (!horizontal || this.chart.getXAxis() == null || !this.chart.getXAxis().isVisible()) {
                    break singleLine;
                }
            }
            final float[] xPositions = this.plotLayout.xPositions;
            final float plotX = this.plotLayout.plotX;
            if (xPositions != null) {
                for (int length = xPositions.length, i = 0; i < length; ++i) {
                    final float position = xPositions[i];
                    canvas.drawLine(plotX, position, plotX + this.plotLayout.plotWidth, position, this.paint);
                }
            }
            return;
        }
        // Fallback: a single line along bottomEdge across the plot width.
        final float plotX = this.plotLayout.plotX;
        final float right = this.plotLayout.plotX + this.plotLayout.plotWidth;
        final float bottomEdge = this.plotLayout.bottomEdge;
        canvas.drawLine(plotX, bottomEdge, right, bottomEdge, this.paint);
    }
}
