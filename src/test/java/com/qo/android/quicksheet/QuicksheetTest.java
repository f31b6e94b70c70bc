package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.android.internal.view.menu.MenuBuilder;
import com.qo.android.lormelio.LormelioDispatcher;
import com.qo.android.quicksheet.search.QSSearchBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.FeatureFlags;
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
        FeatureFlags.fullVersion = false;
    }

    @After
    public void tearDown() {
        FeatureFlags.fullVersion = false;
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
        saved(wb, file);
        return file;
    }

    /** A dialog in sight (the screen builds its error dialogs at start and hides them). */
    public static boolean dialogShowing() {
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
        MenuItem item = offered(sheet, name);
        assertNotNull("the menu offers " + name, item);
        assertTrue(item.isEnabled());
        sheet.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** The item of the screen's menu (as the menu key brings it up), or null where it offers none. */
    static MenuItem offered(Quicksheet sheet, String name) {
        return openMenu(sheet).findItem(ResourceHelper.getMenuId(name));
    }

    /** The menu key, then the menu the screen prepares: its toolbox shows the items. */
    static Menu openMenu(Quicksheet sheet) {
        sheet.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Menu menu = new MenuBuilder(sheet);
        sheet.onCreateOptionsMenu(menu);
        sheet.onPrepareOptionsMenu(menu);
        return menu;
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

    /** Where the grid view draws a cell: past the row numbers and below the column letters. */
    public static Rect drawnCell(Quicksheet sheet, int row, int column) {
        Rect cell = Quicksheet.getSheetView(sheet).getSheetView().getCellRect(row, column, false);
        cell.offset(sheet.getSheetController().getRowHeader().getHeaderWidth(), sheet.getSheetController().getRowHeader().getHeaderHeight());
        return cell;
    }

    /** Dark pixels the grid draws inside a cell. */
    static int darkPixelsIn(Quicksheet sheet, int row, int column) {
        return darkPixelsIn(sheet, drawnCell(sheet, row, column));
    }

    static int darkPixelsIn(Quicksheet sheet, Rect cell) {
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        grid.draw(canvas);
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
        // from the device's storage, whose documents keep their sheets' names
        File storage = android.os.Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Quicksheet sheet = open(makeXlsx(storage, "book.xlsx"), XLSX);
        assertTrue("the workbook loads", loaded(sheet));
        SheetModel model = model(sheet);
        assertEquals(0, model.getActiveSheetIndex());
        assertEquals("2", model.getDisplayText(0, 0));
        assertEquals("5", model.getDisplayText(2, 0));
        assertEquals("Total", model.getDisplayText(2, 1));
        assertTrue("the grid shows", sheet.findViewById(ResourceHelper.getViewId("sheet")).isShown());
        assertTrue("the grid draws 5 in A3", darkPixelsIn(sheet, 2, 0) > 0);
        assertEquals(0, darkPixelsIn(sheet, 5, 3));
        Rect a3 = drawnCell(sheet, 2, 0);
        assertEquals("the sum stands right as numbers do", 0, darkPixelsIn(sheet, new Rect(a3.left, a3.top, a3.centerX(), a3.bottom)));
        // the column letters over A1 and the row numbers beside it
        Rect a1 = drawnCell(sheet, 0, 0);
        assertTrue(darkPixelsIn(sheet, new Rect(a1.left, 0, a1.right, a1.top)) > 0);
        assertTrue(darkPixelsIn(sheet, new Rect(0, a1.top, a1.left, a1.bottom)) > 0);
        assertEquals("Numbers", tabText(sheet, 0));
        assertEquals("Words", tabText(sheet, 1));

        // the sheets bar switches sheets behind the licence check (SheetActionCallback), which
        // refuses: the tab's tap leaves the first sheet showing
        tab(sheet, 1).performClick();
        idle(sheet);
        assertEquals(0, model.getActiveSheetIndex());
        assertEquals("2", model.getDisplayText(0, 0));
    }

    /** The dialog in front, whose message the test reads. */
    static String dialogMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Writes the workbook to the file and closes it. */
    public static void saved(org.apache.poi.ss.usermodel.Workbook wb, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        wb.close();
    }

    static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** Sheet "Old" of an .xls: "legacy" in A1, 7 in B1. */
    static File makeXls(File dir, String name) throws IOException {
        HSSFWorkbook wb = new HSSFWorkbook();
        Row row = wb.createSheet("Old").createRow(0);
        row.createCell(0).setCellValue("legacy");
        row.createCell(1).setCellValue(7);
        File file = new File(dir, name);
        saved(wb, file);
        return file;
    }

    @Test
    public void anXlsAndACsvOpenWithTheirCells() throws Exception {
        Quicksheet old = open(makeXls(dir, "old.xls"), "application/vnd.ms-excel");
        assertTrue("the .xls loads", loaded(old));
        assertEquals("legacy", model(old).getDisplayText(0, 0));
        assertEquals("7", model(old).getDisplayText(0, 1));
        assertEquals("Old", tabText(old, 0));

        File csv = new File(dir, "list.csv");
        write(csv, "name,qty\n\"pear, green\",4\n=2*3,x\n".getBytes("UTF-8"));
        Quicksheet list = open(csv, "text/csv");
        assertTrue("the .csv loads", loaded(list));
        assertEquals("qty", model(list).getDisplayText(0, 1));
        assertEquals("pear, green", model(list).getDisplayText(1, 0));
        assertEquals("4", model(list).getDisplayText(1, 1));
        assertEquals("6", model(list).getDisplayText(2, 0));
    }

    @Test
    public void aCsvFieldQuotedOverALineBreakStaysInOneCell() throws Exception {
        File csv = new File(dir, "notes.csv");
        write(csv, "note,qty\n\"two\nlines\",4\npear,5\n".getBytes("UTF-8"));
        Quicksheet list = open(csv, "text/csv");
        assertTrue("the .csv loads", loaded(list));
        assertEquals("two\nlines", model(list).getDisplayText(1, 0));
        assertEquals("4", model(list).getDisplayText(1, 1));
        assertEquals("pear", model(list).getDisplayText(2, 0));
        assertEquals("5", model(list).getDisplayText(2, 1));
    }

    @Test
    public void aDamagedFileShowsTheScreensErrorAndNoSheet() throws Exception {
        File bad = new File(dir, "bad.xlsx");
        write(bad, "PK\u0003\u0004 no workbook in here".getBytes("ISO-8859-1"));
        Quicksheet sheet = open(bad, XLSX);
        assertFalse(loaded(sheet));
        assertTrue(dialogShowing());
        assertEquals(sheet.getString(ResourceHelper.getStringId("document_cannot_be_opened")), dialogMessage());
    }

    /** Until the selection stands on the cell (a find runs on its own thread, a picked cell comes 400 ms later). */
    static void awaitSelection(Quicksheet sheet, int row, int column) throws InterruptedException {
        for (int i = 0; i < 100 && (model(sheet).selection.firstRow != row || model(sheet).selection.firstColumn != column); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(row, model(sheet).selection.firstRow);
        assertEquals(column, model(sheet).selection.firstColumn);
    }

    @Test
    public void goToSelectsTheCellNamedAndFindTheCellHoldingTheText() throws Exception {
        Quicksheet sheet = open(makeXlsx(dir, "book.xlsx"), XLSX);
        menu(sheet, "menu_quicksheet_go_to_cell");
        AlertDialog go = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(ResourceHelper.getViewId("dlg_goto_field"))).setText("a2");
        go.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSelection(sheet, 1, 0);

        // an address outside the sheet's bounds: the screen says so and the selection stays
        menu(sheet, "menu_quicksheet_go_to_cell");
        go = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(ResourceHelper.getViewId("dlg_goto_field"))).setText("B0");
        go.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(sheet.getString(ResourceHelper.getStringId("qs_goto_cell_dlg_enter_correct_cell_address")), ShadowToast.getTextOfLatestToast());
        assertEquals(1, model(sheet).selection.firstRow);

        menu(sheet, "menu_quicksheet_find");
        QSSearchBar bar = sheet.getSearchBar();
        assertTrue(bar.isShowing());
        ((EditText) bar.findViewById(ResourceHelper.getViewId("dlg_search_edit_field"))).setText("tot");
        bar.searchBtn.performClick();
        awaitSelection(sheet, 2, 1);

        // text that no cell holds: the screen says so
        menu(sheet, "menu_quicksheet_find");
        bar = sheet.getSearchBar();
        ((EditText) bar.findViewById(ResourceHelper.getViewId("dlg_search_edit_field"))).setText("absent");
        bar.searchBtn.performClick();
        String none = sheet.getString(ResourceHelper.getStringId("dlg_no_occurrence_found"));
        for (int i = 0; i < 100 && !none.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        assertEquals(2, model(sheet).selection.firstRow);
    }

    @Test
    public void aDoubleTapOnAWrappedCellRunningBelowTheGridScrollsItIntoView() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet numbers = wb.createSheet("Tall");
        for (int r = 0; r < 60; r++) {
            numbers.createRow(r).createCell(0).setCellValue(r);
        }
        Row tall = numbers.getRow(20);
        tall.setHeightInPoints(150);
        org.apache.poi.ss.usermodel.CellStyle wrap = wb.createCellStyle();
        wrap.setWrapText(true);
        org.apache.poi.ss.usermodel.Cell text = tall.createCell(1);
        text.setCellValue("one two three four five six seven eight nine ten");
        text.setCellStyle(wrap);
        File file = new File(dir, "tall.xlsx");
        saved(wb, file);
        Quicksheet sheet = open(file, XLSX);
        QSCellGridControl grid = sheet.getSheetController().getSheetView();
        View view = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        // scrolled so that B21's top shows at the grid's foot and the rest of it lies below
        grid.scrollBy(0, drawnCell(sheet, 20, 1).top - view.getHeight() + 40);
        ShadowLooper.idleMainLooper();
        Rect b21 = drawnCell(sheet, 20, 1);
        int x = b21.centerX();
        int y = b21.top + 15;
        assertTrue("the finger finds B21 on the grid", x < view.getWidth() && y < view.getHeight());
        assertTrue(b21.bottom > view.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++, t += 100) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
        b21 = drawnCell(sheet, 20, 1);
        assertTrue("B21 is shown whole: " + b21 + " on a grid " + view.getHeight() + " high",
                b21.top >= sheet.getSheetController().getRowHeader().getHeaderHeight() && b21.bottom <= view.getHeight());
        assertEquals(20, model(sheet).selection.firstRow);
        assertEquals(1, model(sheet).selection.firstColumn);
    }

    /** Waits for the save worker to hand its written file on to the save or save-as screen. */
    static Intent awaitSaveScreen(Quicksheet sheet) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
            if (started != null) {
                return started.intent;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no save screen");
    }

    static File written(Intent save) {
        return new File(Uri.parse(save.getStringExtra("com.lormelio.android.SourceUri")).getPath());
    }

    static File copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath());
        return to;
    }

    @Test
    public void savesAndSavesAsAnXlsxAndTheSavedFileOpensWithTheEdit() throws Exception {
        Quicksheet sheet = open(makeXlsx(dir, "book.xlsx"), XLSX);
        // the edit: a row before the first
        menu(sheet, "menu_quicksheet_insert_row");
        assertEquals("2", model(sheet).getDisplayText(1, 0));
        // the unpaid build's menu offers no Save and no Save As (OfficeActivity.prepareMenu)
        assertNull(offered(sheet, "menu_quicksheet_save"));
        assertNull(offered(sheet, "menu_quicksheet_save_as"));

        FeatureFlags.fullVersion = true;

        menu(sheet, "menu_quicksheet_save");
        Intent save = awaitSaveScreen(sheet);
        assertEquals("com.lormelio.mx.SaveFileActivity", save.getComponent().getClassName());
        assertEquals("book.xlsx", save.getStringExtra("com.lormelio.android.DestinationName"));
        Quicksheet again = open(copy(written(save), new File(dir, "again.xlsx")), XLSX);
        assertTrue(loaded(again));
        assertEquals("", model(again).getDisplayText(0, 0));
        assertEquals("2", model(again).getDisplayText(1, 0));
        assertEquals("5", model(again).getDisplayText(3, 0));
        assertEquals("Total", model(again).getDisplayText(3, 1));
        assertEquals("Words", tabText(again, 1));

        menu(again, "menu_quicksheet_save_as");
        Intent saveAs = awaitSaveScreen(again);
        assertEquals("com.lormelio.action.SAVE_FILE_AS", saveAs.getAction());
        assertEquals("again.xlsx", saveAs.getStringExtra("com.lormelio.android.OriginalFileName"));
        assertEquals("2", new XSSFWorkbook(written(saveAs).getPath()).getSheet("Numbers").getRow(1).getCell(0).toString().replace(".0", ""));
    }

    @Test
    public void anXlsAndACsvAreSavedInTheirOwnFormats() throws Exception {
        FeatureFlags.fullVersion = true;
        Quicksheet old = open(makeXls(dir, "old.xls"), "application/vnd.ms-excel");
        menu(old, "menu_quicksheet_insert_row");
        menu(old, "menu_quicksheet_save");
        Intent save = awaitSaveScreen(old);
        assertEquals("old.xls", save.getStringExtra("com.lormelio.android.DestinationName"));
        Quicksheet oldAgain = open(copy(written(save), new File(dir, "again.xls")), "application/vnd.ms-excel");
        assertEquals("legacy", model(oldAgain).getDisplayText(1, 0));
        assertEquals("7", model(oldAgain).getDisplayText(1, 1));

        File csv = new File(dir, "list.csv");
        write(csv, "name,qty\npear,4\n".getBytes("UTF-8"));
        Quicksheet list = open(csv, "text/csv");
        menu(list, "menu_quicksheet_insert_row");
        menu(list, "menu_quicksheet_save_as");
        Intent saveAs = awaitSaveScreen(list);
        assertEquals("list.csv", saveAs.getStringExtra("com.lormelio.android.OriginalFileName"));
        assertEquals(",\r\nname,qty\r\npear,4\r\n", new String(Files.readAllBytes(written(saveAs).toPath()), "UTF-8"));
        Quicksheet listAgain = open(copy(written(saveAs), new File(dir, "again.csv")), "text/csv");
        assertEquals("pear", model(listAgain).getDisplayText(2, 0));
    }

    @Test
    public void theMenuKeysPopupAndItsSubToolbarsShowEachItemsPicture() throws Exception {
        FeatureFlags.fullVersion = true;
        Quicksheet sheet = open(makeXlsx(dir, "menu.xlsx"), XLSX);
        Menu menu = openMenu(sheet);
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.getQuickSheetToolbox().isShowing());
        View toolbar = sheet.getQuickSheetToolbox().getPopupWindow().getContentView();
        com.qo.android.quickword.QuickwordTest.assertItemsShown(toolbar, menu, "QuicksheetMenu");
        int subToolbars = 0;
        for (int i = 0; i < menu.size(); i++) {
            // the format item's sub menu is emptied: it opens the format panel
            if (menu.getItem(i).isVisible() && menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().size() > 0) {
                toolbar.findViewById(menu.getItem(i).getItemId()).performClick();
                ShadowLooper.idleMainLooper();
                View sub = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                com.qo.android.quickword.QuickwordTest.assertItemsShown(sub, menu.getItem(i).getSubMenu(), null);
                subToolbars++;
            }
        }
        // File, Rows and columns, Freeze and About
        assertEquals(4, subToolbars);
    }
}
