/*
 * Draws charts into a 400 by 300 white bitmap through ChartPictureFactory and checks the pixels
 * for exact colours: column heights, pie slice areas, stacked bars and columns, and where the
 * legend and category names land. It also checks that drawing again through one factory gives an
 * identical bitmap. columns builds a one-series column chart, draw paints any chart onto a fresh
 * white bitmap, and blueTop and topOf scan one column of pixels from the top for a colour. Pixels
 * must equal a series colour exactly, so blended edge pixels are not counted, and the thresholds
 * leave room for that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;

import org.apache.poi.xssf.usermodel.XPOIChart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A chart of a sheet's values drawn by the chart renderers (ChartPictureFactory). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawingTest {
    /**
     * The exact ARGB value counted as the first series' fill; matching is by equality, so a
     * blended edge pixel does not count.
     */
    private static final int BLUE = 0xFF4F81BD;

    /**
     * One series named "Sales" with categories Q1, Q2 and on, one per value; columns(1, 4) gives
     * Q1 = 1 and Q2 = 4 in a 400 by 300 column chart.
     */
    private static XPOIChart.Column columns(double... values) {
        XPOIChart.Column chart = new XPOIChart.Column(400, 300);
        ChartWrapper.Series s = new ChartWrapper.Series("Sales");
        for (int i = 0; i < values.length; i++) {
            s.addPoint("Q" + (i + 1), Double.valueOf(values[i]));
        }
        chart.addSeries(s);
        return chart;
    }

    private static Bitmap draw(ChartModel2 chart) {
        // A new factory for each call, so this draw shares nothing with an earlier one.
        return draw(new ChartPictureFactory(null), chart);
    }

    private static Bitmap draw(ChartPictureFactory factory, ChartModel2 chart) {
        // The bitmap and the drawing rectangle match the chart's 400 by 300 size.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so an unpainted pixel never equals either series colour.
        canvas.drawColor(Color.WHITE);
        factory.drawChart(chart, canvas, new Rect(0, 0, 400, 300));
        return bitmap;
    }

    // the top of the blue column in a column of pixels, or -1 without blue.
    private static int blueTop(Bitmap b, int x) {
        // Scanning from y = 0 downward returns the smallest y, which is the highest blue pixel in
        // that column.
        for (int y = 0; y < b.getHeight(); y++) {
            if (b.getPixel(x, y) == BLUE) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void columnsStandAsHighAsTheirValues() {
        Bitmap b = draw(columns(1, 4));
        // low takes the first blue top found left of x = 200 and high the first at or right of it,
        // both -1 until found, so the two columns must fall in different halves.
        int low = -1;
        int high = -1;
        for (int x = 0; x < 400; x++) {
            int top = blueTop(b, x);
            if (top >= 0 && low < 0 && x < 200) {
                low = top;
            }
            if (top >= 0 && x >= 200 && high < 0) {
                high = top;
            }
        }
        // A top at row 0 would also fail these checks, since they need a value above zero.
        assertTrue("first column drawn", low > 0);
        assertTrue("second column drawn", high > 0);
        // the column of 4 reaches higher (a smaller y) than the column of 1
        assertTrue(high < low);
    }

    @Test
    public void aPictureOfTheChartHasItsSize() {
        // The chart is built at 400 by 300 and the picture is expected to carry that same width
        // and height.
        Picture p = new ChartPictureFactory(null).toPicture(columns(2, 3));
        assertNotNull(p);
        assertEquals(400, p.getWidth());
        assertEquals(300, p.getHeight());
    }

    @Test
    public void aPieDrawsItsSlicesInTheirColours() {
        XPOIChart.Pie pie = new XPOIChart.Pie(400, 300);
        ChartWrapper.Series s = new ChartWrapper.Series("Share");
        s.addPoint("a", Double.valueOf(1));
        s.addPoint("b", Double.valueOf(1));
        pie.addSeries(s);
        Bitmap b = draw(pie);
        int blue = 0;
        int red = 0;
        // Every second pixel each way gives 200 × 150 = 30000 samples, each standing for four
        // pixels, so blue > 100 means roughly 400 or more blue pixels.
        for (int x = 0; x < 400; x += 2) {
            for (int y = 0; y < 300; y += 2) {
                blue += b.getPixel(x, y) == BLUE ? 1 : 0;
                red += b.getPixel(x, y) == 0xFFC0504D ? 1 : 0;
            }
        }
        assertTrue(blue > 100);
        // two equal values: two slices of about the same size
        assertTrue(Math.abs(blue - red) < blue / 5);
    }

    @Test
    public void aChartWithABlankValueIsDrawnWholeWhenTheSheetDrawsItAgain() {
        XPOIChart.Column chart = new XPOIChart.Column(400, 300);
        ChartWrapper.Series sales = new ChartWrapper.Series("Sales");
        sales.addPoint("Q1", Double.valueOf(2));
        // Sales has no value at Q2, while Costs below has one in every category.
        sales.addPoint("Q2", null);
        sales.addPoint("Q3", Double.valueOf(4));
        chart.addSeries(sales);
        ChartWrapper.Series costs = new ChartWrapper.Series("Costs");
        costs.addPoint("Q1", Double.valueOf(1));
        costs.addPoint("Q2", Double.valueOf(2));
        costs.addPoint("Q3", Double.valueOf(3));
        chart.addSeries(costs);
        // the sheet's chart layer keeps one factory, which keeps the chart's renderer between draws
        ChartPictureFactory factory = new ChartPictureFactory(null);
        Bitmap first = draw(factory, chart);
        Bitmap again = draw(factory, chart);
        int red = 0;
        for (int x = 0; x < 400; x++) {
            // Counts the x positions where the second series' colour appears anywhere in that
            // column of pixels.
            red += topOf(first, x, 0xFFC0504D) >= 0 ? 1 : 0;
        }
        assertTrue("the second series' columns are drawn", red > 20);
        // sameAs compares the two bitmaps' size, config and every pixel.
        assertTrue("drawn again, the chart shows the same columns", first.sameAs(again));
    }

    @Test
    public void aChartDrawnAnewShowsItsOwnColumnsNotThoseOfAChartAddedSince() {
        ChartPictureFactory factory = new ChartPictureFactory(null);
        // The cache is cleared before the first draw, so nothing left by another chart affects it.
        factory.clearCache();
        XPOIChart.Column chart = columns(1, 4);
        Bitmap first = draw(factory, chart);
        // the charts are drawn anew (a chart or the zoom changed), a new chart first
        factory.clearCache();
        // The bitmap is discarded; the draw matters only for what it leaves in the factory.
        draw(factory, columns(4, 1));
        // A fresh draw of the first chart must match its first bitmap pixel for pixel.
        assertTrue(first.sameAs(draw(factory, chart)));
    }

    @Test
    public void fullStackedBarsWithABlankValueDrawEveryValueThatIsThere() {
        XPOIChart.Bar chart = new XPOIChart.Bar(400, 300);
        ChartWrapper.Series sales = new ChartWrapper.Series("Sales");
        sales.addPoint("Q1", Double.valueOf(1));
        sales.addPoint("Q2", Double.valueOf(3));
        chart.addSeries(sales);
        ChartWrapper.Series costs = new ChartWrapper.Series("Costs");
        // Costs has no Q1 value, so Q1 stacks Sales alone.
        costs.addPoint("Q1", null);
        costs.addPoint("Q2", Double.valueOf(1));
        chart.addSeries(costs);
        // Both flags true: the case the test name calls full-stacked.
        chart.setStacked(true, true);
        Bitmap b = draw(chart);
        int blue = 0;
        int red = 0;
        for (int x = 0; x < 400; x += 2) {
            for (int y = 0; y < 300; y += 2) {
                blue += b.getPixel(x, y) == BLUE ? 1 : 0;
                red += b.getPixel(x, y) == 0xFFC0504D ? 1 : 0;
            }
        }
        assertTrue("Sales' bars are drawn", blue > 100);
        // 20 samples at every second pixel each way stand for about 80 pixels.
        assertTrue("Costs' Q2 bar is drawn", red > 20);
    }

    // the first row from the top where a column of pixels has a colour, or -1.
    private static int topOf(Bitmap b, int x, int color) {
        // The same top-down scan as blueTop, for any colour.
        for (int y = 0; y < b.getHeight(); y++) {
            if (b.getPixel(x, y) == color) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void fullStackedColumnsAllReachTheTopAndTheLegendStandsAtTheRight() {
        // Sales is 1 and 3, and Costs below is 3 and 1, so each stack totals 4.
        XPOIChart.Column chart = columns(1, 3);
        ChartWrapper.Series b = new ChartWrapper.Series("Costs");
        b.addPoint("Q1", Double.valueOf(3));
        b.addPoint("Q2", Double.valueOf(1));
        chart.addSeries(b);
        chart.setStacked(true, true);
        chart.setLegend(new org.apache.poi.xssf.usermodel.chart.XPOIChartLegend("r"));
        Bitmap bitmap = draw(chart);
        int red = 0xFFC0504D;
        int[] redTop = new int[2];
        int[] blueTop = new int[2];
        int found = 0;
        // Only x below 300 is searched, clear of the legend checked later.
        for (int x = 0; x < 300 && found < 2; x++) {
            if (topOf(bitmap, x, BLUE) >= 0) {
                redTop[found] = topOf(bitmap, x, red);
                blueTop[found] = topOf(bitmap, x, BLUE);
                found++;
                // With the loop's own increment this jumps 61 pixels, so the same stack is not
                // sampled twice.
                x += 60;
            }
        }
        assertEquals(2, found);
        // 1 of 4 and 3 of 4: the stacks end at the same height, the blue parts do not
        assertEquals(redTop[0], redTop[1]);
        // Sales is 1 of 4 in the first stack and 3 of 4 in the second, so its top is higher
        // (smaller y) in the second.
        assertTrue(blueTop[1] < blueTop[0]);
        // the legend (its frame and the series' names), right of the plot
        boolean frame = false;
        // The strip right of x = 310 is searched for a pixel with all three channels under 100;
        // neither series colour nor white passes that test, so a hit is the legend's frame or
        // text.
        for (int x = 310; x < 400; x++) {
            for (int y = 40; y < 260; y++) {
                int c = bitmap.getPixel(x, y);
                frame |= Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100;
            }
        }
        assertTrue(frame);
    }

    @Test
    public void withATitleAndTheLegendBelowTheCategoryNamesShowUnderTheColumns() {
        XPOIChart.Column chart = columns(1, 4);
        chart.setTitle("Sales by quarter");
        chart.setLegend(new org.apache.poi.xssf.usermodel.chart.XPOIChartLegend("b"));
        Bitmap b = draw(chart);
        // the tall column (of 4): its left and right edges and its foot
        int left = 0;
        // Skips x positions with no blue, or whose blue top lies below row 150, until it reaches
        // the tall column. The loop has no upper bound.
        while (blueTop(b, left) < 0 || blueTop(b, left) > 150) {
            left++;
        }
        int right = left;
        // Extends right while the next column of pixels still tops out above row 150.
        while (blueTop(b, right + 1) >= 0 && blueTop(b, right + 1) < 150) {
            right++;
        }
        // From the middle of the column, the foot is the last row that is still blue going down.
        int x = (left + right) / 2;
        int foot = blueTop(b, x);
        while (b.getPixel(x, foot + 1) == BLUE) {
            foot++;
        }
        // "Q2" is written just under the column, not covered by the legend
        boolean text = false;
        // Rows 2 to 19 below the foot, across the column's width, are searched for a dark pixel;
        // neither the blue column nor the white background qualifies.
        for (int px = left; px <= right; px++) {
            for (int y = foot + 2; y < foot + 20; y++) {
                int c = b.getPixel(px, y);
                text |= Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100;
            }
        }
        assertTrue(text);
    }
}
