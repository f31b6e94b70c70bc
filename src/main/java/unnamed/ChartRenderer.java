/*
 * Base class for the pieces of a chart drawing. A subclass is built either from a PlotLayout, the
 * chart and a zoom, or from another renderer whose layout, chart and zoom it reuses. The base maps
 * values and category indices to canvas coordinates through the layout, and works out stack sums,
 * data labels and series colours. It also draws labels and point markers. The nested classes hold
 * the plot dimensions, shared text measuring and the colour palette.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A part of a chart's drawing. Each one has the chart model, the plot layout worked out for it, the
 * zoom and a line paint; the helper renderers (background, plot area, grid, ticks, axis labels,
 * legend) are made from the chart renderer they serve and share its layout.
 */
public abstract class ChartRenderer {
    /** Measures text the way the chart draws it. */
    public static final TextMeasurer textMeasurer = new TextMeasurer();
    /** The legend's frame. */
    protected static final Paint outlinePaint = new Paint();

    static {
        // Set up once when the class loads and shared by every renderer, so changing it changes
        // every legend frame.
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    protected final PlotLayout plotLayout;
    protected final ChartModel2 chart;
    protected final float scale;
    /**
     * Starts as a stroke in the grid colour; subclasses may change it in initPaints.
     */
    protected final Paint paint = new Paint();
    /**
     * The number of category slots, when another renderer sets it (a secondary chart takes the
     * primary's); 0 takes the chart's own.
     */
    public int renderers;

    protected ChartRenderer(PlotLayout plotLayout, ChartModel2 chart, float scale) {
        this.plotLayout = plotLayout;
        this.chart = chart;
        this.scale = scale;
        paint.setColor(ChartColors.getGridColor());
        paint.setStyle(Paint.Style.STROKE);
        // initPaints runs inside the base constructor, before the subclass's field initializers,
        // so it must not rely on the subclass's own fields.
        initPaints(scale);
    }

    protected ChartRenderer(ChartRenderer owner) {
        // A helper renderer shares the owner's layout object itself, so later layout changes show
        // in both.
        this(owner.plotLayout, owner.chart, owner.scale);
    }

    protected abstract void initPaints(float scale);

    public final PlotLayout getPlotLayout() {
        return plotLayout;
    }

    public final float getZoom() {
        return scale;
    }

    /** The number of category slots across the plot. */
    public final int getSeriesCount() {
        // Example: with renderers 0 and 5 categories this gives 5; with renderers 3 it gives 3,
        // whatever the layout says.
        return renderers != 0 ? renderers : plotLayout.getCategoryCount();
    }

    /** The largest number of categories any series names (at least 1). */
    public final int getPointCount() {
        return plotLayout.getMaxPointCount();
    }

    /** The plot rectangle and the value axis bounds. */
    public final Dimensions getDimensions() {
        // Builds a new snapshot on each call from the layout's current fields.
        return new Dimensions(plotLayout.plotX, plotLayout.plotY, plotLayout.plotWidth, plotLayout.plotHeight, plotLayout.minBound,
                plotLayout.maxBound);
    }

    /** The height on the canvas of a value, on the value axis' bounds. */
    protected final float valueY(double value) {
        Dimensions d = getDimensions();
        double span = d.maxValue - d.minValue;
        // A zero span puts every value on the plot's bottom edge rather than dividing by zero.
        // Example: bounds 0 to 100, top 10 and height 200 place value 25 at 10 + 200 - 50 = 160.
        double share = span == 0 ? 0 : (value - d.minValue) / span;
        return (float) (d.top + d.height - share * d.height);
    }

    /** The middle of a category's slot across the plot. */
    protected final float categoryX(int index) {
        Dimensions d = getDimensions();
        // The slots split the width evenly, and Math.max keeps a count of zero from dividing by
        // zero. Example: left 0, width 300 and 3 slots put index 1 at 150.
        return d.left + (index + 0.5f) * d.width / Math.max(1, getSeriesCount());
    }

    /** Clears what a renderer keeps between draws. */
    public void onRefresh() {
    }

    /**
     * The data labels of a series, one per point (an empty one where the point has no value), or
     * null when the chart shows no data labels.
     */
    public final ArrayList getLabels(ChartSeries series) {
        // Only BarChart models carry label settings, so every other kind of chart gets null.
        if (!(chart instanceof BarChart) || ((BarChart) chart).getLabelSettings() == null) {
            return null;
        }
        DecimalFormat format = new DecimalFormat("0.##");
        ArrayList labels = new ArrayList();
        Map values = series.getValues();
        // Loops over the category slots, not over the series' own entries. Values are keyed by
        // Integer index and must be Doubles.
        for (int i = 0; i < getSeriesCount(); i++) {
            Object value = values.get(Integer.valueOf(i));
            labels.add(value == null ? "" : format.format(((Double) value).doubleValue()));
        }
        return labels;
    }

    public final int getSeriesColor(int index, ChartSeries series) {
        return getSeriesColor(index, series, false);
    }

    /**
     * The colour of a series: the palette of the chart's style, in turn. A fill is drawn a shade
     * lighter than a line when the style is a light one (above 40).
     */
    public final int getSeriesColor(int index, ChartSeries series, boolean fill) {
        int color = ChartColors.getSeriesColor(index);
        if (fill && chart.getStyle() > 40) {
            // Halves each channel's distance to 255. For example, a red channel of 79 becomes
            // (79+255)/2 = 167.
            color = Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
        }
        return color;
    }

    /** The sum of the positive values at a category of all series (the top of a stack). */
    public final double getMax(int index) {
        return stackSum(index, true);
    }

    /** The sum of the negative values at a category of all series (the bottom of a stack). */
    public final double getMin(int index) {
        return stackSum(index, false);
    }

    private double stackSum(int index, boolean positive) {
        double sum = 0;
        for (Iterator it = chart.getSeries().iterator(); it.hasNext();) {
            Double value = (Double) ((ChartSeries) it.next()).getValues().get(Integer.valueOf(index));
            // Zero falls on the negative side, where it adds nothing, and missing values are
            // skipped.
            if (value != null && (value.doubleValue() > 0) == positive) {
                sum += value.doubleValue();
            }
        }
        return sum;
    }

    /**
     * Draws a data label at a point: 1 centres it above the point, 21 puts it right of the point,
     * centred on it; any other place centres it on the point.
     */
    public final void drawLabel(Canvas canvas, PointF point, String text, int place) {
        // Makes a new paint on each call, with a text size of 8 at zoom 1, scaled by the zoom.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(8.0f * scale);
        float width = textPaint.measureText(text);
        float x = point.x - width / 2;
        // By default the baseline sits half the text size below the point, which roughly centres
        // the glyphs on it vertically.
        float y = point.y + textPaint.getTextSize() / 2;
        if (place == 1) {
            y = point.y - textPaint.getTextSize() / 4;
        } else if (place == 21) {
            x = point.x + textPaint.getTextSize() / 4;
        }
        canvas.drawText(text, x, y, textPaint);
    }

    /** Marks points with small squares in a paint's colour. */
    public final void drawPoints(Canvas canvas, ArrayList points, Paint pointPaint) {
        // The squares are 5 pixels wide at zoom 1.
        float half = 2.5f * scale;
        Paint.Style style = pointPaint.getStyle();
        pointPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.size(); i++) {
            PointF p = (PointF) points.get(i);
            canvas.drawRect(p.x - half, p.y - half, p.x + half, p.y + half, pointPaint);
        }
        // Restores the paint's style so callers can go on stroking with it.
        pointPaint.setStyle(style);
    }

