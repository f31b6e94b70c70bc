/*
 * Opens a one-row workbook (A1 holding "a", B1 holding 2) through the QuicksheetTest helpers and
 * shows the format panel from the menu. It then drives the panel's font, colour and alignment
 * controls, checking the CellFormat of each cell afterward. Setup selects A1 and B1 and clears the
 * shared undo history, so each test's undo sees only its own steps. Most tests click the views
 * directly. One test sends touch events at screen positions, idles the main looper and reads the
 * pixels the grid draws. swatch finds a colour picker's swatch by its Integer tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetTest;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.dragtoolbox.control.QSFontFormatTabView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.qo.android.base.ResourceHelper;

/**
 * Font, fill and alignment: the format panel (FormatDragToolbox in Quicksheet's drag
 * toolbox, shown from its menu) applies its font tab's and alignment tab's choices to the selected
 * cells.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatPanelTest {
    private Quicksheet sheet;
    private SheetModel model;
    private FormatDragToolbox panel;

    @Before
    public void openAWorkbookAndItsFormatPanel() throws Exception {
        // The workbook is saved to a temporary file and opened from there, the same way a user's
        // file is opened.
        XSSFWorkbook wb = new XSSFWorkbook();
        Row r0 = wb.createSheet("Data").createRow(0);
        r0.createCell(0).setCellValue("a");
        r0.createCell(1).setCellValue(2);
        File file = new File(Files.createTempDirectory("formatpanel").toFile(), "format.xlsx");
        QuicksheetTest.saved(wb, file);
        // the workbook opened through the dispatcher, the panel shown from the screen's menu
        sheet = QuicksheetTest.open(file, QuicksheetTest.XLSX);
        model = QuicksheetTest.model(sheet);
        QuicksheetTest.menu(sheet, "menu_quicksheet_menu_format");
        panel = (FormatDragToolbox) Quicksheet.getFormatPanel(sheet);
        // The panel must already be editing once the menu item has shown it.
        assertTrue(panel.isEditing());
        // A selection covering A1 and B1, the two cells the tests read back.
        model.setSelectionRange(new CellRange(0, 0, 0, 1, 0));
        // UndoRedoContainer is reached through getInstance, so its history would otherwise carry
        // over from earlier tests.
        UndoRedoContainer.getInstance().clear();
    }

    private CellFormat format(int row, int column) {
        // Reads the model's current format on every call, so it reflects changes made after any
        // earlier read.
        return model.getCellAt(row, column).getFormat();
    }

    @Test
    public void theFontTabSetsBoldSizeAndFillOnTheSelection() {
        // the four tabs stand in the toolbox: font, alignment, borders, cell
        assertEquals(3, panel.cellTabIndex);
        panel.getFontTab().fontTabView.boldButton.performClick();
        assertTrue(format(0, 0).bold);
        // Bold reaches both selected cells and leaves italic as it was.
        assertTrue(format(0, 1).bold);
        assertFalse(format(0, 0).italic);

        // the size button's list of sizes
        panel.getFontTab().fontTabView.fontSizeButton.performClick();
        // The sizes open as an AlertDialog, and the item is picked by its text "14" rather than
        // its position.
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(sizes).clickOnItem(QuicksheetTest.indexOf(sizes, "14"));
        assertEquals(14f, format(0, 1).fontSize, 0.01f);
        // Changing the size keeps the bold applied before it.
        assertTrue(format(0, 1).bold);

        // the fill button's picker
        panel.getFontTab().fontTabView.highlightButton.performClick();
        swatch(panel.colorPicker, 0xFFFFFF00).performClick();
        assertEquals(0xFFFFFF00, format(0, 0).fillColor);
        panel.getFontTab().fontTabView.findViewById(ResourceHelper.getViewId("button_font_no_fill")).performClick();
        // No fill sets fillColor to 0.
        assertEquals(0, format(0, 0).fillColor);

        // One undo reverts only the last step, the no fill, so the earlier fill comes back.
        UndoRedoContainer.getInstance().undo();
        assertEquals(0xFFFFFF00, model.getCellAt(0, 0).getFormat().fillColor);
    }

    @Test
    public void theFontTabBuiltAgainKeepsOneWiredLayout() {
        QSFontFormatTabView tab = panel.getFontTab().fontTabView;
        // initViews runs again on a tab that is already built; the bold button clicked is then the
        // one in its last child view, and it must still apply bold.
        tab.initViews();
        View shown = tab.getChildAt(tab.getChildCount() - 1);
        shown.findViewById(ResourceHelper.getViewId("button_font_bold")).performClick();
        assertTrue(format(0, 0).bold);
    }

    /** A tap on a button, which must be shown big enough for a finger. */
    private void tap(View view) {
        // 24 density-independent pixels in real pixels: density 1.0 gives 24, and density 2.0
        // gives 48.
        float finger = 24 * view.getResources().getDisplayMetrics().density;
        assertTrue(view.getWidth() >= finger && view.getHeight() >= finger);
        press(view);
    }

    /** A tap (down and up) on the screen at the middle of the view, which must be shown there. */
    private void press(View view) {
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The position in the window plus half the size gives the view's centre, and the events go
        // to the root view there, as a real finger's would.
        touch(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, with the up event 50 ms later and no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a tap on the grid picks its cell once the double tap's time is over
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The grid's pixel at the middle of A1's right half (clear of its text), as the screen draws it. */
    private int a1Pixel() {
        // The grid view draws itself onto a white bitmap of its own size, the same pixels the
        // screen would show.
        View grid = sheet.findViewById(ResourceHelper.getViewId("sheet"));
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        grid.draw(canvas);
        Rect a1 = QuicksheetTest.drawnCell(sheet, 0, 0);
        // A quarter of the width in from A1's right edge, at its vertical centre; if A1's right
        // edge is 200 and its width 80, x is 180.
        return bitmap.getPixel(a1.right - a1.width() / 4, a1.centerY());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFontTabsFillButtonTappedWhereItIsDrawnFillsTheTappedCell() {
        // A1 tapped where the grid draws it, then the panel's Font tab and its fill button
        Rect a1 = QuicksheetTest.drawnCell(sheet, 0, 0);
        // drawnCell's rectangle is used directly as coordinates for events sent to the grid view.
        touch(sheet.findViewById(ResourceHelper.getViewId("sheet")), a1.centerX(), a1.centerY());
        assertEquals(new CellRange(0, 0, 0, 0, 0), model.selection);
        // The Font tab is the first child of the first child of the toolbox's base view.
        View fontTab = ((ViewGroup) ((ViewGroup) sheet.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"))).getChildAt(0)).getChildAt(0);
        assertEquals("Font", ((TextView) fontTab.findViewById(ResourceHelper.getViewId("tab_text_view"))).getText().toString());
        tap(fontTab);
        assertEquals("Fill", ((TextView) sheet.findViewById(ResourceHelper.getViewId("label_font_highlight"))).getText().toString());
        assertTrue(sheet.findViewById(ResourceHelper.getViewId("label_font_highlight")).isShown());
        // Plain white means nothing was drawn over the background.
        assertEquals("A1 drawn without a fill", 0xFFFFFFFF, a1Pixel());
        tap(sheet.findViewById(ResourceHelper.getViewId("button_font_highlight")));
        assertTrue(panel.colorPicker.isColorPickerShown());
        // the palette's swatch (narrower than a finger on this screen)
        press(swatch(panel.colorPicker, 0xFFFF0000));
        assertEquals(0xFFFF0000, format(0, 0).fillColor);
        // B1 stays unfilled because tapping A1 narrowed the selection to that cell alone.
        assertEquals("the cell tapped alone", 0, format(0, 1).fillColor);
        assertEquals(0xFFFF0000, a1Pixel());

        // no fill clears it, the menu's undo brings it back
        tap(sheet.findViewById(ResourceHelper.getViewId("button_font_no_fill")));
        assertEquals(0, format(0, 0).fillColor);
        assertEquals(0xFFFFFFFF, a1Pixel());
        // The undo goes through the screen's menu item rather than the container directly.
        QuicksheetTest.menu(sheet, "menu_quicksheet_undo");
        assertEquals(0xFFFF0000, format(0, 0).fillColor);
        assertEquals(0xFFFF0000, a1Pixel());
    }

    @Test
    public void theFontTabShowsTheFontTheSelectionShares() {
        // Italic goes on A1 and B1, and then only B1 is selected.
        panel.getFontTab().fontTabView.italicButton.performClick();
        model.setSelectionRange(new CellRange(0, 1, 0, 1, 0));
        // Idling runs whatever is queued on the main looper before the buttons are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.getFontTab().fontTabView.italicButton.isChecked());
        assertFalse(panel.getFontTab().fontTabView.boldButton.isChecked());
        // "10" is shown for B1, whose size no test step changed.
        assertEquals("10", panel.getFontTab().fontTabView.fontSizeButton.getText().toString());
    }

    @Test
    public void theAlignmentTabAlignsAndWrapsTheSelection() {
        // the widget's pick: right column, top row
        panel.alignTab.onNewAlign(AlignmentUtils.codeOf(2, 0, false));
        // One pick sets both the horizontal alignment and the vertical alignment, across every
        // selected cell.
        assertEquals(CellFormat.ALIGN_RIGHT, format(0, 0).horizontalAlignment);
        assertEquals(CellFormat.VALIGN_TOP, format(0, 1).verticalAlignment);
        ((android.widget.CheckBox) panel.alignTab.checkBox).setChecked(true);
        assertTrue(format(0, 0).wrapText);
    }

    private static android.view.View swatch(android.view.View v, int color) {
        // Depth-first: the view itself if its Integer tag equals the colour, otherwise the first
        // match among its descendants in child order, or null if none matches.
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
        // Picking a colour also closes the picker.
        assertFalse(panel.colorPicker.isColorPickerShown());

        // going back closes an open picker
        panel.getFontTab().fontTabView.fontColorButton.performClick();
        // dismiss closes a picker that is open, with no colour picked.
        panel.colorPicker.dismiss();
        assertFalse(panel.colorPicker.isColorPickerShown());
    }
}
