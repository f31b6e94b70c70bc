/*
 * Exercises the cell tab of the spreadsheet format panel on an opened workbook. Setup writes a
 * sheet with a long label in A1 and numbers in B1 and A2, opens the panel from the menu and clicks
 * the fourth tab. Each test sets a selection and idles the main looper so the tab refreshes. It
 * then acts through the tab's buttons, its size fields or the number format dialog, and reads the
 * results back from the sheet model. The undo history is cleared at the end of setup, so each
 * test's undo only reaches its own edits.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetTest;
import com.qo.android.quicksheet.UndoRedoContainer;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CellRange;
import unnamed.SheetModel;

/**
 * Sizes, merges and number formats: the cell tab of Quicksheet's format panel (opened
 * through the dispatcher, the panel shown from the menu) sets the selection's row heights and
 * column widths, fits a column to its text, hides rows, merges and unmerges, undoably, and opens
 * the number format dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CellTabTest {
    private Quicksheet sheet;
    private SheetModel model;
    private ViewGroup toolbox;

    @Before
    public void openASheetAndTheCellTab() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Row r0 = wb.createSheet("Data").createRow(0);
        r0.createCell(0).setCellValue("a rather long label that needs room");
        r0.createCell(1).setCellValue(2);
        wb.getSheetAt(0).createRow(1).createCell(0).setCellValue(3);
        File file = new File(Files.createTempDirectory("celltab").toFile(), "cells.xlsx");
        QuicksheetTest.saved(wb, file);
        sheet = QuicksheetTest.open(file, QuicksheetTest.XLSX);
        model = QuicksheetTest.model(sheet);
        // the format panel from the menu, then its cell tab
        QuicksheetTest.menu(sheet, "menu_quicksheet_menu_format");
        toolbox = (ViewGroup) sheet.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"));
        // Index 3 of the tab strip is the cell tab; the label assertion catches a change in tab
        // order.
        View cellTab = ((ViewGroup) toolbox.getChildAt(0)).getChildAt(3);
        assertEquals("Cell", ((TextView) cellTab.findViewById(ResourceHelper.getViewId("tab_text_view"))).getText().toString());
        cellTab.performClick();
        idle();
        assertFalse("no low-memory warning as the panel unfolds", QuicksheetTest.dialogShowing());
        UndoRedoContainer.getInstance().clear();
    }

    private Button button(String id) {
        return (Button) toolbox.findViewById(ResourceHelper.getViewId(id));
    }

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    // a size typed into a widget of the tab (its value field, then done)
    private void type(String widget, String value) {
        // Each size widget is a group whose child 2 is the value field and child 3 the plus
        // button. The Done action is what commits the typed value, and the idle lets the posted
        // update reach the model.
        EditText field = (EditText) ((ViewGroup) toolbox.findViewById(ResourceHelper.getViewId(widget))).getChildAt(2);
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    @Test
    public void mergeButtonMergesTheSelectionAndThenUnmergesIt() {
        model.setSelectionRange(new CellRange(0, 0, 1, 1, 0));
        idle();
        button("button_merge_cells").performClick();
        idle();
        // The whole two-by-two range is reported as the merge covering (1,1), and (1,0), which
        // held 3, now shows nothing.
        assertEquals(new CellRange(0, 0, 1, 1, 0), model.getActiveSheet().getMergeAt(1, 1));
        assertEquals("", model.getDisplayText(1, 0));
        // The same button toggles, and its label tells which action the next click takes.
        assertEquals("Unmerge cells", button("button_merge_cells").getText().toString());

        button("button_merge_cells").performClick();
        idle();
        assertTrue(model.getActiveSheet().getMerges().isEmpty());
        assertEquals("Merge cells", button("button_merge_cells").getText().toString());

        // Undo reverts the unmerge, leaving the single merge again.
        UndoRedoContainer.getInstance().undo();
        assertEquals(1, model.getActiveSheet().getMerges().size());
    }

    @Test
    public void sizeWidgetsAndHideButtonsSetTheSelectionsRowsAndColumns() {
        model.setSelectionRange(new CellRange(0, 1, 1, 2, 0));
        idle();
        type("button_cell_width", "10");
        // Typing 10 gives 70 * 256 / 7 = 2560 for each selected column; the range covers columns 1
        // and 2, so column 0 is left alone.
        assertEquals(70 * 256 / 7, model.getActiveSheet().getColumnWidth(1));
        assertEquals(70 * 256 / 7, model.getActiveSheet().getColumnWidth(2));
        type("button_cell_height", "40");
        // A typed 40 is stored as 40 * 3 / 4 = 30 for both selected rows, 0 and 1.
        assertEquals(30f, model.getActiveSheet().getRowHeight(0), 0.01f);
        assertEquals(30f, model.getActiveSheet().getRowHeight(1), 0.01f);

        // the height widget's plus steps the shown height up by one pixel
        ViewGroup height = (ViewGroup) toolbox.findViewById(ResourceHelper.getViewId("button_cell_height"));
        height.getChildAt(3).performClick();
        // One step up makes the shown height 41, stored as 41 * 3 / 4 = 30.75.
        assertEquals(41 * 3 / 4f, model.getActiveSheet().getRowHeight(0), 0.01f);


        // Hide acts on the selection's rows 0 and 1, the button then offers the reverse, and a
        // second click unhides them.
        button("button_hide_rows").performClick();
        idle();
        assertTrue(model.isRowHidden(0));
        assertTrue(model.isRowHidden(1));
        assertEquals("Unhide rows", button("button_hide_rows").getText().toString());
        button("button_hide_rows").performClick();
        assertFalse(model.isRowHidden(0));
    }

    @Test
    public void theWidthWidgetShowsTheWidthTheSelectedColumnsShare() {
        model.setSelectionRange(new CellRange(0, 1, 1, 2, 0));
        idle();
        type("button_cell_width", "30");
        // another cell, then the two columns again: the tab reads their width anew
        model.setSelectionRange(new CellRange(1, 0, 1, 0, 0));
        idle();
        model.setSelectionRange(new CellRange(0, 1, 1, 2, 0));
        idle();
        EditText field = (EditText) ((ViewGroup) toolbox.findViewById(ResourceHelper.getViewId("button_cell_width"))).getChildAt(2);
        assertEquals("30", field.getText().toString());
    }

    /**
     * Native graphics mode, so the label's text is measured with real widths and the fit has
     * something to widen to.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoFitWidensAColumnToItsText() {
        model.setSelectionRange(new CellRange(0, 0, 0, 0, 0));
        idle();
        // The width before fitting, read through the model; A1 holds the long label.
        int before = model.getColumnWidth(0);
        button("button_autofit").performClick();
        idle();
        assertTrue(model.getColumnWidth(0) > before);
        // a fitted column stays as it is on a second fit
        int fitted = model.getActiveSheet().getColumnWidth(0);
        button("button_autofit").performClick();
        idle();
        assertEquals(fitted, model.getActiveSheet().getColumnWidth(0));
    }

    @Test
    public void theNumberFormatButtonOpensTheDialogWhosePickGoesOnTheCellAndNamesIt() {
        // the dialog's spinners tell their listeners of a new pick only, as on a device (the
        // dialog picks its spinners' entries from their listeners)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally, so later tests get the default spinner behaviour
        // even when an assertion fails.
        try {
            pickPercentageInTheNumberFormatDialog();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void pickPercentageInTheNumberFormatDialog() {
        // Cell (1,0) holds 3, so the chosen percentage format shows it as 300.00%.
        model.setSelectionRange(new CellRange(1, 0, 1, 0, 0));
        idle();
        button("button_number_format").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Percentage, two decimal places as the dialog starts
        ((Spinner) dialog.findViewById(ResourceHelper.getViewId("number_format_list"))).setSelection(6);
        // The decor view is measured and laid out at 480 by 800 before OK is pressed, and the idle
        // runs the spinner listener that records the pick.
        dialog.getWindow().getDecorView().measure(0, 0);
        dialog.getWindow().getDecorView().layout(0, 0, 480, 800);
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The pick is stored on the cell as its format string, the rendered text follows it, and
        // the button label names the chosen category.
        assertEquals("0.00%", model.getCell(1, 0).getFormat().numberFormat);
        assertEquals("300.00%", model.getDisplayText(1, 0));
        assertEquals("Number format: Percentage", button("button_number_format").getText().toString());
    }
}
