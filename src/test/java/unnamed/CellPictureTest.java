/*
 * Builds a one-sheet workbook with POI, saves it to a temporary file and loads it back through
 * SheetModel with the xlsx strategy, so CellPictureRenderer sees the cells as a real load leaves
 * them. The test then asks for the picture of the empty column B cell beside each filled A cell
 * and compares its width with column B's width. A picture wider than the cell means the
 * neighbour's content is drawn on past the cell's edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pictures the grid draws for empty cells that a neighbour's text runs over into. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CellPictureTest {

    @Test
    public void textRunsOverIntoTheEmptyCellButANumberWithAFractionDoesNot() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet s = wb.createSheet("Data");
        Row r0 = s.createRow(0);
        // Row 0 holds plain text far wider than a default column, so it should spill into B1.
        r0.createCell(0).setCellValue("A label much wider than its own column");
        Row r1 = s.createRow(1);
        // A long number with a fraction goes in row 1; the test expects it never to spill, however
        // long it is.
        r1.createCell(0).setCellValue(123456789.123456);
        Row r2 = s.createRow(2);
        // The formula's result is text, so row 2 checks that spilling follows the evaluated value,
        // not the kind of cell.
        r2.createCell(0).setCellFormula("CONCATENATE(\"A formula's text \",\"that runs on past its cell\")");
        File f = new File(Files.createTempDirectory("pictures").toFile(), "overflow.xlsx");
        OutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        wb.close();
        SheetModel model = new SheetModel();
        InputStream in = new FileInputStream(f);
        model.load(in, new XlsxFormatStrategy());
        in.close();

        // Column B's drawn width is the gap between the positions of columns 2 and 1, less one;
        // positions 64 and 128 would give 63.
        int cellWidth = model.getColumnPosition(2) - model.getColumnPosition(1) - 1;
        // The arguments read as row, column and sheet, so this is B1, the empty cell right of the
        // long label.
        Picture text = CellPictureRenderer.renderPicture(model, new CellCoord(0, 1, 0));
        assertNotSame(CellPictureRenderer.placeholderPicture, text);
        assertTrue(text.getWidth() > cellWidth);

        // the number keeps to its cell: only the fill is drawn, the cell's own width
        Picture number = CellPictureRenderer.renderPicture(model, new CellCoord(1, 1, 0));
        assertEquals(cellWidth, number.getWidth());

        // a formula whose result is text runs over as typed text does
        Picture formula = CellPictureRenderer.renderPicture(model, new CellCoord(2, 1, 0));
        assertTrue(formula.getWidth() > cellWidth);

        // an empty cell that nothing runs into gets the shared placeholder
        assertSame(CellPictureRenderer.placeholderPicture, CellPictureRenderer.renderPicture(model, new CellCoord(5, 5, 0)));
    }
}
