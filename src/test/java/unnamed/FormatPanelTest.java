package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowDialog;

import com.qo.android.base.ResourceHelper;

/**
 * Job 3, font, fill and alignment: the format panel (FormatDragToolbox in Quicksheet's drag
 * toolbox, shown from its menu) applies its font tab's and alignment tab's choices to the selected
 * cells.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatPanelTest {
    private SheetModel model;
    private FormatDragToolbox panel;

    @Before
    public void openAWorkbookAndItsFormatPanel() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Row r0 = wb.createSheet("Data").createRow(0);
        r0.createCell(0).setCellValue("a");
        r0.createCell(1).setCellValue(2);
        File file = new File(Files.createTempDirectory("formatpanel").toFile(), "format.xlsx");
        QuicksheetTest.saved(wb, file);
        // the workbook opened through the dispatcher, the panel shown from the screen's menu
        Quicksheet sheet = QuicksheetTest.open(file, QuicksheetTest.XLSX);
        model = QuicksheetTest.model(sheet);
        QuicksheetTest.menu(sheet, "menu_quicksheet_menu_format");
        panel = (FormatDragToolbox) Quicksheet.getFormatPanel(sheet);
        assertTrue(panel.isEditing());
        model.setSelectionRange(new CellRange(0, 0, 0, 1, 0));
        UndoRedoContainer.getInstance().clear();
    }

    private CellFormat format(int row, int column) {
        return model.getCellAt(row, column).getFormat();
    }

    @Test
    public void theFontTabSetsBoldSizeAndFillOnTheSelection() {
        // the four tabs stand in the toolbox: font, alignment, borders, cell
        assertEquals(3, panel.bulletTabIndex);
        panel.getFontTab().fontTabView.boldButton.performClick();
        assertTrue(format(0, 0).bold);
        assertTrue(format(0, 1).bold);
        assertFalse(format(0, 0).italic);

        // the size button's list of sizes
        panel.getFontTab().fontTabView.fontSizeButton.performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(sizes).clickOnItem(QuicksheetTest.indexOf(sizes, "14"));
        assertEquals(14f, format(0, 1).fontSize, 0.01f);
        assertTrue(format(0, 1).bold);

        // the fill button's picker
        panel.getFontTab().fontTabView.highlightButton.performClick();
        swatch(panel.colorPicker, 0xFFFFFF00).performClick();
        assertEquals(0xFFFFFF00, format(0, 0).fillColor);
        panel.getFontTab().fontTabView.findViewById(ResourceHelper.getViewId("button_font_no_fill")).performClick();
        assertEquals(0, format(0, 0).fillColor);

        UndoRedoContainer.getInstance().undo();
        assertEquals(0xFFFFFF00, model.getCellAt(0, 0).getFormat().fillColor);
    }

    @Test
    public void theFontTabShowsTheFontTheSelectionShares() {
        panel.getFontTab().fontTabView.italicButton.performClick();
        model.setSelectionRange(new CellRange(0, 1, 0, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.getFontTab().fontTabView.italicButton.isChecked());
        assertFalse(panel.getFontTab().fontTabView.boldButton.isChecked());
        assertEquals("10", panel.getFontTab().fontTabView.fontSizeButton.getText().toString());
    }

    @Test
    public void theAlignmentTabAlignsAndWrapsTheSelection() {
        // the widget's pick: right column, top row
        panel.colorTab.onNewAlign(AlignmentUtils.codeOf(2, 0, false));
        assertEquals(CellFormat.ALIGN_RIGHT, format(0, 0).horizontalAlignment);
        assertEquals(CellFormat.VALIGN_TOP, format(0, 1).verticalAlignment);
        ((android.widget.CheckBox) panel.colorTab.checkBox).setChecked(true);
        assertTrue(format(0, 0).wrapText);
    }

    private static android.view.View swatch(android.view.View v, int color) {
        if (v.getTag() instanceof Integer && ((Integer) v.getTag()).intValue() == color) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = swatch(((android.view.ViewGroup) v).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFontColourButtonOpensThePickerAndItsColourGoesOnTheSelection() {
        panel.getFontTab().fontTabView.fontColorButton.performClick();
        assertTrue(panel.colorPicker.isColorPickerShown());
        swatch(panel.colorPicker, 0xFFFF0000).performClick();
        assertEquals(0xFFFF0000, format(0, 0).fontColor);
        assertFalse(panel.colorPicker.isColorPickerShown());

        // going back closes an open picker
        panel.getFontTab().fontTabView.fontColorButton.performClick();
        panel.colorPicker.dismiss();
        assertFalse(panel.colorPicker.isColorPickerShown());
    }
}
