package com.qo.android.quicksheet.dragtoolbox.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.actions.ActionsFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppSettings;
import unnamed.CellRange;
import unnamed.SheetModel;
import unnamed.XlsxFormatStrategy;

/**
 * Job 3, sizes and merges: the format panel's cell tab sets the selection's row heights and
 * column widths, hides rows, fits a column to its text, and merges and unmerges, undoably.
 */
@RunWith(RobolectricTestRunner.class)
public class CellTabTest {
    private SheetModel model;
    private QSCellTabControl tab;

    @Before
    public void openASheet() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Row r0 = wb.createSheet("Data").createRow(0);
        r0.createCell(0).setCellValue("a rather long label that needs room");
        r0.createCell(1).setCellValue(2);
        wb.getSheetAt(0).createRow(1).createCell(0).setCellValue(3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the screen's zoom at 100%
        model = new SheetModel(new AppSettings(screen, new float[] {1f}, 0) {
            public void onZoomStarted() {
            }

            public void onZoomUpdated() {
            }

            public void onZoomFinished() {
            }

            public void onZoomApplied() {
            }
        });
        model.load(new ByteArrayInputStream(out.toByteArray()), new XlsxFormatStrategy());
        model.finishLoad();
        ActionsFactory.getInstance().setSheetModel(model);
        UndoRedoContainer.getInstance().clear();
        tab = new QSCellTabControl(Robolectric.buildActivity(PdfActivity.class).get(), model, "tab_sm_cell");
        // shown on a screen, so the refreshes the tab posts to its view run
        screen.setContentView(tab.tabView);
    }

    private Button button(String id) {
        return (Button) tab.tabView.findViewById(ResourceHelper.getViewId(id));
    }

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mergeButtonMergesTheSelectionAndThenUnmergesIt() {
        model.setSelectionRange(new CellRange(0, 0, 1, 1, 0));
        button("button_merge_cells").performClick();
        idle();
        assertEquals(new CellRange(0, 0, 1, 1, 0), model.getActiveSheet().getMergeAt(1, 1));
        assertEquals("", model.getDisplayText(1, 0));
        assertEquals("Unmerge cells", button("button_merge_cells").getText().toString());

        button("button_merge_cells").performClick();
        idle();
        assertTrue(model.getActiveSheet().getMerges().isEmpty());
        assertEquals("Merge cells", button("button_merge_cells").getText().toString());

        UndoRedoContainer.getInstance().undo();
        assertEquals(1, model.getActiveSheet().getMerges().size());
    }

    @Test
    public void sizeWidgetsAndHideButtonsSetTheSelectionsRowsAndColumns() {
        model.setSelectionRange(new CellRange(0, 1, 1, 2, 0));
        tab.setColumnWidth(10);
        assertEquals(70 * 256 / 7, model.getActiveSheet().getColumnWidth(1));
        assertEquals(70 * 256 / 7, model.getActiveSheet().getColumnWidth(2));
        tab.setRowHeight(40);
        assertEquals(30f, model.getActiveSheet().getRowHeight(0), 0.01f);
        assertEquals(30f, model.getActiveSheet().getRowHeight(1), 0.01f);

        // the height widget's plus steps the shown height up by one pixel
        tab.refreshView();
        idle();
        ViewGroup height = (ViewGroup) tab.tabView.findViewById(ResourceHelper.getViewId("button_cell_height"));
        height.getChildAt(3).performClick();
        assertEquals(41 * 3 / 4f, model.getActiveSheet().getRowHeight(0), 0.01f);

        button("button_hide_rows").performClick();
        assertTrue(model.isRowHidden(0));
        assertTrue(model.isRowHidden(1));
        // the panel tells its tab of the sheet's change
        tab.onSheetChanged();
        idle();
        assertEquals("Unhide rows", button("button_hide_rows").getText().toString());
        button("button_hide_rows").performClick();
        assertFalse(model.isRowHidden(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoFitWidensAColumnToItsText() {
        model.setSelectionRange(new CellRange(0, 0, 0, 0, 0));
        int before = model.getColumnWidth(0);
        button("button_autofit").performClick();
        assertTrue(model.getColumnWidth(0) > before);
        // a fitted column stays as it is on a second fit
        int fitted = model.getActiveSheet().getColumnWidth(0);
        button("button_autofit").performClick();
        assertEquals(fitted, model.getActiveSheet().getColumnWidth(0));
    }

    @Test
    public void theNumberFormatButtonNamesTheSelectedCellsFormat() {
        model.editFormat(1, 0).numberFormat = "0.00%";
        model.setSelectionRange(new CellRange(1, 0, 1, 0, 0));
        tab.refreshView();
        idle();
        assertEquals("Number format: Percentage", button("button_number_format").getText().toString());
        model.editFormat(1, 0).numberFormat = "\"$\"#,##0.00";
        tab.refreshView();
        idle();
        assertEquals("Number format: Currency", button("button_number_format").getText().toString());
    }
}
