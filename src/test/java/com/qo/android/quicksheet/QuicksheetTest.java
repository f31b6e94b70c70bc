package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.android.internal.view.menu.MenuBuilder;
import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SheetModel;

/** The spreadsheet editor, opened by the dispatcher the way the program opens a document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuicksheetTest {
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("quicksheet").toFile();
    }

    /** Sheet "Numbers": 2, 3 and =SUM(A1:A2) down column A, "Total" in B3; sheet "Words": "second" in A1. */
    public static File makeXlsx(File dir, String name) throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet numbers = wb.createSheet("Numbers");
        numbers.createRow(0).createCell(0).setCellValue(2);
        numbers.createRow(1).createCell(0).setCellValue(3);
        Row third = numbers.createRow(2);
        third.createCell(0).setCellFormula("SUM(A1:A2)");
        third.createCell(1).setCellValue("Total");
        wb.createSheet("Words").createRow(0).createCell(0).setCellValue("second");
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        wb.close();
        return file;
    }

    /** A dialog in sight (the screen builds its error dialogs at start and hides them). */
    static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    public static SheetModel model(Quicksheet sheet) {
        return Quicksheet.getWorkbook(sheet);
    }

    static boolean loaded(Quicksheet sheet) {
        return model(sheet) != null && model(sheet).loaded;
    }

    /** Until the sheet is shown (or the screen gives up with a dialog or closes). */
    public static void idle(Quicksheet sheet) throws InterruptedException {
        for (int i = 0; i < 6000 && !sheet.isSheetReady() && !dialogShowing() && !sheet.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the dispatcher with a VIEW intent for the file and the editor with the intent it sends. */
    public static Quicksheet open(File file, String type) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), type);
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        assertEquals(Quicksheet.class.getName(), next.getComponent().getClassName());
        Quicksheet sheet = Robolectric.buildActivity(Quicksheet.class, next).setup().get();
        idle(sheet);
        return sheet;
    }

    /** The menu key, the screen's menu and the item picked from it, which it must offer enabled. */
    public static void menu(Quicksheet sheet, String name) {
        sheet.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Menu menu = new MenuBuilder(sheet);
        sheet.onCreateOptionsMenu(menu);
        sheet.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(ResourceHelper.getMenuId(name));
        assertNotNull("the menu offers " + name, item);
        assertTrue(item.isEnabled());
        sheet.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** The place of an entry in a dialog's list. */
    public static int indexOf(AlertDialog dialog, String entry) {
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(dialog.getListView().getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError("no " + entry + " in the list");
    }

    /** The sheets bar's tab for a sheet. */
    static View tab(Quicksheet sheet, int index) {
        return ((ViewGroup) sheet.findViewById(ResourceHelper.getViewId("sheets_bar"))).getChildAt(index);
    }

    static String tabText(Quicksheet sheet, int index) {
        return ((TextView) tab(sheet, index).findViewById(ResourceHelper.getViewId("tab_text_view"))).getText().toString();
    }

    /** Dark pixels the grid draws inside a cell. */
    static int darkPixelsIn(Quicksheet sheet, int row, int column) {
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        grid.draw(canvas);
        Rect cell = Quicksheet.getSheetView(sheet).getSheetView().getCellRect(row, column, false);
        int dark = 0;
        for (int x = Math.max(0, cell.left + 2); x < Math.min(bitmap.getWidth(), cell.right - 2); x++) {
            for (int y = Math.max(0, cell.top + 2); y < Math.min(bitmap.getHeight(), cell.bottom - 2); y++) {
                int p = bitmap.getPixel(x, y);
                if (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF) < 300) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void anXlsxOpensWithItsCellsOnTheGridAndItsSheetsInTheBar() throws Exception {
        Quicksheet sheet = open(makeXlsx(dir, "book.xlsx"), XLSX);
        assertTrue("the workbook loads", loaded(sheet));
        SheetModel model = model(sheet);
        assertEquals(0, model.getActiveSheetIndex());
        assertEquals("2", model.getDisplayText(0, 0));
        assertEquals("5", model.getDisplayText(2, 0));
        assertEquals("Total", model.getDisplayText(2, 1));
        assertTrue("the grid draws 5 in A3", darkPixelsIn(sheet, 2, 0) > 0);
        assertEquals(0, darkPixelsIn(sheet, 5, 3));
        assertEquals("Numbers", tabText(sheet, 0));
        assertEquals("Words", tabText(sheet, 1));

        // the sheets bar switches sheets behind the licence check (SheetActionCallback), which
        // refuses: the tab's tap leaves the first sheet showing
        tab(sheet, 1).performClick();
        idle(sheet);
        assertEquals(0, model.getActiveSheetIndex());
        assertEquals("2", model.getDisplayText(0, 0));
    }
}
