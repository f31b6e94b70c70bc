/*
 * Draws each series as a ring of slices centred in the plot area, outermost first. After each ring
 * it paints a white disc over that ring's inner part, and the next smaller ring is then drawn on
 * top of the disc.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Draws a doughnut chart: each series a ring of slices, the first one outermost, around an empty
 * middle.
 */
public final class DoughnutChartRenderer extends AxisRenderer {
    private final DoughnutChartModel model;

    public DoughnutChartRenderer(DoughnutChartModel model, float zoom) {
        super(model, zoom);
        this.model = model;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ArrayList series = model.getSeries();
        Dimensions d = getDimensions();
        float cx = d.left + d.width / 2;
        float cy = d.top + d.height / 2;
        // Half the smaller side, so the rings fit inside the area. For example, width 400 and
        // height 300 give radius 150.
        float radius = Math.min(d.width, d.height) / 2;
        // the middle half of the radius stays empty; the rings share the rest. A pie (drawn as
        // doughnuts are, without axes, its legend naming the slices) has no empty middle.
        float ring = series.isEmpty() ? 0 : (model instanceof DoughnutChart ? radius / 2 : radius) / series.size();
        // The white disc hides the inner part of the slices drawRing has just painted, leaving
        // only a band of width ring.
        Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        hole.setColor(Color.WHITE);
        for (int s = 0; s < series.size(); s++) {
            // Ring s has outer radius radius - s * ring. For a DoughnutChart with radius 150 and 3
            // series, ring is 25, so the outer radii are 150, 125 and 100, and the last disc
            // (radius 75) leaves the middle empty. Otherwise the last disc has radius 0.
            float r = radius - s * ring;
            PieChartRenderer.drawRing(canvas, (ChartSeries) series.get(s), new RectF(cx - r, cy - r, cx + r, cy + r), this);
            // The disc must come after this ring's drawRing and before the next ring, or it would
            // hide the wrong slices.
            canvas.drawCircle(cx, cy, r - ring, hole);
        }
    }
}
