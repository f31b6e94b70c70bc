/*
 * Draws each series over the axes that AxisRenderer sets up. For each series it walks the category
 * indices, maps every present value to a point, joins consecutive present points when the series
 * is stroked, and afterwards marks all collected points when it is filled. Each series takes its
 * colour from the base class, and the line width scales with zoom.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Draws a line chart: each series a line through its points in the middle of their category
 * slots, with the points marked where the series is filled. A gap in the values breaks the line.
 */
public final class LineChartRenderer extends AxisRenderer {
    private final AreaChart model;

    public LineChartRenderer(AreaChart model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ArrayList series = model.getSeries();
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        // At zoom 1.5 the stroke is 3 pixels wide.
        linePaint.setStrokeWidth(2.0f * getZoom());
        for (int s = 0; s < series.size(); s++) {
            ChartSeries chartSeries = (ChartSeries) series.get(s);
            linePaint.setColor(getSeriesColor(s, chartSeries));
            // Holds only the present points, so markers appear beside a gap but never in it.
            ArrayList points = new ArrayList();
            PointF last = null;
            for (int i = 0; i < getSeriesCount(); i++) {
                Double value = (Double) chartSeries.getValues().get(Integer.valueOf(i));
                // A missing value resets last, so the next present point starts a new segment:
                // values at 0, 1 and 3 draw a line from 0 to 1 and none into 3.
                if (value == null) {
                    last = null;
                    continue;
                }
                PointF p = new PointF(categoryX(i), valueY(value.doubleValue()));
                if (last != null && chartSeries.isStroked()) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, linePaint);
                }
                points.add(p);
                last = p;
            }
            if (chartSeries.isFilled()) {
                // Markers are drawn after this series' lines, so they sit on top of them.
                drawPoints(canvas, points, linePaint);
            }
        }
    }
}
