/*
 * Fills one closed polygon per series, running along the series values from left to right and then
 * back along the baseline from right to left. For a stacked percent chart, each series' tops
 * become the next series' baseline, so the layers pile up. Otherwise every area starts at the zero
 * line.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * Draws an area chart: each series fills the area between its line and the zero line (or, when
 * stacked, the series below it), the categories at the ticks.
 */
public final class AreaChartRenderer extends AxisRenderer {
    private final AreaChartModel model;

    public AreaChartRenderer(AreaChartModel model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ArrayList series = model.getSeries();
        int count = getSeriesCount();
        boolean stacked = model instanceof PercentChart && ((PercentChart) model).isStacked();
        double[] base = new double[count];
        Dimensions d = getDimensions();
        // Points are spaced evenly across the plot width; with a single point the step is 0, so
        // the whole area collapses onto the left edge.
        float step = count > 1 ? d.width / (count - 1) : 0;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        for (int s = 0; s < series.size(); s++) {
            ChartSeries chartSeries = (ChartSeries) series.get(s);
            fill.setColor(getSeriesColor(s, chartSeries, true));
            double[] top = new double[count];
            for (int i = 0; i < count; i++) {
                // Values are looked up by Integer index, and a missing index counts as 0.
                Double value = (Double) chartSeries.getValues().get(Integer.valueOf(i));
                top[i] = (stacked ? base[i] : 0) + (value == null ? 0 : value.doubleValue());
            }
            Path path = new Path();
            path.moveTo(d.left, valueY(stacked ? base[0] : 0));
            for (int i = 0; i < count; i++) {
                path.lineTo(d.left + i * step, valueY(top[i]));
            }
            for (int i = count - 1; i >= 0; i--) {
                path.lineTo(d.left + i * step, valueY(stacked ? base[i] : 0));
            }
            path.close();
            canvas.drawPath(path, fill);
            if (stacked) {
                // The top array is not used again after this, so it becomes the next base without
                // being copied.
                base = top;
            }
        }
    }
}
