/*
 * Draws short tick marks just outside the plot edges at positions held in PlotLayout, each
 * fontSize long.
 */
package unnamed;

import android.graphics.Canvas;

public final class TickMarkRenderer extends ChartRenderer {
    public TickMarkRenderer(final ChartRenderer chartRenderer) {
        super(chartRenderer);
    }

    @Override
    protected final void initPaints(final float scale) {
    }

    /**
     * X ticks hang below bottomEdge at each tickPositions entry, the same positions as the
     * vertical grid lines.
     */
    public final void drawXTicks(final Canvas canvas) {
        final float[] tickPositions = this.plotLayout.tickPositions;
        final float bottomEdge = this.plotLayout.bottomEdge;
        if (tickPositions != null) {
            for (int length = tickPositions.length, i = 0; i < length; ++i) {
                final float position = tickPositions[i];
                canvas.drawLine(position, bottomEdge, position, bottomEdge + this.plotLayout.fontSize, this.paint);
            }
        }
    }

    /**
     * Y ticks extend left of plotX at each xPositions entry, matching the horizontal grid lines; a
     * null array draws nothing.
     */
    public final void drawYTicks(final Canvas canvas) {
        final float[] xPositions = this.plotLayout.xPositions;
        final float plotX = this.plotLayout.plotX;
        if (xPositions != null) {
            for (int length = xPositions.length, i = 0; i < length; ++i) {
                final float position = xPositions[i];
                canvas.drawLine(plotX - this.plotLayout.fontSize, position, plotX, position, this.paint);
            }
        }
    }
}
