/*
 * Writes small two-sheet workbooks with POI and opens them in a SheetModel. The tests check edits,
 * recalculation, number and cell formats, row and column shifts, merges and freeze, save round
 * trips through both format strategies, search, sheet collection handling, memory release, queued
 * recalculation and the read-only rule for save targets. Each test writes its book into a temp
 * folder made fresh before it, and reads it with open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbook model's rules under the jobs (the jobs themselves run through the screen: QuicksheetTest, CellEditTest, ...). */
@RunWith(RobolectricTestRunner.class)
public class SheetJobsTest {
    private File dir;

    @Before
    public void makeDir() throws IOException {
        dir = Files.createTempDirectory("sheet").toFile();
    }

    /**
     * Writes the same content whatever the POI workbook type. Sheet Data gets A1=2, B1=3, C1=A1*B1
     * (6) and A2 = "label", and sheet Other gets A1=Data!C1+1 (7), so there is a cross-sheet
     * dependency. The workbook is closed after writing, so the caller cannot use it again.
     */
    private File twoSheetBook(Workbook wb, String name) throws IOException {
        org.apache.poi.ss.usermodel.Sheet a = wb.createSheet("Data");
        Row r0 = a.createRow(0);
        r0.createCell(0).setCellValue(2);
        r0.createCell(1).setCellValue(3);
        r0.createCell(2).setCellFormula("A1*B1");
        a.createRow(1).createCell(0).setCellValue("label");
        wb.createSheet("Other").createRow(0).createCell(0).setCellFormula("Data!C1+1");
        File f = new File(dir, name);
        OutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        wb.close();
        return f;
    }

    /**
     * Closes the stream in finally, so a failing load does not leave the file open. The caller
     * must pass the strategy that matches the file's format.
     */
    private static SheetModel open(File f, FormatStrategy strategy) throws IOException {
        SheetModel m = new SheetModel();
        InputStream in = new FileInputStream(f);
        try {
            m.load(in, strategy);
        } finally {
            in.close();
        }
        return m;
    }

    @Test
    public void editedValuesRecomputeDependentFormulas() throws Exception {
        SheetModel m = open(twoSheetBook(new XSSFWorkbook(), "e.xlsx"), new XlsxFormatStrategy());
        // Setting A1 to 10 makes C1 10*3 = 30 and Other!A1 30+1 = 31, so both the same-sheet and
        // the cross-sheet dependent are recomputed.
        m.setCellText(0, 0, "10");
        assertEquals("30", m.getDisplayText(0, 2));
        m.setActiveSheetIndex(1);
        assertEquals("31", m.getDisplayText(0, 0));
        m.setActiveSheetIndex(0);
        // SUM(A1:C1) is now 10+3+30 = 43, above 40, so the IF takes UPPER(A2) and shows LABEL.
        m.setCellText(0, 3, "=IF(SUM(A1:C1)>40,UPPER(A2),\"small\")");
        assertEquals("LABEL", m.getDisplayText(0, 3));
        try {
            // The missing closing bracket must throw FormulaParser.SyntaxError, and E1 must still
            // have no cell afterwards, so a refused formula leaves nothing behind in the sheet.
            m.setCellText(0, 4, "=SUM(A1:B1");
            fail("a broken formula was taken");
        } catch (FormulaParser.SyntaxError expected) {
            assertNull(m.getCellAt(0, 4));
        }
    }

