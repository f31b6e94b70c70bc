/*
 * Builds a workbook with a column chart through POI's XDDF API, opens it, and checks the chart
 * read back through SheetModel. It then inserts a pie through the chart selector activity and
 * checks its series, its place and the pixels the grid draws. The selector is started for a
 * result; the test builds that activity itself from the recorded intent, clicks a kind and hands
 * the result code back to the sheet. The 800 by 600 dp configuration fixes the screen size the
 * pixel areas rely on.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.chart.dialog.ChartSelectorDlgActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ChartSeries;
import unnamed.ChartTypeItem;
import unnamed.ChartWrapper;
import unnamed.SheetModel;

/** A chart inserted through the chart selector from the sheet's menu and drawn over the grid by the chart renderers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h600dp")
public class ChartInsertTest {

    /** Sheet "Sales": 2, 3, 4 down A1:A3 with "North", "South", "West" beside them, and a column chart of them over A17:F30, below the screen. */
    private static File makeChartXlsx(File dir) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Sales");
        String[] names = {"North", "South", "West"};
        for (int r = 0; r < 3; r++) {
            // Row r gets r + 2, so A1:A3 hold 2, 3 and 4.
            sheet.createRow(r).createCell(0).setCellValue(r + 2);
            sheet.getRow(r).createCell(1).setCellValue(names[r]);
        }
        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        // The anchor has zero offsets and runs from column 0, row 16 to column 6, row 30; row 16
        // is checked after reading.
        XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 0, 16, 6, 30));
        chart.setTitleText("Sales");
        chart.getOrAddLegend();
        XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
                chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        bars.setBarDirection(BarDirection.COL);
        // Categories come from column B, rows 0 to 2, and values from column A over the same rows.
        bars.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)),
                XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)));
        chart.plot(bars);
        File file = new File(dir, "chart.xlsx");
        QuicksheetTest.saved(wb, file);
        return file;
    }

    // the pixels of the grid within a rectangle that are not grey (grid lines, white cells)
    private static int colouredPixels(QSSheetGridView grid, Rect area) {
        // The whole grid is captured on each call, and the area is clamped to the bitmap, so it
        // may reach past the grid's edges.
        Bitmap shot = grid.captureBitmap(new Rect(0, 0, grid.getWidth(), grid.getHeight()));
        int count = 0;
        for (int x = Math.max(0, area.left); x < Math.min(shot.getWidth(), area.right); x++) {
            for (int y = Math.max(0, area.top); y < Math.min(shot.getHeight(), area.bottom); y++) {
                int c = shot.getPixel(x, y);
                // A pixel counts when its red, green and blue differ, alpha ignored: 0xFFC0C0C0 is
                // not counted, 0xFFFF0000 is.
                if (((c >> 16) & 0xff) != ((c >> 8) & 0xff) || ((c >> 8) & 0xff) != (c & 0xff)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theKindPickedInTheSelectorIsInsertedFromTheCellsAroundTheCursorAndDrawn() throws Exception {
        File dir = Files.createTempDirectory("chart").toFile();
        Quicksheet sheet = QuicksheetTest.open(makeChartXlsx(dir), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);
        // The list is kept and checked again after the insert without a new fetch, so it must be
        // the live list that gains the chart.
        List charts = model.getActiveSheet().getCharts();
        assertEquals("the workbook's own chart is read with it", 1, charts.size());
        ChartWrapper saved = (ChartWrapper) charts.get(0);
        assertTrue(saved instanceof XPOIChart.Column);
        assertEquals("Sales", saved.getTitle().getText());
        // Categories are keyed by an Integer index; index 2 is the third name.
        assertEquals("West", ((ChartSeries) saved.getSeries().get(0)).getCategories().get(Integer.valueOf(2)));
        assertEquals(16, saved.from.row);

        QSSheetGridView grid = (QSSheetGridView) sheet.findViewById(ResourceHelper.getViewId("sheet"));
        // From column D's left edge to the grid's right, and from the top down to row 15's top:
        // right of the data and above the saved chart at row 17.
        Rect beside = new Rect(QuicksheetTest.drawnCell(sheet, 0, 3).left, 0, grid.getWidth(), QuicksheetTest.drawnCell(sheet, 14, 0).top);
        // The count before the insert is the baseline for the drawing check below.
        int before = colouredPixels(grid, beside);

        ShadowActivity screen = shadowOf(sheet);
        screen.clickMenuItem(ResourceHelper.getMenuId("menu_quicksheet_chart"));
        ShadowLooper.idleMainLooper();
        // Robolectric records the started activity instead of running it, so the request is taken
        // from the shadow.
        ShadowActivity.IntentForResult selector = screen.getNextStartedActivityForResult();
        assertEquals(ChartSelectorDlgActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(13, selector.requestCode);
        // The selector is built from the recorded intent and run through setup to a resumed state.
        Activity picker = Robolectric.buildActivity(ChartSelectorDlgActivity.class, selector.intent).setup().get();
        ViewGroup kinds = (ViewGroup) picker.findViewById(ResourceHelper.getViewId("scroller_content"));
        // The sixth kind's first child is the pie entry; its tag is the ChartTypeItem behind it.
        TextView pie = (TextView) ((ViewGroup) kinds.getChildAt(5)).getChildAt(0);
        ChartTypeItem kind = (ChartTypeItem) pie.getTag();
        assertEquals("chart_pie", kind.titleKey);
        pie.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code goes back to the sheet with null data, as if the selector had
        // returned.
        screen.receiveResult(selector.intent, shadowOf(picker).getResultCode(), null);
        ShadowLooper.idleMainLooper();

        assertEquals(2, charts.size());
        assertTrue(charts.get(1) instanceof XPOIChart.Pie);
        ChartWrapper chart = (ChartWrapper) charts.get(1);
        // the block around the cursor (A1) is A1:B3: column A holds the numbers, B names them
        assertEquals(1, chart.getSeries().size());
        ChartSeries series = (ChartSeries) chart.getSeries().get(0);
        // Index 2 of the values is A3, 2 + 2 = 4.
        assertEquals(4.0, ((Double) series.getValues().get(Integer.valueOf(2))).doubleValue(), 0);
        assertEquals("the series keeps where its values were read", "Sales!$A$1:$A$3", series.getValuesReference());
        // The block ends in column B (1); two columns right of it is column D (3).
        assertEquals("it stands two columns right of the block", 3, chart.from.column);
        assertEquals(0, chart.from.row);
        TextView button = (TextView) sheet.findViewById(ResourceHelper.getViewId("imageTextBtn"));
        assertEquals("the chart panel shows the kind", sheet.getString(ResourceHelper.getStringId("chart_pie")), button.getText().toString());
        // The new chart must add more than 100 coloured pixels to the strip beside the data.
        assertTrue("the chart renderers draw it over the grid", colouredPixels(grid, beside) > before + 100);
        // a pie has no axes left of it, and its legend marks its slices in their colours
        Rect chartArea = QuicksheetTest.drawnCell(sheet, 0, 3);
        Bitmap shot = grid.captureBitmap(new Rect(0, 0, grid.getWidth(), grid.getHeight()));
        // A 70 by 260 pixel area, 10 pixels in from the chart's corner, must be opaque white.
        for (int x = chartArea.left + 10; x < chartArea.left + 80; x++) {
            for (int y = chartArea.top + 10; y < chartArea.top + 270; y++) {
                assertEquals(0xFFFFFFFF, shot.getPixel(x, y));
            }
        }
        // The legend strip, 380 to 470 pixels right of the chart's left edge over its top 280
        // pixels, needs more than 30 coloured pixels.
        assertTrue(colouredPixels(grid, new Rect(chartArea.left + 380, chartArea.top, chartArea.left + 470, chartArea.top + 280)) > 30);
    }
}
