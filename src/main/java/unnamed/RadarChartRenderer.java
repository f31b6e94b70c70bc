/*
 * Draws a radar chart inside the plot area. One spoke per index is drawn from the centre, the
 * first pointing up and the rest going clockwise at even angles. Each series then becomes a closed
 * stroked path whose point on each spoke lies at the value's share of the axis span.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * Draws a radar chart: one spoke per category from the plot's middle, the first pointing up, and
 * each series a closed line over the spokes at its values' distances (the value axis' top at the
 * spoke's end).
 */
public final class RadarChartRenderer extends AxisRenderer {
    private final CategoryChart model;

    public RadarChartRenderer(CategoryChart model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Dimensions d = getDimensions();
        // The number of spokes, and of points on each series path, comes from getSeriesCount.
        int count = getSeriesCount();
        float cx = d.left + d.width / 2;
        float cy = d.top + d.height / 2;
        // The smaller side sets the radius, so the spokes fit in the plot.
        float radius = Math.min(d.width, d.height) / 2;
        double span = d.maxValue - d.minValue;
        for (int i = 0; i < count; i++) {
            double a = angle(i, count);
            // Spokes are drawn with the renderer's shared paint; the series lines use a paint of
            // their own.
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(a)), (float) (cy + radius * Math.sin(a)), paint);
        }
        ArrayList series = model.getSeries();
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with the zoom: 2 at zoom 1, 3 at zoom 1.5.
        linePaint.setStrokeWidth(2.0f * getZoom());
        for (int s = 0; s < series.size(); s++) {
            ChartSeries chartSeries = (ChartSeries) series.get(s);
            linePaint.setColor(getSeriesColor(s, chartSeries));
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Double value = (Double) chartSeries.getValues().get(Integer.valueOf(i));
                // The share runs from minValue to maxValue: with min 0 and max 10, a value of 5
                // lands halfway along its spoke. A missing value, or a zero span, puts the point
                // at the centre.
                double share = value == null || span == 0 ? 0 : (value.doubleValue() - d.minValue) / span;
                float x = (float) (cx + radius * share * Math.cos(angle(i, count)));
                float y = (float) (cy + radius * share * Math.sin(angle(i, count)));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Closing the path joins the last point back to the first, which makes the ring.
            path.close();
            canvas.drawPath(path, linePaint);
        }
    }

    private static double angle(int index, int count) {
        // On the canvas y grows downward, so -pi/2 points up. With 4 spokes, index 1 lies at 0
        // (right) and index 2 at pi/2 (down). max(1, count) avoids dividing by zero.
        return -Math.PI / 2 + 2 * Math.PI * index / Math.max(1, count);
    }
}