    /** The plot rectangle and the bounds of the value axis it shows. */
    public static final class Dimensions {
        public final float left;
        public final float top;
        public final float width;
        public final float height;
        public final double minValue;
        public final double maxValue;

        Dimensions(float left, float top, float width, float height, double minValue, double maxValue) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    /** The width of a text at a size, in whole pixels. */
    public static final class TextMeasurer {
        private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public final synchronized int measure(String text, float textSize) {
            // Synchronized because the static field shares one measuring paint among all callers.
            // The ceil rounds a width of 10.2 pixels up to 11.
            measurePaint.setTextSize(textSize);
            return (int) Math.ceil(measurePaint.measureText(text));
        }
    }

    /** The colours of chart parts, and the series palette. */
    public static final class ChartColors {
        /**
         * Six base colours that getSeriesColor cycles through.
         */
        private static final int[] SERIES = {0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646};

        public static int getPlotAreaColor() {
            return Color.WHITE;
        }

        public static int getGridColor() {
            return 0xFF868686;
        }

        public static int getFillColor() {
            return Color.WHITE;
        }

        /** The colour of the series at an index; past the palette, each round is darker. */
        public static int getSeriesColor(int index) {
            // Example: index 8 takes SERIES[2] and darkens it once, each channel to three
            // quarters; index 13 darkens SERIES[1] twice.
            int color = SERIES[index % SERIES.length];
            int round = index / SERIES.length;
            for (int i = 0; i < round; i++) {
                color = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
            }
            return color;
        }
    }
}