    @Test
    public void formatsRowsColumnsMergesAndFreezeSurviveSaving() throws Exception {
        SheetModel m = open(twoSheetBook(new XSSFWorkbook(), "f.xlsx"), new XlsxFormatStrategy());
        CellFormat f = m.editFormat(0, 0);
        f.numberFormat = "0.00";
        f.bold = true;
        f.fillColor = 0xFFFFFF00;
        f.horizontalAlignment = CellFormat.ALIGN_RIGHT;
        f.borderBottom = 1;
        // The number format alone turns the stored 2 into the text 2.00.
        assertEquals("2.00", m.getDisplayText(0, 0));
        // The serial number shows as a date once the cell gets a date format. The cell is set to
        // empty text again before the shifts below.
        m.setCellText(9, 0, "45292");
        m.editFormat(9, 0).numberFormat = "yyyy-mm-dd";
        assertEquals("2024-01-01", m.getDisplayText(9, 0));
        m.setCellText(9, 0, "");
        // Inserting one row at 0 moves C1 to C2 with references A2 and B2. Inserting a column at 0
        // then moves it to D2 with B2 and C2. Deleting both again must restore =A1*B1. The formula
        // on Other is checked only after both deletes, and must still read Data!C1.
        m.insertRows(0, 1);
        assertEquals("=A2*B2", m.getCellAt(1, 2).getEditText());
        m.insertColumns(0, 1);
        assertEquals("=B2*C2", m.getCellAt(1, 3).getEditText());
        m.deleteColumns(0, 1);
        m.deleteRows(0, 1);
        assertEquals("=A1*B1", m.getCellAt(0, 2).getEditText());
        m.setActiveSheetIndex(1);
        assertEquals("=Data!C1+1", m.getCellAt(0, 0).getEditText());
        m.setActiveSheetIndex(0);
        // The width is checked after each save as the exact number 20*256.
        m.getActiveSheet().setColumnWidth(1, 20 * 256);
        m.autoFitRow(0);
        m.merge(new CellRange(3, 0, 4, 1, 0));
        m.setFreeze(1, 1);

        // The same edited model is saved with each strategy in turn and read back with that
        // strategy. Every format, width, merge, freeze and formula set above must therefore
        // survive both writers. Each output file is named only after the strategy's class, with no
        // extension.
        for (FormatStrategy s : new FormatStrategy[] {new XlsxFormatStrategy(), new XlsFormatStrategy()}) {
            File out = new File(dir, "saved" + s.getClass().getSimpleName());
            OutputStream o = new FileOutputStream(out);
            m.save(o, s);
            o.close();
            SheetModel back = open(out, s);
            CellFormat g = back.getCellAt(0, 0).getFormat();
            assertEquals("2.00", back.getDisplayText(0, 0));
            assertTrue(g.bold);
            assertEquals(CellFormat.ALIGN_RIGHT, g.horizontalAlignment);
            assertEquals(1, g.borderBottom);
            assertEquals(0xFFFFFF00, g.fillColor);
            assertEquals(20 * 256, back.getActiveSheet().getColumnWidth(1));
            assertEquals(1, back.getActiveSheet().getMerges().size());
            assertEquals(1, back.getActiveSheet().getFrozenRows());
            assertEquals("=A1*B1", back.getCellAt(0, 2).getEditText());
        }
    }

    @Test
    public void findsTextAndGoesToTheNextMatch() throws Exception {
        SheetModel m = open(twoSheetBook(new XSSFWorkbook(), "s.xlsx"), new XlsxFormatStrategy());
        m.setCellText(5, 1, "another Label");
        // Search starts after the given row and column (-1, -1 starts before the first cell) and
        // matches part of the text regardless of case while the flag is false. It finds label at
        // row 1, column 0, then "another Label" at row 5, column 1, then nothing after that. With
        // the flag set, LABEL matches neither cell, so the flag makes case count.
        assertArrayEquals(new int[] {1, 0}, m.find("LABEL", -1, -1, false));
        assertArrayEquals(new int[] {5, 1}, m.find("label", 1, 0, false));
        assertNull(m.find("label", 5, 1, false));
        assertNull(m.find("LABEL", -1, -1, true));
    }

