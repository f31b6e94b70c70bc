/*
 * Each test opens a fresh copy of the workbook through the shared helpers and keeps the screen,
 * its model, the controller and the grid view in fields. It drives them with synthetic touches on
 * the grid, menu picks and the date picker's buttons. It then reads the model's display text,
 * sizes, frozen panes and selection. The touch helpers send events to the grid field, so open must
 * run before them. A test that builds its own workbook calls open again, and that replaces all
 * four fields.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.qo.android.base.ResourceHelper;

import unnamed.SheetController;
import unnamed.SheetModel;

/**
 * The sheet's structure commands and a date cell's edit through the screen: taps
 * on the grid, the menu, drags on the headers, the date picker. The workbook: 2, 3 and
 * =SUM(A1:A2) down column A, "Total" in B3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetStructureTest {
    /**
     * sheet, model, controller and grid are always set together by open and always replaced
     * together.
     */
    private Quicksheet sheet;
    private SheetModel model;
    private SheetController controller;
    private View grid;

    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("sheet-structure").toFile();
        open(QuicksheetTest.makeXlsx(dir, "book.xlsx"));
    }

    /**
     * The controller comes from the screen, and the grid view that receives every synthetic touch
     * comes from the controller.
     */
    private void open(File file) throws Exception {
        sheet = QuicksheetTest.open(file, QuicksheetTest.XLSX);
        model = QuicksheetTest.model(sheet);
        controller = Quicksheet.getSheetView(sheet);
        grid = controller.getSheetGrid();
    }

    /**
     * The first argument is the gesture's down time and the event time is now; the event is
     * recycled once dispatched because MotionEvent.obtain takes it from a pool.
     */
    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * All three events share one down time. A zero offset gives a tap and a nonzero one a drag of
     * dx, dy pixels. The looper is idled after the up so posted handlers run before the caller
     * reads the model.
     */
    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, t);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy, t);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy, t);
        ShadowLooper.idleMainLooper();
    }

    /** A tap in the middle of a cell, where the grid draws it. */
    private void tapCell(int row, int column) {
        // Taps the exact centre of the drawn rectangle; for example, a rectangle from (100,50) to
        // (180,70) is tapped at (140,60).
        Rect cell = QuicksheetTest.drawnCell(sheet, row, column);
        drag(cell.exactCenterX(), cell.exactCenterY(), 0, 0);
    }

    @Test
    public void aTapShowsTheZoomButtonsWhichStepTheZoomInAndOut() throws Exception {
        tapCell(0, 0);
        ZoomControls zoom = (ZoomControls) sheet.findViewById(ResourceHelper.getViewId("qs_zoom_controls"));
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The zoom buttons are read by position: child 1 is treated as zoom in and child 0 as zoom
        // out. The final check allows a float error of 0.001, so one step in and one step out must
        // bring back the starting scale.
        float scale = sheet.getZoomController().zoomModel.getScale();
        zoom.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("zoom in", sheet.getZoomController().zoomModel.getScale() > scale);
        zoom.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("zoom out", scale, sheet.getZoomController().zoomModel.getScale(), 0.001f);
    }

    @Test
    public void rowsAndColumnsAreInsertedAndDeletedAtTheSelectedCellFromTheMenu() throws Exception {
        // With A2 selected, insert row puts an empty row at index 1. The 3 moves to row 2 and the
        // sum to row 3, still 5 because its range moved with its cells. Delete row then removes
        // that empty row. Insert column at A2 shifts column A right, putting 2 in B1 and Total in
        // C3.
        tapCell(1, 0);
        QuicksheetTest.menu(sheet, "menu_quicksheet_insert_row");
        assertEquals("", model.getDisplayText(1, 0));
        assertEquals("3", model.getDisplayText(2, 0));
        assertEquals("the sum moves down and keeps its cells", "5", model.getDisplayText(3, 0));

        QuicksheetTest.menu(sheet, "menu_quicksheet_delete_row");
        assertEquals("3", model.getDisplayText(1, 0));
        assertEquals("5", model.getDisplayText(2, 0));

        QuicksheetTest.menu(sheet, "menu_quicksheet_insert_column");
        assertEquals("", model.getDisplayText(0, 0));
        assertEquals("2", model.getDisplayText(0, 1));
        assertEquals("5", model.getDisplayText(2, 1));
        assertEquals("Total", model.getDisplayText(2, 2));

        QuicksheetTest.menu(sheet, "menu_quicksheet_delete_column");
        assertEquals("2", model.getDisplayText(0, 0));
        assertEquals("Total", model.getDisplayText(2, 1));
    }

    @Test
    public void panesFreezeAboveAndLeftOfTheSelectedCellAndUnfreeze() throws Exception {
        // With B2 selected, freeze panes fixes the one row above it and the one column left of it;
        // freeze top row later fixes row 0 only.
        tapCell(1, 1);
        QuicksheetTest.menu(sheet, "menu_quicksheet_freeze_panes");
        assertEquals(1, model.getActiveSheet().getFrozenRows());
        assertEquals(1, model.getActiveSheet().getFrozenColumns());

        QuicksheetTest.menu(sheet, "menu_quicksheet_unfreeze");
        assertEquals(0, model.getActiveSheet().getFrozenRows());
        assertEquals(0, model.getActiveSheet().getFrozenColumns());

        QuicksheetTest.menu(sheet, "menu_quicksheet_freeze_top_row");
        assertEquals(1, model.getActiveSheet().getFrozenRows());
        assertEquals(0, model.getActiveSheet().getFrozenColumns());
    }

    @Test
    public void draggingAHeaderBorderResizesItsColumnOrRow() throws Exception {
        // a tap in the middle of the letter B would pick the whole column: the licence refuses it
        drag(controller.getColumnHeaderWidth() + (model.getColumnPosition(1) + model.getColumnPosition(2)) / 2f, controller.getRowHeaderHeight() / 2f, 0, 0);
        // The selection is still the A1 the screen opened on, so the tap in the header changed
        // nothing.
        assertEquals("A1:A1", model.selection.toString());

        int width = model.getColumnWidth(0);
        // the border between the letters A and B, dragged 30 pixels right
        drag(controller.getColumnHeaderWidth() + model.getColumnPosition(1) - 2, controller.getRowHeaderHeight() / 2f, 30, 0);
        // The press starts 2 pixels left of where the model places column B, inside the letters
        // strip, so it catches the border. Column A widens by exactly the 30 pixels dragged; for
        // example, 64 becomes 94 and column B then starts at 94.
        assertEquals(width + 30, model.getColumnWidth(0));
        assertEquals("the next column starts where A ends", width + 30, model.getColumnPosition(1));

        int height = model.getRowHeight(0);
        // the border between the row numbers 1 and 2, dragged 20 pixels down
        drag(controller.getColumnHeaderWidth() / 2f, controller.getRowHeaderHeight() + model.getRowPosition(1) - 1, 0, 20);
        // For the row only a growth of more than 10 pixels is required, unlike the exact match
        // checked for the column.
        assertTrue("row 1 grows", model.getRowHeight(0) > height + 10);
    }

    @Test
    public void aDateCellOpensTheDatePickerOnItsDateAndTakesTheDatePicked() throws Exception {
        // GregorianCalendar counts months from zero, so month 4 is May, and the m/d/yyyy style
        // makes the cell read 5/17/2020.
        XSSFWorkbook wb = new XSSFWorkbook();
        CellStyle style = wb.createCellStyle();
        style.setDataFormat(wb.createDataFormat().getFormat("m/d/yyyy"));
        org.apache.poi.ss.usermodel.Cell date = wb.createSheet("Dates").createRow(0).createCell(0);
        date.setCellValue(new GregorianCalendar(2020, 4, 17).getTime());
        date.setCellStyle(style);
        File file = new File(dir, "dates.xlsx");
        QuicksheetTest.saved(wb, file);
        // Replaces the fields, so the rest of this test works on the dates workbook and not on the
        // one from setUp.
        open(file);
        assertEquals("5/17/2020", model.getDisplayText(0, 0));

        // the cursor cell tapped again: its date goes to the picker instead of the editor
        tapCell(0, 0);
        Dialog dialog = null;
        // The picker may take time to appear, so this polls up to 500 times, 10 ms apart, idling
        // the looper each time until the latest dialog is a DatePickerDialog.
        for (int i = 0; i < 500 && !(dialog instanceof DatePickerDialog); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof DatePickerDialog && dialog.isShowing());
        DatePickerDialog picker = (DatePickerDialog) dialog;
        assertEquals(2020, picker.getDatePicker().getYear());
        // The picker also counts months from zero, so 4 here is the cell's May.
        assertEquals(4, picker.getDatePicker().getMonth());
        assertEquals(17, picker.getDatePicker().getDayOfMonth());

        // updateDate(2021, 0, 5) is January 5, which the cell then shows in its m/d/yyyy format as
        // 1/5/2021.
        picker.updateDate(2021, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/5/2021", model.getDisplayText(0, 0));
    }
}
