/*
 * Draws the active sheet's charts onto the grid canvas, each into a rectangle worked out from its
 * anchor cells and pixel offsets, minus the grid's scroll. Both fields are set from outside and
 * must be non-null before draw does anything. clear and invalidateChart drop the cached pictures
 * of the picture factory.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The charts drawn over the grid: the grid they sit on and the factory that draws them into
 * pictures at the zoom (cleared when the zoom changes).
 */
public final class ChartLayer {
    public QSCellGridControl sheet;
    public ChartPictureFactory pictureFactory;

    public final void clear() {
        if (pictureFactory != null) {
            pictureFactory.clearCache();
        }
    }

    // a chart has changed: the charts are drawn anew.
    public final void invalidateChart(ChartModel2 chart) {
        // A change to any one chart clears every cached picture, not just that chart's.
        clear();
    }

    // the active sheet's charts, each at the place its corners are anchored to, over the cells.
    public final void draw(android.graphics.Canvas canvas) {
        // Without a grid, a factory or a data source, nothing is drawn.
        if (sheet == null || pictureFactory == null || sheet.getCellDataSource() == null) {
            return;
        }
        java.util.List charts = sheet.getCellDataSource().getActiveSheet().getCharts();
        for (int i = 0; i < charts.size(); i++) {
            // Only ChartWrapper entries carry anchors; other charts in the list are skipped.
            if (charts.get(i) instanceof ChartWrapper) {
                ChartWrapper chart = (ChartWrapper) charts.get(i);
                // Example: a from column at x 200 with offset 10 and scroll 50 gives a left edge
                // of 160.
                android.graphics.Rect bounds = new android.graphics.Rect(
                        sheet.getColumnX(chart.from.column) + chart.from.offsetX - sheet.getScrollX(),
                        sheet.getRowY(chart.from.row) + chart.from.offsetY - sheet.getScrollY(),
                        sheet.getColumnX(chart.to.column) + chart.to.offsetX - sheet.getScrollX(),
                        sheet.getRowY(chart.to.row) + chart.to.offsetY - sheet.getScrollY());
                pictureFactory.drawChart(chart, canvas, bounds);
            }
        }
    }
}
