/*
 * Opens generated .xlsx workbooks, double-taps cells on the grid view where the grid draws them,
 * types into the editor over the cell and checks the SheetModel. doubleTap and enter wrap the
 * touch and key sequences and idle the main looper so posted work finishes before the asserts.
 * assertEditorOver compares the editor's screen rectangle with the drawn cell. Tap points come
 * from QuicksheetTest.drawnCell, so they follow scrolling, and each later tap starts at a later
 * time than the events before it.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SheetModel;

/** A cell's value and formula typed into the editor over the cell, on a workbook opened through the dispatcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CellEditTest {
    /**
     * A fresh temp directory per test, made in setUp, holds that test's workbook.
     */
    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("celledit").toFile();
    }

    /** A double tap on a cell of the grid, where the grid draws it. */
    static void doubleTap(Quicksheet sheet, int row, int column, long time) {
        // The tap lands 5 pixels inside the top-left corner of the drawn cell, in grid view
        // coordinates.
        float x = QuicksheetTest.drawnCell(sheet, row, column).left + 5;
        float y = QuicksheetTest.drawnCell(sheet, row, column).top + 5;
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        // Two passes, at time and at time + 120: downs at time and time + 120, each with its up 50
        // ms later, at time + 50 and time + 170.
        for (long t = time; t <= time + 120; t += 120) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idling 500 ms of looper time runs tasks posted with delays up to that long before the
        // caller asserts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Types the text into the editor over the cell and presses Enter. */
    static void enter(Quicksheet sheet, String text) throws InterruptedException {
        TextView editor = (TextView) sheet.findViewById(ResourceHelper.getViewId("editor"));
        // Fails early, with a message, when the editor is not shown or has no focus, rather than
        // typing into a hidden view.
        assertTrue("the editor over the cell is open", editor.isShown() && editor.hasFocus());
        editor.setText(text);
        // Only the key down of Enter is sent; the tests show the value is committed on it.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aValueAndAFormulaTypedInTheirCellsRecomputeTheFormulasOnThem() throws Exception {
        // A1 2, A2 3, A3 =SUM(A1:A2)
        Quicksheet sheet = QuicksheetTest.open(QuicksheetTest.makeXlsx(dir, "edit.xlsx"), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);
        // Dark pixels in A1 confirm the cell is drawn where the tap will land.
        assertTrue("A1's 2 is drawn where the test taps", QuicksheetTest.darkPixelsIn(sheet, 0, 0) > 0);

        doubleTap(sheet, 0, 0, SystemClock.uptimeMillis());
        enter(sheet, "7");
        assertEquals("7", model.getDisplayText(0, 0));
        // A1 becomes 7, so SUM(A1:A2) is 7 + 3 = 10.
        assertEquals("the SUM on A1 is computed again", "10", model.getDisplayText(2, 0));

        doubleTap(sheet, 0, 1, SystemClock.uptimeMillis() + 1000);
        // The double tap also moves the selection to column 1.
        assertEquals(1, model.getSelectedColumn());
        enter(sheet, "=A3*2");
        assertEquals("=A3*2", model.getCellText(0, 1));
        // A3 is 10, so =A3*2 shows 20 while the cell keeps the formula text.
        assertEquals("20", model.getDisplayText(0, 1));
        assertEquals("the other cells keep their values", "7", model.getDisplayText(0, 0));

        doubleTap(sheet, 1, 0, SystemClock.uptimeMillis() + 2000);
        TextView editor = (TextView) sheet.findViewById(ResourceHelper.getViewId("editor"));
        // The editor for A2 opens with A2's own 3.
        assertEquals("the next cell opens with its own text, not the formula entered before", "3", editor.getText().toString());
        assertEquals("3", model.getCellText(1, 0));
        enter(sheet, "4");
        // A2 becomes 4: A3 is 7 + 4 = 11 and B1 is 11 * 2 = 22.
        assertEquals("both formulas follow", "11", model.getDisplayText(2, 0));
        assertEquals("22", model.getDisplayText(0, 1));
    }

    @Test
    public void aFormulaThatDoesNotParseShowsTheMessageAndLeavesTheCell() throws Exception {
        Quicksheet sheet = QuicksheetTest.open(QuicksheetTest.makeXlsx(dir, "bad.xlsx"), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);

        doubleTap(sheet, 0, 0, SystemClock.uptimeMillis());
        // The formula lacks its closing parenthesis.
        enter(sheet, "=SUM(A2");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // The message is the incorrect_fn_name string resource.
        assertEquals(sheet.getString(ResourceHelper.getStringId("incorrect_fn_name")), message.getText().toString());
        // The failed entry changes nothing: A1 keeps 2 and A3 still shows 2 + 3 = 5.
        assertEquals("2", model.getCellText(0, 0));
        assertEquals("5", model.getDisplayText(2, 0));
    }

    /** The editor's rectangle on the screen, and the cell's as the grid draws it. */
    static void assertEditorOver(Quicksheet sheet, int row, int column) {
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        View editor = sheet.findViewById(ResourceHelper.getViewId("editor"));
        int[] at = new int[2];
        // The grid's screen position moves the cell from grid coordinates to screen coordinates;
        // the same array is then reused for the editor's position.
        grid.getLocationOnScreen(at);
        Rect cell = QuicksheetTest.drawnCell(sheet, row, column);
        cell.offset(at[0], at[1]);
        editor.getLocationOnScreen(at);
        Rect box = new Rect(at[0], at[1], at[0] + editor.getWidth(), at[1] + editor.getHeight());
        assertTrue("the editor " + box + " covers the drawn cell " + cell, box.contains(cell));
        // Containing the cell is not enough; both centres must also lie within 2 pixels on each
        // axis.
        assertTrue("the editor " + box + " stands over the drawn cell " + cell,
                Math.abs(box.centerX() - cell.centerX()) <= 2 && Math.abs(box.centerY() - cell.centerY()) <= 2);
    }

    @Test
    public void theEditorOpensOverTheCellDoubleTappedWhereTheGridDrawsIt() throws Exception {
        Quicksheet sheet = QuicksheetTest.open(QuicksheetTest.makeXlsx(dir, "where.xlsx"), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);
        assertTrue("B3's Total is drawn where the test taps", QuicksheetTest.darkPixelsIn(sheet, 2, 1) > 0);

        doubleTap(sheet, 2, 1, SystemClock.uptimeMillis());
        assertEditorOver(sheet, 2, 1);
        enter(sheet, "Sum");
        assertEquals("Sum", model.getCellText(2, 1));

        // a finger drag up and left scrolls the grid and the editor follows the cell
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        // The drag starts at the centre of the cell at row 10, column 3.
        Rect from = QuicksheetTest.drawnCell(sheet, 10, 3);
        long t = SystemClock.uptimeMillis() + 1000;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
        // Five moves of 20 pixels up and left, 50 ms apart, reach (-100, -100) at t + 250.
        for (int step = 1; step <= 5; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * step, MotionEvent.ACTION_MOVE, from.centerX() - 20 * step, from.centerY() - 20 * step, 0));
        }
        // the finger rests before it lifts, so the grid does not fling on
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, from.centerX() - 100, from.centerY() - 100, 0));
        // The lift comes 50 ms after the resting move at t + 600, at the same point.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, from.centerX() - 100, from.centerY() - 100, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The scroll offsets are read from the cell control inside the sheet view, not from the
        // grid view the touches went to.
        QSCellGridControl cells = Quicksheet.getSheetView(sheet).getSheetView();
        assertTrue("the grid scrolled", cells.getScrollX() > 0 && cells.getScrollY() > 0);

        // Starting at t + 2000 keeps the taps after the drag's events; the cell is found where it
        // is drawn after the scroll.
        doubleTap(sheet, 3, 2, t + 2000);
        assertEditorOver(sheet, 3, 2);
        enter(sheet, "C4");
        assertEquals("C4", model.getCellText(3, 2));
    }
}
