/*
 * Drives the borders tab of the spreadsheet format panel against a real opened workbook and checks
 * the border values written into the cell model. Setup builds a workbook, opens it, opens the
 * panel from the menu, clicks the third tab and selects a two-by-two block. Every test then acts
 * on that block through the tab's buttons or through touches on its chooser view. Selection
 * changes and clicks post work to the main looper, so the looper is idled after each one before
 * anything is read. The undo history is emptied last in setup, so an undo in a test only reverts
 * that test's own edits.
 */
package com.qo.android.quicksheet.dragtoolbox.border.control;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetTest;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.CellFormat;
import unnamed.CellRange;
import unnamed.SheetModel;

/**
 * Borders: the borders tab of Quicksheet's format panel (opened through the dispatcher, the
 * panel shown from the menu) sets the selected cells' borders, undoably.
 */
@RunWith(RobolectricTestRunner.class)
public class BorderTabTest {
    private SheetModel model;
    /**
     * The borders tab's content view, taken as the third child of the panel's content area; tests
     * reach its buttons, spinner and chooser through it.
     */
    private QSBorderTabView view;

    @Before
    public void openATwoByTwoBlockAndTheBorderTab() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        // Three sheets, each with 1 in its first cell; only sheet 0, Data, gets a second row, so
        // the block has values at (0,0) and (1,1) while (0,1) and (1,0) start empty.
        for (int r = 0; r < 3; r++) {
            Row row = wb.createSheet(r == 0 ? "Data" : "S" + r).createRow(0);
            row.createCell(0).setCellValue(1);
        }
        Row second = wb.getSheetAt(0).createRow(1);
        second.createCell(1).setCellValue(4);
        File file = new File(Files.createTempDirectory("bordertab").toFile(), "borders.xlsx");
        QuicksheetTest.saved(wb, file);
        Quicksheet sheet = QuicksheetTest.open(file, QuicksheetTest.XLSX);
        model = QuicksheetTest.model(sheet);
        // the format panel from the menu, then its borders tab
        QuicksheetTest.menu(sheet, "menu_quicksheet_menu_format");
        BaseDragToolbox toolbox = (BaseDragToolbox) sheet.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"));
        // Child 0 of the toolbox is the tab strip and child 1 the content area, with the borders
        // tab at index 2 in both; the label check below fails fast if the tab order moves.
        View bordersTab = ((ViewGroup) toolbox.getChildAt(0)).getChildAt(2);
        assertEquals("Borders", ((TextView) bordersTab.findViewById(ResourceHelper.getViewId("tab_text_view"))).getText().toString());
        bordersTab.performClick();
        idle();
        view = (QSBorderTabView) ((ViewGroup) toolbox.getChildAt(1)).getChildAt(2);
        // Rows 0 to 1 and columns 0 to 1, the block every test starts from.
        model.setSelectionRange(new CellRange(0, 0, 1, 1, 0));
        idle();
        UndoRedoContainer.getInstance().clear();
    }

    private static void idle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Cells with no stored object, such as the empty (1,0) before a border reaches it, read as a
     * fresh default CellFormat instead of failing on null.
     */
    private CellFormat format(int row, int column) {
        return model.getCellAt(row, column) == null ? new CellFormat() : model.getCellAt(row, column).getFormat();
    }

    private void click(String id) {
        view.findViewById(ResourceHelper.getViewId(id)).performClick();
    }

    @Test
    public void outerInnerAndNoneButtonsSetTheBordersAndUndoTakesThemBack() {
        click("btn_outer");
        // Outer sets only the block's edges: (0,0) gets top and left but not its bottom, which is
        // an inside edge, and (1,1) gets bottom and right, all in style 1 and black.
        assertEquals(1, format(0, 0).borderTop);
        assertEquals(1, format(0, 0).borderLeft);
        assertEquals(0, format(0, 0).borderBottom);
        assertEquals(1, format(1, 1).borderBottom);
        assertEquals(1, format(1, 1).borderRight);
        assertEquals(Color.BLACK, format(1, 1).borderColor);

        // Inner adds the shared edges from both sides: the bottom and right of (0,0), the top of
        // (1,0) and the left of (0,1).
        click("btn_inner");
        assertEquals(1, format(0, 0).borderBottom);
        assertEquals(1, format(0, 0).borderRight);
        assertEquals(1, format(1, 0).borderTop);
        assertEquals(1, format(0, 1).borderLeft);

        // the edges already have the style and colour: Outer now takes them away, the inner lines stay
        click("btn_outer");
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(1, 1).borderRight);
        assertEquals(1, format(0, 0).borderBottom);

        // Undo reverts only the second Outer, so the outer edges come back.
        UndoRedoContainer.getInstance().undo();
        assertEquals(1, format(0, 0).borderTop);
        assertEquals(1, format(1, 1).borderRight);

        // None clears outer and inner edges alike.
        click("btn_none");
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(0, 0).borderBottom);
        assertEquals(0, format(1, 1).borderLeft);
    }

    @Test
    public void touchingALineOfTheChooserTogglesThatSideWithTheSpinnersStyle() {
        // Spinner position 4 is expected to give chooser style 5; the idle lets the selection
        // listener run before the style is read.
        view.borderSpinner.setSelection(4);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, view.chooserView.lineStyle);
        int x = view.chooserView.primaryLines[0].bounds.left;
        // between the top line and the middle one, on the left line
        int y = (view.chooserView.primaryLines[0].bounds.bottom + view.chooserView.primaryLines[1].bounds.top) / 2;
        long t = SystemClock.uptimeMillis();
        // x + 2 lands just inside the left line's bounds. The touch sets the left border of the
        // first cell in both rows, but neither the top nor the inner vertical line at (0,1), and
        // the chooser's first vertical line takes the style.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y, 0);
        view.chooserView.dispatchTouchEvent(down);
        assertEquals(5, format(0, 0).borderLeft);
        assertEquals(5, format(1, 0).borderLeft);
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(0, 1).borderLeft);
        assertEquals(5, view.chooserView.secondaryLines[0].style);

        // the same touch again takes the line away
        view.chooserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y, 0));
        assertEquals(0, format(0, 0).borderLeft);
    }

    @Test
    public void theTabShowsTheBordersOfANewSelection() {
        click("btn_outer");
        // Narrowing the selection to (0,0) makes the chooser reread the borders of that one cell.
        model.setSelectionRange(new CellRange(0, 0, 0, 0, 0));
        idle();
        // one cell: no inner lines, so top and bottom, left and right
        assertEquals(2, view.chooserView.primaryLines.length);
        assertEquals(1, view.chooserView.primaryLines[0].style);
        assertEquals(1, view.chooserView.secondaryLines[0].style);
        assertEquals(0, view.chooserView.secondaryLines[1].style);
    }
}
