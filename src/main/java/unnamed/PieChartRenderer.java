/*
 * Draws a pie of the first series inside the plot area given by getDimensions. onDraw fits the
 * largest circle into that area, and drawRing turns each value into a wedge. drawRing is static
 * and takes the renderer whose colours it uses, so any ChartRenderer can draw a ring of a series
 * into an oval of its own.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.Map;

/**
 * Draws a pie chart: the first series' values as slices of a circle in the plot, clockwise from
 * the top, each in the colour of its point. Values below zero count as their size.
 */
public final class PieChartRenderer extends AxisRenderer {
    private final PieChart model;

    public PieChartRenderer(PieChart model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // With no series there is nothing to draw, and get(0) would fail.
        if (model.getSeries().isEmpty()) {
            return;
        }
        ChartSeries series = (ChartSeries) model.getSeries().get(0);
        Dimensions d = getDimensions();
        // The smaller side sets the radius, so the pie stays round: a 200 by 100 plot gives radius
        // 50, centred in the plot.
        float radius = Math.min(d.width, d.height) / 2;
        RectF oval = new RectF(d.left + d.width / 2 - radius, d.top + d.height / 2 - radius, d.left + d.width / 2 + radius,
                d.top + d.height / 2 + radius);
        drawRing(canvas, series, oval, this);
    }

    /** Draws a series' values as slices of an oval, and returns their total. */
    static double drawRing(Canvas canvas, ChartSeries series, RectF oval, ChartRenderer renderer) {
        Map values = series.getValues();
        double total = 0;
        for (Iterator it = values.values().iterator(); it.hasNext();) {
            // Absolute values make a negative value a slice of its own size: 1 and -3 give a total
            // of 4.
            total += Math.abs(((Double) it.next()).doubleValue());
        }
        // A zero total would divide by zero further down, so nothing is drawn and 0 is returned.
        if (total == 0) {
            return 0;
        }
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        // Android angles start at three o'clock and grow clockwise, so -90 starts the first slice
        // at the top.
        float angle = -90;
        for (int i = 0; i < series.getPointCount(); i++) {
            Double value = (Double) values.get(Integer.valueOf(i));
            if (value == null) {
                continue;
            }
            // Each slice's sweep is its share of 360: 1 and -3 out of a total of 4 sweep 90 and
            // 270 degrees.
            float sweep = (float) (360 * Math.abs(value.doubleValue()) / total);
            fill.setColor(renderer.getSeriesColor(i, series, false));
            canvas.drawArc(oval, angle, sweep, true, fill);
            angle += sweep;
        }
        return total;
    }
}
