package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.apache.poi.xssf.usermodel.XPOIChart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ChartSeries;
import unnamed.ChartTypeItem;
import unnamed.ChartWrapper;
import unnamed.SheetModel;

/** Job 4: a chart inserted from the cells around the cursor through the chart selector, and drawn over the grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartInsertTest {

    // the pixels of the grid within a rectangle that are not grey (the grid's lines and white)
    private static int colouredPixels(QSSheetGridView grid, Rect area) {
        Bitmap shot = grid.captureBitmap(new Rect(0, 0, grid.getWidth(), grid.getHeight()));
        int count = 0;
        for (int x = Math.max(0, area.left); x < Math.min(shot.getWidth(), area.right); x++) {
            for (int y = Math.max(0, area.top); y < Math.min(shot.getHeight(), area.bottom); y++) {
                int c = shot.getPixel(x, y);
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
        // A1 2, A2 3, A3 =SUM(A1:A2), B3 "Total"
        Quicksheet sheet = QuicksheetTest.open(QuicksheetTest.makeXlsx(dir, "chart.xlsx"), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);
        QSSheetGridView grid = (QSSheetGridView) sheet.findViewById(ResourceHelper.getViewId("sheet"));
        int left = sheet.getSheetController().getSheetView().getColumnX(3);
        Rect beside = new Rect(left, 0, grid.getWidth(), grid.getHeight());
        int before = colouredPixels(grid, beside);

        ShadowActivity screen = shadowOf(sheet);
        screen.clickMenuItem(ResourceHelper.getMenuId("menu_quicksheet_chart"));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult selector = screen.getNextStartedActivityForResult();
        assertEquals(ChartSelectorDlgActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(13, selector.requestCode);

        Activity picker = Robolectric.buildActivity(ChartSelectorDlgActivity.class, selector.intent).setup().get();
        ViewGroup kinds = (ViewGroup) picker.findViewById(ResourceHelper.getViewId("scroller_content"));
        TextView column = (TextView) ((ViewGroup) kinds.getChildAt(1)).getChildAt(0);
        assertEquals("chart_clustered_column", ((ChartTypeItem) column.getTag()).titleKey);
        column.performClick();
        assertTrue(picker.isFinishing());
        screen.receiveResult(selector.intent, shadowOf(picker).getResultCode(), null);
        ShadowLooper.idleMainLooper();

        List charts = model.getActiveSheet().getCharts();
        assertEquals(1, charts.size());
        assertTrue(charts.get(0) instanceof XPOIChart.Column);
        ChartWrapper chart = (ChartWrapper) charts.get(0);
        // the block around A1 is A1:B3; column A is the series of numbers (B holds none)
        assertEquals(2, chart.getSeries().size());
        ChartSeries numbers = (ChartSeries) chart.getSeries().get(0);
        assertEquals(3, numbers.getPointCount());
        assertEquals(5.0, ((Double) numbers.getValues().get(Integer.valueOf(2))).doubleValue(), 0);
        assertEquals("it stands two columns right of the block", 3, chart.from.column);
        assertNotNull(sheet.findViewById(ResourceHelper.getViewId("chart_toolbox_id")));
        assertTrue("the chart renderers draw it over the grid", colouredPixels(grid, beside) > before + 100);
    }
}
