/*
 * Contract between chart data and its renderers: getters for size, layout, axes, series and linked
 * secondary charts, plus setters that anchor the chart to sheet cells. Apart from the anchors,
 * width and height are the only values that can be set; everything else is only read. A secondary
 * chart is itself a ChartModel2, so renderers handle it the same way as the primary.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A chart as its renderers read it: its size, the plot area within it, title, legend, axes and
 * series. The kind of chart is told by the interfaces a model also implements (ColumnChartModel,
 * BarChart, AreaChart for lines, AreaChartModel, PieChart, ScatterChartModel, CategoryChart for
 * radar, DoughnutChartModel).
 */
public interface ChartModel2 {
    /** Width and height of the whole chart, in pixels at zoom 1. */
    int getWidth();

    int getHeight();

    void setWidth(int width);

    void setHeight(int height);

    /** The plot area, as fractions of the chart's size (0 picks the default place). */
    ChartMargins getMargins();

    ChartText getTitle();

    /** The legend, or null when the chart has none. */
    ChartElement getLegend();

    /** The element whose manual layout places the legend area, or null. */
    ChartElement getLayoutElement();

    ChartAxis getXAxis();

    ChartAxis getYAxis();

    ChartAxis getSecondaryYAxis();

    /** The axis the values are read against (the Y axis, or the X axis of horizontal bars). */
    ChartAxis getValueAxis();

    ChartAxis getSecondaryAxis();

    /** The category axis whose grid lines and title are shown, or null. */
    ChartAxis getGridLines();

    /** The series (ChartSeries), in drawing order. */
    ArrayList getSeries();

    /** A chart drawn over this one against the secondary axis, or null. */
    ChartModel2 getSecondaryChart();

    /** The chart whose values set the secondary axis labels, or null. */
    ChartModel2 getZoneData();

    /** The chart style (1 to 48), which picks the series colours. */
    int getStyle();

    /** Whether the plot is pushed right by the legend's room. */
    boolean isOffset();

    // ---- where the chart stands on its sheet (sheet-fx: ChartSeriesController): its top left
    // ("from") and bottom right ("to") corners, each a cell and an offset in pixels ----

    void setFromColumn(int column);

    /**
     * ChartLayer adds each offset to its cell's edge and then subtracts the scroll, so an offset
     * larger than the cell reaches into later cells.
     */
    void setFromRow(int row);

    void setFromOffsetX(int offset);

    void setFromOffsetY(int offset);

    /**
     * ChartLayer uses the to corner as the bottom right of the drawn rectangle and the from corner
     * as its top left.
     */
    void setToColumn(int column);

    void setToRow(int row);

    void setToOffsetX(int offset);

    void setToOffsetY(int offset);
}
