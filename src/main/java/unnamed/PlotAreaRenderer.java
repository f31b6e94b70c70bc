/*
 * Fills the plot rectangle from PlotLayout with a solid color and owns the grid line and tick mark
 * renderers, which AxisRenderer reaches through the package-visible fields. Both helpers are built
 * with this renderer as parent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class PlotAreaRenderer extends ChartRenderer {
    private Paint areaPaint;
    GridLineRenderer gridLineRenderer;
    TickMarkRenderer tickMarkRenderer;

    public PlotAreaRenderer(final ChartRenderer chartRenderer) {
        super(chartRenderer);
        this.gridLineRenderer = new GridLineRenderer(this);
        this.tickMarkRenderer = new TickMarkRenderer(this);
    }

    @Override
    protected final void initPaints(final float scale) {
        (this.areaPaint = new Paint()).setColor(ChartColors.getPlotAreaColor());
        this.areaPaint.setAntiAlias(false);
        this.areaPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Nothing is drawn when margins are null. A fill with RGB values (at least three entries)
     * replaces the color on areaPaint, and that color stays for later calls, so a later chart
     * without a fill reuses it.
     */
    protected final void drawPlotArea(final ChartMargins chartMargins, final Canvas canvas) {
        if (chartMargins != null) {
            final float plotX = this.plotLayout.plotX;
            final float plotY = this.plotLayout.plotY;
            final float plotWidth = this.plotLayout.plotWidth;
            final float plotHeight = this.plotLayout.plotHeight;
            final ChartFill fill = chartMargins.getFill();
            if (fill != null) {
                final int[] rgb = fill.getRgb();
                if (rgb != null) {
                    this.areaPaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
                }
            }
            canvas.drawRect(plotX, plotY, plotX + plotWidth, plotHeight + plotY, this.areaPaint);
        }
    }
}
