package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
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
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("quicksheet").toFile();
    }

    /** Sheet "Numbers": 2, 3 and =SUM(A1:A2) down column A, "Total" in B3; sheet "Words": "second" in A1. */
    static File makeXlsx(File dir, String name) throws IOException {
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

    static boolean errorShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static SheetModel model(Quicksheet sheet) {
        return Quicksheet.getWorkbook(sheet);
    }

    static boolean loaded(Quicksheet sheet) {
        return model(sheet) != null && model(sheet).loaded;
    }

    static void idle(Quicksheet sheet) throws InterruptedException {
        for (int i = 0; i < 6000 && !loaded(sheet) && !errorShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the dispatcher with a VIEW intent for the file and the editor with the intent it sends. */
    static Quicksheet open(File file, String type) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), type);
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        assertEquals(Quicksheet.class.getName(), next.getComponent().getClassName());
        Quicksheet sheet = Robolectric.buildActivity(Quicksheet.class, next).setup().get();
        idle(sheet);
        return sheet;
    }

    /** The sheets bar's tab for a sheet. */
    static View tab(Quicksheet sheet, int index) {
        return ((ViewGroup) sheet.findViewById(ResourceHelper.getViewId("sheets_bar"))).getChildAt(index);
    }

    static String tabText(Quicksheet sheet, int index) {
        return ((TextView) tab(sheet, index).findViewById(ResourceHelper.getViewId("tab_text_view"))).getText().toString();
    }

    @Test
    public void anXlsxOpensWithItsCellsAndTheSheetsBarSwitchesSheets() throws Exception {
        Quicksheet sheet = open(makeXlsx(dir, "book.xlsx"), XLSX);
        assertTrue("the workbook loads", loaded(sheet));
        SheetModel model = model(sheet);
        assertEquals(0, model.getActiveSheetIndex());
        assertEquals("2", model.getDisplayText(0, 0));
        assertEquals("5", model.getDisplayText(2, 0));
        assertEquals("Total", model.getDisplayText(2, 1));
        assertEquals("Numbers", tabText(sheet, 0));
        assertEquals("Words", tabText(sheet, 1));

        tab(sheet, 1).performClick();
        idle(sheet);
        assertEquals(1, model.getActiveSheetIndex());
        assertEquals("second", model.getDisplayText(0, 0));
    }
}
