/*
 * Works through the series in turn. For each it sets the shared paint to the series colour, builds
 * a point for every index that has a value (x from categoryX, y from valueY) and hands the list to
 * drawPoints.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Draws a scatter chart: the points of each series at their category and value, marked in the
 * series' colour.
 */
public final class ScatterChartRenderer extends AxisRenderer {
    private final ScatterChartModel model;

    public ScatterChartRenderer(ScatterChartModel model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ArrayList series = model.getSeries();
        // One anti-aliased paint serves all series; only its colour changes between them.
        Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int s = 0; s < series.size(); s++) {
            ChartSeries chartSeries = (ChartSeries) series.get(s);
            pointPaint.setColor(getSeriesColor(s, chartSeries));
            ArrayList points = new ArrayList();
            for (int i = 0; i < getSeriesCount(); i++) {
                Double value = (Double) chartSeries.getValues().get(Integer.valueOf(i));
                // Values are looked up by Integer index; an index with no entry gets no point.
                if (value != null) {
                    points.add(new PointF(categoryX(i), valueY(value.doubleValue())));
                }
            }
            drawPoints(canvas, points, pointPaint);
        }
    }
}