    @Test
    public void aSavedWorkbookAndANewSheetKeepTheFormatTheyCameIn() throws Exception {
        SheetModel x = open(twoSheetBook(new XSSFWorkbook(), "w.xlsx"), new XlsxFormatStrategy());
        // a new sheet takes the first free number after the default name
        x.getCollection().appendSheet();
        assertEquals("Sheet3", x.getCollection().getSheetName(2));
        int id = x.getCollection().getSheetId(2);
        // Moving the sheet to the front carries its id with it, so an id follows the sheet rather
        // than its position.
        x.getCollection().moveSheet(2, 0);
        assertEquals(id, x.getCollection().getSheetId(0));
        File out = new File(dir, "w2.xlsx");
        OutputStream os = new FileOutputStream(out);
        x.getCollection().write(os);
        os.close();
        // Reading the written file back gives three sheets, so the appended sheet was written.
        assertEquals(3, open(out, new XlsxFormatStrategy()).getSheets().getSheetCount());

        SheetModel b = open(twoSheetBook(new HSSFWorkbook(), "w.xls"), new XlsFormatStrategy());
        File outXls = new File(dir, "w2.xls");
        os = new FileOutputStream(outXls);
        b.getCollection().write(os);
        os.close();
        // written as .xls: POI reads it back as a legacy workbook
        InputStream in = new FileInputStream(outXls);
        assertTrue(org.apache.poi.ss.usermodel.WorkbookFactory.create(in) instanceof HSSFWorkbook);
        in.close();
    }

    @Test
    public void formulasReadAfterTheMemoryIsReleasedKeepTheirValuesAndTheToolbarHearsOfSelections() throws Exception {
        SheetModel m = open(twoSheetBook(new XSSFWorkbook(), "r.xlsx"), new XlsxFormatStrategy());
        final CellRange[] told = new CellRange[1];
        m.setContentListener(new ContentListener() {
            public void onSelectionChanged(CellRange range) {
                told[0] = range;
            }

            public void onTabSelected(int index) {
            }
        });
        // Memory is released before any value is read, yet C1 must still show 2*3 = 6 and Other!A1
        // must show 6+1 = 7.
        m.releaseMemory();
        assertEquals("6", m.getDisplayText(0, 2));
        m.setActiveSheetIndex(1);
        assertEquals("7", m.getDisplayText(0, 0));
        // Switching sheets tells the listener of a selection on sheet index 1, and setFocus(3, 2)
        // then reports a range starting at row 3, column 2.
        assertEquals(1, told[0].sheetIndex);
        m.setFocus(3, (short) 2);
        assertEquals(3, told[0].firstRow);
        assertEquals(2, told[0].firstColumn);
    }

    @Test
    public void onlyAWritableFileIsSavedInPlace() throws Exception {
        File book = twoSheetBook(new XSSFWorkbook(), "place.xlsx");
        // A file that exists counts as writable in place. A path under a folder that does not
        // exist counts as read-only, and so does a content URI.
        assertTrue(!MemoryUtils.isReadOnly(android.net.Uri.fromFile(book)));
        assertTrue(MemoryUtils.isReadOnly(android.net.Uri.fromFile(new File(dir, "no/such/folder/new.xlsx"))));
        assertTrue(MemoryUtils.isReadOnly(android.net.Uri.parse("content://docs/place.xlsx")));
    }

    @Test
    public void aQueuedRecalculationComputesTheFormulasAgain() throws Exception {
        SheetModel m = open(twoSheetBook(new XSSFWorkbook(), "q.xlsx"), new XlsxFormatStrategy());
        // a value put in place as a file's saved value, without computing
        m.getCollection().putLoadedCell(0, 0, 0, null, new NumberValue(5), null);
        // C1 still shows 2*3 = 6 because nothing has recomputed it yet.
        assertEquals("6", m.getDisplayText(0, 2));
        // The task is submitted to the scheduler's own executor and get() waits for it, so the
        // next check sees its result: C1 = 5*3 = 15.
        m.recalcScheduler.executor.submit(new RecalcTask(m.recalcScheduler, (byte) 0)).get();
        assertEquals("15", m.getDisplayText(0, 2));
    }
}
