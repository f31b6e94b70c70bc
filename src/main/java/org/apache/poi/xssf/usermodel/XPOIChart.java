/*
 * Chart types for .xlsx workbooks built on ChartWrapper. The outer class adds a stored renderer
 * id, a way to link a secondary chart to a primary one, and fixed answers for labels, gap width
 * and overlap. Each nested class fixes the chart kind by its class and the interfaces it
 * implements, and only passes the size on. A caller picks the kind by which nested class it
 * constructs.
 */
package org.apache.poi.xssf.usermodel;

import unnamed.AreaChart;
import unnamed.AreaChartModel;
import unnamed.BarChart;
import unnamed.CategoryChart;
import unnamed.ChartText;
import unnamed.ChartWrapper;
import unnamed.ColumnChartModel;
import unnamed.DoughnutChart;
import unnamed.DoughnutChartModel;
import unnamed.LineChart;
import unnamed.PercentChart;
import unnamed.ScatterChartModel;

/**
 * A chart of an .xlsx workbook. Its kind is the nested class it is made as (Column, Bar, Line,
 * Area, Pie, Scatter, Radar, Doughnut). A chart keeps the id of the renderer that draws it, so the
 * same renderer (and its labels) serves it from one draw to the next.
 */
public class XPOIChart extends ChartWrapper {
    /**
     * Starts at 0, which getRendererId reports as no renderer kept yet.
     */
    private int rendererId;

    protected XPOIChart(int width, int height) {
        super(width, height);
    }

    /** The id of the renderer kept for this chart, 0 when none is kept yet. */
    public final int getRendererId() {
        return rendererId;
    }

    public final void setRendererId(int id) {
        rendererId = id;
    }

    /** Makes this chart the secondary chart of a primary one. */
    public final void setPrimaryChart(XPOIChart primary) {
        // Writes the parentChart field inherited from ChartWrapper. The primary chart itself is
        // not changed.
        parentChart = primary;
    }

    /** The data labels' settings: these charts show no data labels. */
    public ChartText getLabelSettings() {
        return null;
    }

    /**
     * A fixed value, the same for every chart kind.
     */
    public int getGapWidth() {
        return 150;
    }

    public float getOverlap() {
        // Reads the stacked flag inherited from ChartWrapper: 100 when stacked, 0 otherwise.
        return stacked ? 100 : 0;
    }

    public static class Column extends XPOIChart implements ColumnChartModel, PercentChart {
        public Column(int width, int height) {
            super(width, height);
        }
    }

    public static class Bar extends XPOIChart implements BarChart, PercentChart {
        public Bar(int width, int height) {
            super(width, height);
        }
    }

    public static class Line extends XPOIChart implements AreaChart, PercentChart {
        public Line(int width, int height) {
            super(width, height);
        }
    }

    public static class Area extends XPOIChart implements AreaChartModel, PercentChart {
        public Area(int width, int height) {
            super(width, height);
        }
    }

    public static class Pie extends XPOIChart implements DoughnutChartModel {
        public Pie(int width, int height) {
            super(width, height);
        }
    }

    public static class Scatter extends XPOIChart implements ScatterChartModel {
        public Scatter(int width, int height) {
            super(width, height);
        }
    }

    public static class Radar extends XPOIChart implements CategoryChart, LineChart {
        public Radar(int width, int height) {
            super(width, height);
        }
    }

    public static class Doughnut extends XPOIChart implements DoughnutChartModel, DoughnutChart, LineChart {
        public Doughnut(int width, int height) {
            super(width, height);
        }
    }
}
