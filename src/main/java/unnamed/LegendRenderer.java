/*
 * Draws a chart legend inside the rectangle areaX, areaY, areaWidth, areaHeight from the shared
 * PlotLayout: a fill, an optional outline, then a marker and a text for each entry.
 * drawLegendLabels lists every series of the chart and its secondary chart, drawing names first
 * and then calling drawLegendSeries for the markers. drawLegendEntries lists getSeriesCount
 * entries named by categoryLabels, drawing markers first and then labels. Entries go in one column
 * or in a grid whose column count comes from columns. Marker and text positions are computed
 * separately with matching formulas, so a change to one needs the same change to the other.
 * initPaints must run first.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

import org.apache.poi.xssf.usermodel.chart.XPOIChartLegend;

public final class LegendRenderer extends ChartRenderer
{
    /**
     * Created in initPaints: textPaint draws names, borderPaint is recolored for each marker or
     * line, fillPaint paints the legend background.
     */
    private TextPaint textPaint;
    private Paint borderPaint;
    private Paint fillPaint;
    private ChartRenderer owner;
    
    public LegendRenderer(final ChartRenderer chartRenderer) {
        super(chartRenderer);
        this.owner = chartRenderer;
    }

    // Number of legend entries that fit side by side in the given width.
    private int columns(final ChartModel2 chartModel, final float width) {
        int widest;
        // Series-based charts measure the non-empty names across primary and secondary series.
        // Category, doughnut and line charts measure the first getSeriesCount category labels,
        // using an empty string past the end of categoryLabels.
        if (!(chartModel instanceof CategoryChart) && !(chartModel instanceof DoughnutChartModel) && !(chartModel instanceof LineChart)) {
            final ArrayList<ChartSeries> series = chartModel.getSeries();
            ArrayList<ChartSeries> secondarySeries = null;
            final ChartModel2 secondaryChart = chartModel.getSecondaryChart();
            if (secondaryChart != null) {
                secondarySeries = secondaryChart.getSeries();
            }
            final ArrayList<ChartSeries> allSeries = new ArrayList<ChartSeries>();
            allSeries.addAll(series);
            if (secondarySeries != null) {
                allSeries.addAll(secondarySeries);
            }
            final int size = allSeries.size();
            // Starting at 1 keeps the division at the end from dividing by zero when every text is
            // empty.
            widest = 1;
            for (int i = 0; i < size; ++i) {
                String name;
                if (chartModel instanceof PercentChart && ((PercentChart)chartModel).isReversed()) {
                    name = allSeries.get(size - i - 1).getName();
                }
                else {
                    name = allSeries.get(i).getName();
                }
                // Names must be non-null; empty names are not measured.
                if (name.length() > 0) {
                    final int measure = LegendRenderer.textMeasurer.measure(name, this.textPaint.getTextSize());
                    if (widest < measure) {
                        widest = measure;
                    }
                }
            }
        }
        else {
            final String[] labels = this.plotLayout.categoryLabels;
            final int seriesCount = this.getSeriesCount();
            widest = 1;
            for (int j = 0; j < seriesCount; ++j) {
                String label = "";
                if (labels != null && j < labels.length) {
                    label = labels[j];
                }
                final int measure = LegendRenderer.textMeasurer.measure(label, this.textPaint.getTextSize());
                if (widest < measure) {
                    widest = measure;
                }
            }
        }
        // Each entry is given 1.5 times the widest text. Example: a width of 300 and a widest text
        // of 40 give 300 / 60 = 5 columns. The result is at least 1, even when the widest text is
        // wider than two thirds of the width.
        return Math.max(1, (int)(width / (widest * 1.5)));
    }
    
    /**
     * Draws a horizontal line of the given length from (x, y) in the series color. The stroke
     * width of 2 stays set on borderPaint for later draws.
     */
    private void drawLegendLine(final float x, final float y, final float length, final int color, final Canvas canvas) {
        this.borderPaint.setColor(color);
        this.borderPaint.setStrokeWidth(2.0f);
        canvas.drawLine(x, y, x + length, y, this.borderPaint);
    }
    
    /**
     * Draws only the markers for the series that drawLegendLabels names, in the same order,
     * including the reversed order of reversed percent charts, so each marker lands beside its
     * name.
     */
    private void drawLegendSeries(final ChartModel2 chartModel, final ChartModel2 secondaryChart, final float left, final float top, final float width, final float height, final Canvas canvas) {
        final boolean vertical = this.isVerticalLegend();
        final ArrayList<ChartSeries> series = chartModel.getSeries();
        ArrayList<ChartSeries> secondarySeries = null;
        if (secondaryChart != null) {
            secondarySeries = secondaryChart.getSeries();
        }
        final ArrayList<ChartSeries> allSeries = new ArrayList<ChartSeries>();
        allSeries.addAll(series);
        if (secondarySeries != null) {
            allSeries.addAll(secondarySeries);
        }
        final int size = allSeries.size();
        // In a column, entries are spread evenly over 90% of the height starting 5% down, and
        // markers are 30% of the width starting 5% in. Example: height 100 and 4 series give rows
        // 22.5 high centered 16.25, 38.75, 61.25 and 83.75 below top.
        float gap = 0.05f * width;
        float y = 0.0f;
        float x = left + gap;
        final float firstRowTop = top + 0.05f * height;
        final int columns = this.columns(chartModel, width);
        // Rounded up so a partial last row counts: 7 series in 3 columns need 3 rows.
        final int rows = (int)Math.ceil((double)size / columns);
        float rowHeight = 0.9f * height / size;
        float markerWidth = 0.3f * width;
        float cellWidth;
        // In rows, a single row divides the width by the series count; more rows divide it by
        // columns. Markers take 30% of a cell, and the gap between cells is 5% of a cell. Example:
        // width 300, 4 series and 5 columns give one row with 75-wide cells, 22.5-wide markers and
        // a 3.75 gap.
        if (!vertical) {
            if (rows == 1) {
                cellWidth = width / size;
            }
            else {
                cellWidth = width / columns;
            }
            rowHeight = height / rows;
            markerWidth = 0.3f * cellWidth;
            y = rowHeight / 2.0f + top;
            gap = 0.05f * cellWidth;
            x = left;
        }
        else {
            cellWidth = 0.0f;
        }
        int column = 0;
        for (int i = 0; i < size; ++i) {
            ChartSeries chartSeries;
            if (chartModel instanceof PercentChart && ((PercentChart)chartModel).isReversed()) {
                chartSeries = allSeries.get(size - i - 1);
            }
            else {
                chartSeries = allSeries.get(i);
            }
            if (vertical) {
                y = rowHeight / 2.0f + (i * rowHeight + firstRowTop);
            }
            // Marker style by chart type. Area charts get a line, plus a point when filled. Bar
            // charts and AreaChartModel get a point in the bar color. Pie charts get a line when
            // stroked and a point when filled. Any other type gets nothing here. The color index
            // is the loop position i, so in a reversed percent chart colors follow display order.
            if (chartModel instanceof AreaChart) {
                final int seriesColor = this.getSeriesColor(i, chartSeries);
                this.drawLegendLine(x, y, markerWidth, seriesColor, canvas);
                if (chartSeries.isFilled()) {
                    this.drawLegendMarker(x, y, markerWidth, seriesColor, canvas);
                }
            }
            else if (!(chartModel instanceof BarChart) && !(chartModel instanceof AreaChartModel)) {
                if (chartModel instanceof PieChart) {
                    final int seriesColor = this.getSeriesColor(i, chartSeries);
                    if (chartSeries.isStroked()) {
                        this.drawLegendLine(x, y, markerWidth, seriesColor, canvas);
                    }
                    if (chartSeries.isFilled()) {
                        this.drawLegendMarker(x, y, markerWidth, seriesColor, canvas);
                    }
                }
            }
            else {
                this.drawLegendMarker(x, y, markerWidth, this.getSeriesColor(i, chartSeries, true), canvas);
            }
            // In rows, after columns entries the cursor wraps to the next row at left; otherwise
            // it moves right by one cell plus the gap.
            if (!vertical) {
                if (++column == columns) {
                    y += rowHeight;
                    column = 0;
                    x = left;
                }
                else {
                    x = x + cellWidth + gap;
                }
            }
        }
    }
    
    /**
     * Draws a single point at the middle of the marker span, (x + length / 2, y), through the
     * inherited drawPoints using borderPaint.
     */
    private void drawLegendMarker(final float x, final float y, final float length, final int color, final Canvas canvas) {
        this.borderPaint.setColor(color);
        final ArrayList<PointF> list = new ArrayList<PointF>();
        list.add(new PointF(length / 2.0f + x, y));
        this.drawPoints(canvas, list, this.borderPaint);
    }
    
    // Legends placed at the top ("t") or bottom ("b") are laid out in rows, all others in a column.
    private boolean isVerticalLegend() {
        boolean vertical;
        // ChartTitle legends report their orientation directly. For XPOIChartLegend the position
        // and its val attribute must be non-null. Any other legend type is vertical.
        if (this.chart.getLegend() instanceof ChartTitle) {
            vertical = ((ChartTitle)this.chart.getLegend()).isVertical();
        }
        else if (this.chart.getLegend() instanceof XPOIChartLegend) {
            final String position = ((XPOIChartLegend)this.chart.getLegend()).getPosition().getAttribute("val");
            vertical = (!position.equalsIgnoreCase("t") && !position.equalsIgnoreCase("b"));
        }
        else {
            vertical = true;
        }
        return vertical;
    }
    
    /**
     * Null-safe test that decides whether the legend outline is drawn.
     */
    private static boolean isVisible(final ChartElement chartElement) {
        return chartElement != null && chartElement.isVisible();
    }
    
    /**
     * borderPaint starts in the grid color but is recolored for each marker. Text size is 8
     * scaled, so 16 at scale 2.
     */
    @Override
    protected final void initPaints(final float scale) {
        (this.borderPaint = new Paint()).setColor(ChartColors.getGridColor());
        this.borderPaint.setAntiAlias(false);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        (this.fillPaint = new Paint()).setColor(ChartColors.getFillColor());
        this.fillPaint.setAntiAlias(false);
        this.fillPaint.setStyle(Paint.Style.FILL);
        (this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG)).setColor(Color.BLACK);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setTextSize(8.0f * scale);
    }
    
    /**
     * Paints the legend box and every series name, then hands the same rectangle to
     * drawLegendSeries, so names are drawn before markers.
     */
    final void drawLegendLabels(final ChartModel2 chartModel, final Canvas canvas) {
        final float areaX = this.plotLayout.areaX;
        final float areaY = this.plotLayout.areaY;
        final float areaWidth = this.plotLayout.areaWidth;
        final float areaHeight = this.plotLayout.areaHeight;
        // The fill always covers the box. The outline, in the shared outlinePaint, is drawn only
        // when the legend element is non-null and visible.
        canvas.drawRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, this.fillPaint);
        if (isVisible(chartModel.getLegend())) {
            canvas.drawRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, LegendRenderer.outlinePaint);
        }
        final ChartModel2 secondaryChart = chartModel.getSecondaryChart();
        final boolean vertical = this.isVerticalLegend();
        final ArrayList<ChartSeries> series = chartModel.getSeries();
        ArrayList<ChartSeries> secondarySeries = null;
        if (secondaryChart != null) {
            secondarySeries = secondaryChart.getSeries();
        }
        final ArrayList<ChartSeries> allSeries = new ArrayList<ChartSeries>();
        allSeries.addAll(series);
        if (secondarySeries != null) {
            allSeries.addAll(secondarySeries);
        }
        final int size = allSeries.size();
        float gap = 0.05f * areaWidth;
        final float padding = 0.05f * areaHeight;
        final int columns = this.columns(chartModel, areaWidth);
        final int rows = (int)Math.ceil((double)size / columns);
        // Names in a column may take about 60% of the legend width; names in rows may take 70% of
        // a cell.
        float maxTextWidth = 0.59999996f * areaWidth;
        float rowHeight = 0.9f * areaHeight / size;
        float cellWidth;
        if (!vertical) {
            if (rows == 1) {
                cellWidth = areaWidth / size;
            }
            else {
                cellWidth = areaWidth / columns;
            }
            rowHeight = areaHeight / rows;
            maxTextWidth = 0.7f * cellWidth;
            gap = 0.05f * cellWidth;
        }
        else {
            cellWidth = 0.0f;
        }
        // Names in rows start 30% into their cell, just right of the marker span that
        // drawLegendSeries uses. Names in a column start after the 30% marker column plus two
        // gaps. Example: width 200 gives areaX + 60 + 10 + 10 = areaX + 80.
        float x = areaX + 0.3f * cellWidth;
        float y = areaY + rowHeight / 2.0f;
        final float verticalX = areaX + (0.3f * areaWidth + gap + gap);
        final float verticalTop = areaY + padding;
        int column = 0;
        for (int i = 0; i < size; ++i) {
            String name;
            if (chartModel instanceof PercentChart && ((PercentChart)chartModel).isReversed()) {
                name = allSeries.get(size - i - 1).getName();
            }
            else {
                name = allSeries.get(i).getName();
            }
            final int fullWidth = LegendRenderer.textMeasurer.measure(name, this.textPaint.getTextSize());
            int measure = fullWidth;
            // Only names longer than one character are cut, and never below one character plus the
            // ellipsis. Example: if "Revenue" is too wide but "Reven..." fits, "Reven..." is
            // drawn. A one-character name is drawn whole even if too wide.
            if (fullWidth > maxTextWidth && name.length() > 1) {
                // shorten until the text with an ellipsis fits
                while (measure > maxTextWidth && name.length() > 1) {
                    name = name.substring(0, name.length() - 1);
                    measure = LegendRenderer.textMeasurer.measure(name + "...", this.textPaint.getTextSize());
                }
                name = name + "...";
            }
            final Rect bounds = new Rect();
            this.textPaint.getTextBounds(name, 0, name.length(), bounds);
            // Half the text's bound height is added to the row center so the glyphs sit about
            // centered on the marker's y.
            final int textHeight = Math.abs(bounds.height());
            // In a column each row's y is recomputed from its index; in rows y only moves when a
            // row fills and wraps.
            if (vertical) {
                y = i * rowHeight + verticalTop + rowHeight / 2.0f;
                canvas.drawText(name, verticalX, textHeight / 2 + y, this.textPaint);
            }
            else {
                canvas.drawText(name, x, textHeight / 2 + y, this.textPaint);
                if (++column == columns) {
                    y += rowHeight;
                    column = 0;
                    x = areaX + 0.3f * cellWidth;
                }
                else {
                    x = x + cellWidth + gap;
                }
            }
        }
        this.drawLegendSeries(chartModel, secondaryChart, areaX, areaY, areaWidth, areaHeight, canvas);
    }
    
    /**
     * Draws one entry per getSeriesCount for category, doughnut and line charts: markers in the
     * first loop, then category labels in the second, each loop with its own copy of the layout
     * values.
     */
    final void drawLegendEntries(final ChartModel2 chartModel, final Canvas canvas) {
        final float areaX = this.plotLayout.areaX;
        final float areaY = this.plotLayout.areaY;
        final float areaWidth = this.plotLayout.areaWidth;
        final float areaHeight = this.plotLayout.areaHeight;
        canvas.drawRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, this.fillPaint);
        if (isVisible(chartModel.getLegend())) {
            canvas.drawRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, LegendRenderer.outlinePaint);
        }
        final boolean vertical = this.isVerticalLegend();
        final ArrayList<ChartSeries> series = chartModel.getSeries();
        final int seriesCount = this.getSeriesCount();
        float gap = 0.05f * areaWidth;
        final float padding = 0.05f * areaHeight;
        float y = 0.0f;
        float x = areaX + gap;
        final float firstRowTop = areaY + padding;
        float rowHeight = 0.9f * areaHeight / seriesCount;
        final int columns = this.columns(chartModel, areaWidth);
        final int rows = (int)Math.ceil((double)seriesCount / columns);
        float markerWidth = 0.3f * areaWidth;
        float cellWidth;
        if (!vertical) {
            if (rows == 1) {
                cellWidth = areaWidth / seriesCount;
            }
            else {
                cellWidth = areaWidth / columns;
            }
            rowHeight = areaHeight / rows;
            markerWidth = 0.3f * cellWidth;
            y = rowHeight / 2.0f + areaY;
            gap = 0.05f * cellWidth;
            x = areaX;
        }
        else {
            cellWidth = 0.0f;
        }
        int column = 0;
        // Markers need at least one series, because each marker's color comes from series.get(0)
        // with the entry index; with no series, only the labels are drawn.
        if (series.size() > 0) {
            for (int i = 0; i < seriesCount; ++i) {
                final int seriesColor = this.getSeriesColor(i, series.get(0), false);
                if (vertical) {
                    y = i * rowHeight + firstRowTop + rowHeight / 2.0f;
                }
                this.drawLegendMarker(x, y, markerWidth, seriesColor, canvas);
                if (!vertical) {
                    if (++column == columns) {
                        y += rowHeight;
                        column = 0;
                        x = areaX;
                    }
                    else {
                        x = x + cellWidth + gap;
                    }
                }
            }
        }
        // The label pass recomputes orientation, columns and rows from scratch. These must match
        // the marker pass above for labels to sit beside their markers.
        final boolean labelsVertical = this.isVerticalLegend();
        final String[] categoryLabels = this.plotLayout.categoryLabels;
        final int labelCount = this.getSeriesCount();
        float labelGap = 0.05f * areaWidth;
        float labelCellWidth = 0.0f;
        final int labelColumns = this.columns(chartModel, areaWidth);
        final int labelRows = (int)Math.ceil((double)labelCount / labelColumns);
        float labelRowHeight = 0.9f * areaHeight / labelCount;
        float maxTextWidth = 0.59999996f * areaWidth;
        if (!labelsVertical) {
            if (labelRows == 1) {
                labelCellWidth = areaWidth / labelCount;
            }
            else {
                labelCellWidth = areaWidth / labelColumns;
            }
            labelGap = 0.05f * labelCellWidth;
            labelRowHeight = areaHeight / labelRows;
            // In rows a label may use 70% of a cell plus one gap, a little more than names get in
            // drawLegendLabels; in a column it may use about 60% of the width.
            maxTextWidth = 0.7f * labelCellWidth + labelGap;
        }
        float labelX = areaX + 0.3f * labelCellWidth;
        float labelY = labelRowHeight / 2.0f + areaY;
        final float verticalX = areaX + (0.3f * areaWidth + labelGap + labelGap);
        final float verticalTop = areaY + padding;
        int labelColumn = 0;
        for (int i = 0; i < labelCount; ++i) {
            String label = "";
            // A null categoryLabels, or an index past its end, gives an empty label.
            if (categoryLabels != null && i < categoryLabels.length) {
                label = categoryLabels[i];
            }
            int measure = LegendRenderer.textMeasurer.measure(label, this.textPaint.getTextSize());
            // Unlike drawLegendLabels, a one-character label that is too wide still gets the
            // ellipsis appended.
            if (measure > maxTextWidth) {
                // shorten until the text with an ellipsis fits
                while (measure > maxTextWidth && label.length() > 1) {
                    label = label.substring(0, label.length() - 1);
                    measure = LegendRenderer.textMeasurer.measure(label + "...", this.textPaint.getTextSize());
                }
                label = label + "...";
            }
            final Rect bounds = new Rect();
            this.textPaint.getTextBounds(label, 0, label.length(), bounds);
            final int textHeight = Math.abs(bounds.height());
            if (labelsVertical) {
                labelY = i * labelRowHeight + verticalTop + labelRowHeight / 2.0f;
                canvas.drawText(label, verticalX, textHeight / 2 + labelY, this.textPaint);
            }
            else {
                canvas.drawText(label, labelX, textHeight / 2 + labelY, this.textPaint);
                // Same wrapping as the marker loop: after labelColumns labels the next row starts
                // again 30% into the first cell.
                if (++labelColumn == labelColumns) {
                    labelY += labelRowHeight;
                    labelColumn = 0;
                    labelX = areaX + 0.3f * labelCellWidth;
                }
                else {
                    labelX = labelX + labelCellWidth + labelGap;
                }
            }
        }
    }
}
