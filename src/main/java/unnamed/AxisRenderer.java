/*
 * Draws a whole axis-based chart on an Android Canvas by handing each layer to helper renderers
 * that share this renderer's chart model and PlotLayout. draw paints the background and plot area
 * first. When asked, it then draws grid lines, tick marks, axis series and axis titles, followed
 * by the legend and the chart title. Last, it clips to the plot rectangle and calls onDraw for the
 * chart body. A secondary chart, if present, is converted into its own model and given its own
 * renderer with the same plot bounds, which draws into the same clipped canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import org.apache.poi.xssf.usermodel.XPOIChart;

public class AxisRenderer extends ChartRenderer {
    /**
     * Helpers built in the constructor, each with this renderer as its parent; draw calls them in
     * a fixed order.
     */
    private BackgroundRenderer mainRenderer;
    private LabelRenderer labelRenderer;
    private LegendRenderer legendRenderer;
    private PlotAreaRenderer plotAreaRenderer;
    private SeriesRenderer seriesRenderer;
    /**
     * Static, public and non-final, so a change affects every renderer; it starts at 4 from the
     * static initializer.
     */
    public static int defaultGap;

    static {
        defaultGap = 4;
    }

    /**
     * The superclass gets a PlotLayout built from the model and scale; the helpers are created
     * only after that.
     */
    public AxisRenderer(final ChartModel2 chartModel, final float scale) {
        super(new PlotLayout(chartModel, scale), chartModel, scale);
        this.mainRenderer = new BackgroundRenderer(this);
        this.plotAreaRenderer = new PlotAreaRenderer(this);
        this.seriesRenderer = new SeriesRenderer(this);
        this.legendRenderer = new LegendRenderer(this);
        this.labelRenderer = new LabelRenderer(this);
    }

    // Share (in percent) of the given series' value at the index in the sum of absolute values of all series.
    public double percentageOf(final ArrayList list, final ChartSeries chartSeries, final int index) {
        double percentage = 0.0;
        double total = 0.0;
        double value = 0.0;
        // The list is cast unchecked: every element must be a ChartSeries, and every series must
        // hold a value at index.
        for (final ChartSeries series : (ArrayList<ChartSeries>) list) {
            Double seriesValue = (Double) series.getValues().get(index);
            // A missing value counts as zero, both for the chosen series and for the total.
            if (seriesValue == null) {
                seriesValue = 0.0;
            }
            // Matching is by identity, so chartSeries must be one of the objects in list;
            // otherwise value stays 0 and the result is 0.
            if (chartSeries == series) {
                value = seriesValue;
            }
            // Only the total uses absolute values; the chosen value keeps its sign. Example:
            // values 30, -10 and 60 with the first chosen give 100 * 30 / 100 = 30; choosing the
            // second gives -10.
            total = Math.abs(seriesValue.doubleValue()) + total;
        }
        // When every value is zero or missing, the total is 0 and the method returns 0 instead of
        // dividing.
        if (total != 0.0) {
            percentage = 100.0 * value / total;
        }
        return percentage;
    }

    public void prepare() {
    }

    @Override
    protected final void initPaints(final float scale) {
    }

    protected void onDraw(final Canvas canvas) {
    }

    /**
     * Order matters because each layer paints over the earlier ones: background and plot fill
     * first, the clipped chart body last. With withAxes false, grid, ticks, axis series and axis
     * titles are skipped, but the legend and title are still drawn.
     */
    public final void draw(final Canvas canvas, final boolean withAxes) {
        this.mainRenderer.drawBackground(this.chart, canvas);
        this.plotAreaRenderer.drawPlotArea(this.chart.getMargins(), canvas);
        if (withAxes) {
            final PlotAreaRenderer plotAreaRenderer = this.plotAreaRenderer;
            // Grid lines and ticks need margins, the same condition under which drawPlotArea fills
            // the plot area.
            if (this.chart.getMargins() != null) {
                plotAreaRenderer.gridLineRenderer.drawVerticalLines(canvas);
                plotAreaRenderer.tickMarkRenderer.drawXTicks(canvas);
                plotAreaRenderer.gridLineRenderer.drawHorizontalLines(canvas);
                plotAreaRenderer.tickMarkRenderer.drawYTicks(canvas);
            }
            // A BarChart counts as horizontal unless it is a ColumnChartModel. The flag goes to
            // the series drawing and swaps which axis title is rotated.
            final boolean horizontal = (this.chart instanceof BarChart && !(this.chart instanceof ColumnChartModel));
            // A missing X axis is treated as enabled, so its series are still drawn.
            if ((this.plotLayout.chart.getXAxis() != null) ? this.plotLayout.chart.getXAxis().isEnabled() : true) {
                this.chart.getXAxis();
                this.seriesRenderer.drawXSeries(canvas, horizontal);
            }
            // Without a secondary chart only the primary Y axis is drawn, gated by isAutoRange.
            // With one, the primary and secondary Y axes are drawn separately, and the last
            // argument is true for the primary.
            if (this.chart.getSecondaryChart() == null) {
                if (this.plotLayout.isAutoRange()) {
                    this.chart.getYAxis();
                    this.seriesRenderer.drawYSeries(canvas, horizontal);
                }
            }
            else {
                if (this.plotLayout.isAutoRange()) {
                    this.seriesRenderer.drawAxisSeries(this.chart.getYAxis(), canvas, horizontal, true);
                }
                // As with the X axis, a missing secondary Y axis counts as enabled.
                if ((this.plotLayout.chart.getSecondaryYAxis() != null) ? this.plotLayout.chart.getSecondaryYAxis().isEnabled() : true) {
                    this.seriesRenderer.drawAxisSeries(this.chart.getSecondaryYAxis(), canvas, horizontal, false);
                }
            }
            // The X axis title depends on isGridShow and the Y axis title on isLabelShow. In a
            // horizontal chart the rotated and centered placements swap between the two axes.
            if (this.plotLayout.isGridShow()) {
                if (horizontal) {
                    this.labelRenderer.drawRotatedLabel(this.chart.getXAxis(), canvas);
                }
                else {
                    this.labelRenderer.drawCenteredLabel(this.chart.getXAxis(), canvas, this.plotLayout.scaleHeight);
                }
            }
            if (this.plotLayout.isLabelShow()) {
                if (horizontal) {
                    this.labelRenderer.drawCenteredLabel(this.chart.getYAxis(), canvas, this.plotLayout.scaleHeight);
                }
                else {
                    this.labelRenderer.drawRotatedLabel(this.chart.getYAxis(), canvas);
                }
            }
        }
        // Category, doughnut and line charts get entries named by category labels; every other
        // chart lists its series by name.
        if (this.plotLayout.chart.getLegend() != null) {
            final LegendRenderer legendRenderer = this.legendRenderer;
            final ChartModel2 chart = this.chart;
            if (chart instanceof CategoryChart || chart instanceof DoughnutChartModel || chart instanceof LineChart) {
                legendRenderer.drawLegendEntries(chart, canvas);
            }
            else {
                legendRenderer.drawLegendLabels(chart, canvas);
            }
        }
        if (this.plotLayout.isTitleShow()) {
            this.labelRenderer.drawLabel(this.chart.getTitle(), canvas);
        }
        // Plot bounds are truncated to whole pixels; Rect takes right and bottom, hence left +
        // width and top + height.
        final int left = (int)this.plotLayout.plotX;
        final int top = (int)this.plotLayout.plotY;
        final int width = (int)this.plotLayout.plotWidth;
        final int height = (int)this.plotLayout.plotHeight;
        // This save is matched by the restore at the end, so the clip applies only to onDraw and
        // the secondary chart, not to the axes, legend and title already drawn.
        canvas.save();
        // Radar chart renderers are not clipped to the plot rectangle.
        if (!(this instanceof RadarChartRenderer)) {
            canvas.clipRect(new Rect(left, top, width + left, height + top));
        }
        this.onDraw(canvas);
        if (this.chart.getSecondaryChart() != null) {
            ChartModel2 secondary;
            // XPOIChart models are converted through PoiChartFactory and linked back with
            // setPrimaryChart. Any other model is cast to ChartWrapper, converted through
            // ChartFactory and linked through parentChart. Both branches call prepareCopy and
            // ensureLoaded before converting.
            if (this.chart instanceof XPOIChart) {
                ((XPOIChart)this.chart).prepareCopy();
                PoiChartFactory.ensureLoaded();
                secondary = PoiChartFactory.convert(this.chart.getSecondaryChart(), this.chart.getStyle());
                ((XPOIChart)secondary).setPrimaryChart((XPOIChart)this.chart);
            }
            else {
                ((ChartWrapper)this.chart).prepareCopy();
                ChartFactory.ensureLoaded();
                secondary = ChartFactory.convert(this.chart.getSecondaryChart(), this.chart.getStyle());
                ((ChartWrapper)secondary).parentChart = (ChartWrapper)this.chart;
            }
            if (secondary != null) {
                // The secondary renderer takes this plot's bounds so both charts share one plot
                // rectangle, and its renderers field is set to this chart's series count before
                // its onDraw runs on the same canvas.
                final AxisRenderer renderer = ChartPictureFactory.createRenderer(secondary, this.scale);
                if (renderer != null) {
                    renderer.getPlotLayout().setPlotBounds(this.getPlotLayout().plotX, this.getPlotLayout().plotY, this.getPlotLayout().plotWidth, this.getPlotLayout().plotHeight);
                    renderer.renderers = this.getSeriesCount();
                    renderer.onDraw(canvas);
                }
            }
        }
        canvas.restore();
    }
}
