/*
 * Robolectric tests that drive the word editor's drag toolbox and font dialog the way a user
 * would, with taps, clicks, list picks and typed values. After each step they check the paragraph
 * and run properties in the document model. Every test opens a new document from a temp directory
 * through the QuickwordTest helpers. The helpers here place a tap inside the first word, open a
 * tab by its title and read properties at an offset of the first paragraph. Several tests save to
 * .docx or .doc and open the file again to show that the formatting is kept, and the undo checks
 * use the undo manager that Quickword reaches statically.
 */
package com.qo.android.quickword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.CheckBox;

import com.qo.android.R;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TextPosition2;

/** Through the format toolbox: a tap in the text brings the toolbox up; its tabs format the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickwordToolboxTest {

    /** A tap (down and up) at a place of the page view that holds the first paragraph's text. */
    static TextPosition2 tapFirstParagraph(PageControl page) {
        // The layout is made ready before hitTest is asked for positions, so the scan below works
        // on the opened document's laid-out text.
        page.ensureLayout();
        // The view is scanned in steps of 8 pixels across and 4 down. The hit test works in
        // document coordinates, so scrollY is added to y, while the touch events use the view's
        // own x and y.
        for (int y = 0; y < page.getHeight(); y += 4) {
            for (int x = 0; x < page.getWidth(); x += 8) {
                TextPosition2 hit = page.getLayout().hitTest(x, y + page.getScrollY());
                // A hit counts only if it is in block 0 and the cursor position is 1 to 4, so the
                // tap lands inside the first word and not at its edge. A hit at position 0 or 5 is
                // skipped, which keeps the word at the cursor the five-letter first word.
                if (hit != null && hit.getStartIndex(0) == 0 && hit.getCursorPos() > 0 && hit.getCursorPos() < 5) {
                    long now = SystemClock.uptimeMillis();
                    // Down and up at the same point, 50 ms apart; the looper is then advanced past
                    // the double-tap time so the gesture is taken as one single tap.
                    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    // the tap is single once the double tap's time is over
                    ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                    return hit;
                }
            }
        }
        // This is reached only if no scanned point hits the inside of the first paragraph, for
        // example when that text is not drawn in the view.
        throw new AssertionError("no text of the first paragraph on the page");
    }

    /**
     * The run that holds the offset is found with runIndexAt, so offsets in differently formatted
     * runs give each run's own properties. Formatting a word splits the paragraph into runs, which
     * is why offsets 0, 4 and 7 can come from different runs.
     */
    static XCharacterProperties propsAt(Quickword quickword, int offset) {
        XParagraph first = (XParagraph) quickword.getDocumentModel().getBlock(0);
        return ((XCharacterRun) first.getRuns().get(first.runIndexAt(offset))).getProperties();
    }

    /**
     * The tab's title TextView is found, and its grandparent is clicked as the tab's clickable
     * view. Idling the main looper afterwards runs the UI work the click posted, such as opening
     * the tab.
     */
    static void tapTab(BaseDragToolbox toolbox, String title) {
        View text = QuickwordTest.find(toolbox, TextView.class, title);
        ((View) text.getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFontTabFormatsTheWordAtTheCursorEachChangeAnUndoStep() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "toolbox.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        // Before any tap the toolbox is GONE, so its VISIBLE state below can only come from the
        // tap in the text.
        assertEquals(View.GONE, toolbox.getVisibility());

        tapFirstParagraph(page);
        assertEquals("a tap in the text brings the toolbox's tab row up", View.VISIBLE, toolbox.getVisibility());
        tapTab(toolbox, "Font");
        assertTrue(toolbox.isOpen());

        // bold: the word at the cursor ("First") takes it, the next word does not
        CheckBox bold = (CheckBox) QuickwordTest.find(toolbox, CheckBox.class, "B");
        bold.performClick();
        // Offsets 0 and 4 are the first and last chars of the word at the cursor; offset 7 lies in
        // the next word.
        assertEquals(Boolean.TRUE, propsAt(quickword, 0).bold);
        assertEquals(Boolean.TRUE, propsAt(quickword, 4).bold);
        // The next word's bold may be null or false, so the check is only that it is not TRUE.
        assertTrue(!Boolean.TRUE.equals(propsAt(quickword, 7).bold));

        // the size list: 16 pt
        ((Button) toolbox.findViewById(R.id.button_font_size)).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list position of "16" is looked up in the same font_sizes array the dialog shows, so
        // the click is not tied to a fixed index.
        int sixteen = java.util.Arrays.asList(quickword.getResources().getStringArray(R.array.font_sizes)).indexOf("16");
        sizes.getListView().performItemClick(null, sixteen, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(16f, propsAt(quickword, 0).effectiveFontSize, 0.01);
        // Bold is still TRUE, so the size change kept the earlier formatting of the word.
        assertEquals(Boolean.TRUE, propsAt(quickword, 0).bold);

        // the colour button opens the picker with a colour of one's own offered; a swatch colours the word
        toolbox.findViewById(R.id.button_font_color).performClick();
        assertTrue(toolbox.isColorPickerShown());
        assertEquals(View.VISIBLE, QuickwordTest.find(toolbox, Button.class, "Custom\u2026").getVisibility());
        // Swatches carry their opaque ARGB colour as an Integer tag. The model keeps only the RGB
        // part, so tag 0xFFC00000 gives color 0xC00000.
        toolbox.findViewWithTag(Integer.valueOf(0xFFC00000)).performClick();
        assertEquals(0xC00000, propsAt(quickword, 0).color);

        // the highlight button opens the picker (highlight colours only); a swatch highlights the word; no fill takes it off
        toolbox.findViewById(R.id.button_font_highlight).performClick();
        assertTrue(toolbox.isColorPickerShown());
        // The picker is shared by both buttons; for highlight the Custom button is GONE, while for
        // the font colour it is VISIBLE.
        assertEquals(View.GONE, QuickwordTest.find(toolbox, Button.class, "Custom\u2026").getVisibility());
        View yellow = toolbox.findViewWithTag(Integer.valueOf(0xFFFFFF00));
        assertNotNull("the highlight palette offers yellow", yellow);
        yellow.performClick();
        assertEquals("yellow", propsAt(quickword, 0).getHighlight());
        toolbox.findViewById(R.id.button_font_no_fill).performClick();
        // No fill sets the highlight back to null as its own step, which the first undo below
        // reverses.
        assertEquals(null, propsAt(quickword, 0).getHighlight());

        // each change is one undo step: the highlight comes back, then goes, then the colour, then the size
        Quickword.getUndoManager().undo();
        assertEquals("yellow", propsAt(quickword, 0).getHighlight());
        Quickword.getUndoManager().undo();
        Quickword.getUndoManager().undo();
        assertEquals(0, propsAt(quickword, 0).color);
        Quickword.getUndoManager().undo();
        assertEquals(Boolean.TRUE, propsAt(quickword, 0).bold);
        assertTrue(propsAt(quickword, 0).effectiveFontSize != 16f);
    }

    /**
     * This reads block index as a paragraph; the cast assumes that block is a paragraph, as it is
     * in the test documents used here.
     */
    static XParagraph paragraph(Quickword quickword, int index) {
        return (XParagraph) quickword.getDocumentModel().getBlock(index);
    }

    /**
     * Down and up 50 ms apart. Unlike tapFirstParagraph, this does not advance the looper
     * afterwards.
     */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theParagraphTabAlignsIndentsAndMakesListsOfTheCursorsParagraph() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "paragraph.docx"), QuickwordTest.DOCX);
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        tapFirstParagraph(quickword.getPageControl());
        tapTab(toolbox, "Paragraph");

        // the alignment grid: a touch in its right column aligns right; justify justifies
        View grid = toolbox.findViewById(R.id.alignment_control);
        // The explicit 300 by 90 layout gives the grid a known size, so the touch at x 250 falls
        // in its right-hand part and y 45 at mid height.
        grid.layout(0, 0, 300, 90);
        touch(grid, 250, 45);
        assertEquals("right", paragraph(quickword, 0).getProperties().getAlignment());
        toolbox.findViewById(R.id.button_justify).performClick();
        // "both" is the value the model keeps for justified alignment.
        assertEquals("both", paragraph(quickword, 0).getProperties().getAlignment());

        // the indents: left and first line, half an inch a step
        toolbox.findViewById(R.id.button_increase_indent).performClick();
        toolbox.findViewById(R.id.button_first_line_increase).performClick();
        // Both indents are 720 twentieths of a point, which is half an inch at 1440 per inch,
        // after one click on each button.
        assertEquals(Integer.valueOf(720), paragraph(quickword, 0).getProperties().getIndentation().getLeft());
        assertEquals(Integer.valueOf(720), paragraph(quickword, 0).getProperties().getIndentation().getFirstLine());

        // bullets, then numbering in their place, then no list from the bullets' level list
        toolbox.findViewById(R.id.button_bullet).performClick();
        // The list format is read from level 0 of the list definition the paragraph points to:
        // "bullet" after bullets, and "decimal" after numbering takes their place.
        assertEquals("bullet", quickword.getDocumentModel().getListDefinition(paragraph(quickword, 0)).getLevel(0).getFormat());
        toolbox.findViewById(R.id.button_numbering).performClick();
        assertEquals("decimal", quickword.getDocumentModel().getListDefinition(paragraph(quickword, 0)).getLevel(0).getFormat());
        // the numbering picker: a bulleted style, then none
        toolbox.findViewById(R.id.button_bullet_more).performClick();
        // The picker's first page holds the bulleted styles; the first cell of its grid_row_2 is
        // chosen as a bulleted style.
        android.view.ViewGroup bulleted = (android.view.ViewGroup) ((android.view.ViewGroup) toolbox.findViewById(R.id.picker_content)).getChildAt(0);
        ((android.view.ViewGroup) bulleted.findViewById(R.id.grid_row_2)).getChildAt(0).performClick();
        assertEquals("bullet", quickword.getDocumentModel().getListDefinition(paragraph(quickword, 0)).getLevel(0).getFormat());
        // After a pick, picker_content is no longer found, so the picker has closed.
        assertEquals(null, toolbox.findViewById(R.id.picker_content));
        toolbox.findViewById(R.id.button_bullet_more).performClick();
        toolbox.findViewById(R.id.none_button).performClick();
        assertEquals(null, paragraph(quickword, 0).getList());

        // one undo step each: the list comes back
        Quickword.getUndoManager().undo();
        assertEquals("bullet", quickword.getDocumentModel().getListDefinition(paragraph(quickword, 0)).getLevel(0).getFormat());

        // the line spacing: a value typed in, then a step up
        View spacing = toolbox.findViewById(R.id.adjustment_line_spacing);
        android.widget.EditText value = (android.widget.EditText) QuickwordTest.find(spacing, android.widget.EditText.class, null);
        value.setText("2");
        // The typed value takes effect on the IME done action; the "+" button then adds one step
        // of 0.01, so 2 becomes 2.01.
        value.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(2f, paragraph(quickword, 0).getProperties().getLineSpacing(), 0.001);
        ((Button) QuickwordTest.find(spacing, Button.class, "+")).performClick();
        assertEquals(2.01f, paragraph(quickword, 0).getProperties().getLineSpacing(), 0.001);

        // the paragraph's format stays in the saved .docx
        File saved = new File(dir, "saved.docx");
        java.io.FileOutputStream out = new java.io.FileOutputStream(saved);
        // The document is written with the .docx exporter and opened again, so the checks read
        // what the file keeps and not the in-memory model.
        quickword.getDocumentModel().save(new unnamed.DocxExporter(false), out);
        out.close();
        Quickword reopened = QuickwordTest.open(saved, QuickwordTest.DOCX);
        assertEquals("both", paragraph(reopened, 0).getProperties().getAlignment());
        // (the file keeps the spacing in 240ths of a line)
        assertEquals(2.01f, paragraph(reopened, 0).getProperties().getLineSpacing(), 1 / 240f);
        assertEquals(Integer.valueOf(720), paragraph(reopened, 0).getProperties().getIndentation().getFirstLine());
        File doc = new File(dir, "saved.doc");
        out = new java.io.FileOutputStream(doc);
        // The same model is also written as a binary .doc from a template and read back, with the
        // same 240ths tolerance.
        quickword.getDocumentModel().save(new unnamed.DocExporter(QuickwordTest.binaryTemplate(), true), out);
        out.close();
        Quickword fromDoc = QuickwordTest.open(doc, "application/msword");
        assertEquals(2.01f, paragraph(fromDoc, 0).getProperties().getLineSpacing(), 1 / 240f);
    }

    @Test
    public void theParagraphTabBuiltAgainShowsTheJustifiedParagraph() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "rebuild.docx"), QuickwordTest.DOCX);
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        tapFirstParagraph(quickword.getPageControl());
        tapTab(toolbox, "Paragraph");
        toolbox.findViewById(R.id.button_justify).performClick();
        // Rebuilding the paragraph toolbar must set the justify button from the paragraph's
        // alignment, so its checked state is not lost on a rebuild.
        PageControl.getParagraphToolbar(quickword.getPageControl()).buildToolbar();
        assertTrue(((com.qo.android.quickcommon.ui.CheckableImageButton) toolbox.findViewById(R.id.button_justify)).isChecked());
    }

    @Test
    public void theFontDialogsColourButtonsOpenThePickerAndTheTextTakesThePickedColours() throws Exception {
        // the font dialog is part of the paid version
        unnamed.FeatureFlags.fullVersion = true;
        try {
            File dir = Files.createTempDirectory("toolbox").toFile();
            Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "colours.docx"), QuickwordTest.DOCX);
            // Chars 0 to 5 of the first paragraph, the first word, are selected before the format
            // dialog is opened from the menu.
            quickword.getPageControl().getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 5));
            QuickwordTest.menu(quickword, R.id.menu_quickword_format);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            int[] picked = new int[2];
            String[] buttons = {"Colour", "Highlight"};
            // For each of the two buttons, the picker opens, palette cell 4 is built through the
            // adapter and clicked, and PaletteAdapter.getColor(4) is kept as the value the text
            // should take.
            for (int b = 0; b < 2; b++) {
                ((Button) QuickwordTest.find(root, Button.class, buttons[b])).performClick();
                android.app.Dialog picker = ShadowDialog.getLatestDialog();
                android.widget.GridView palette = (android.widget.GridView) picker.findViewById(R.id.color_gridview);
                palette.getAdapter().getView(4, null, palette).performClick();
                picked[b] = com.qo.android.dialogs.PaletteAdapter.getColor(4);
                ShadowLooper.idleMainLooper();
            }
            // Both picks are applied to the text only when the dialog's positive button is
            // clicked.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            XCharacterProperties props = propsAt(quickword, 0);
            // The colour is compared without its alpha byte, and the highlight by the name
            // colorName gives for the picked colour.
            assertEquals(picked[0] & 0xFFFFFF, props.color);
            assertEquals(unnamed.TextPropertyUtils.colorName(picked[1]), props.getHighlight());
            // Offset 7 lies outside the selected word, so it has no highlight.
            assertTrue(propsAt(quickword, 7).getHighlight() == null);
        } finally {
            unnamed.FeatureFlags.fullVersion = false;
        }
    }

    @Test
    public void superscriptAndSubscriptFromTheFontTabExcludeEachOtherAndStayInTheSavedDocx() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "script.docx"), QuickwordTest.DOCX);
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        tapFirstParagraph(quickword.getPageControl());
        tapTab(toolbox, "Font");
        CheckBox superscript = (CheckBox) toolbox.findViewById(R.id.button_font_superscript);
        CheckBox subscript = (CheckBox) toolbox.findViewById(R.id.button_font_subscript);
        superscript.performClick();
        assertEquals("superscript", propsAt(quickword, 0).getVertAlign());
        // Checking subscript clears the superscript box; the two exclude each other.
        subscript.performClick();
        assertTrue(!superscript.isChecked());
        assertEquals("subscript", propsAt(quickword, 0).getVertAlign());
        // Offset 7, in the next word, keeps no vertical alignment.
        assertEquals(null, propsAt(quickword, 7).getVertAlign());

        File saved = new File(dir, "saved.docx");
        java.io.FileOutputStream out = new java.io.FileOutputStream(saved);
        quickword.getDocumentModel().save(new unnamed.DocxExporter(false), out);
        out.close();
        Quickword reopened = QuickwordTest.open(saved, QuickwordTest.DOCX);
        assertEquals("subscript", propsAt(reopened, 0).getVertAlign());
        assertEquals(null, propsAt(reopened, 7).getVertAlign());

        // and in the saved .doc
        File doc = new File(dir, "saved.doc");
        out = new java.io.FileOutputStream(doc);
        // The same check is made after a round trip through the binary .doc exporter.
        quickword.getDocumentModel().save(new unnamed.DocExporter(QuickwordTest.binaryTemplate(), true), out);
        out.close();
        Quickword fromDoc = QuickwordTest.open(doc, "application/msword");
        assertEquals("subscript", propsAt(fromDoc, 0).getVertAlign());
        assertEquals(null, propsAt(fromDoc, 7).getVertAlign());
    }

    @Test
    public void subscriptTextRaisedAgainFromTheFontTabIsSavedSuperscript() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "raise.docx"), QuickwordTest.DOCX);
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        tapFirstParagraph(quickword.getPageControl());
        tapTab(toolbox, "Font");
        CheckBox superscript = (CheckBox) toolbox.findViewById(R.id.button_font_superscript);
        superscript.performClick();
        ((CheckBox) toolbox.findViewById(R.id.button_font_subscript)).performClick();
        assertEquals("subscript", propsAt(quickword, 0).getVertAlign());
        // the subscript word raised again
        superscript.performClick();
        assertTrue(superscript.isChecked());
        assertEquals("superscript", propsAt(quickword, 0).getVertAlign());

        File saved = new File(dir, "saved.docx");
        java.io.FileOutputStream out = new java.io.FileOutputStream(saved);
        quickword.getDocumentModel().save(new unnamed.DocxExporter(false), out);
        out.close();
        // The raised word is saved as superscript, not as the subscript it had before.
        assertEquals("superscript", propsAt(QuickwordTest.open(saved, QuickwordTest.DOCX), 0).getVertAlign());
    }

    @Test
    public void theTabsShowTheFormatOfTheSelectedText() throws Exception {
        File dir = Files.createTempDirectory("toolbox").toFile();
        // With POI, a centred paragraph is built from the bold 14 pt run "Bold" (offsets 0 to 4)
        // and then the plain run " plain" (offsets 4 to 10).
        org.apache.poi.xwpf.usermodel.XWPFDocument doc = new org.apache.poi.xwpf.usermodel.XWPFDocument();
        org.apache.poi.xwpf.usermodel.XWPFParagraph centered = doc.createParagraph();
        centered.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER);
        org.apache.poi.xwpf.usermodel.XWPFRun bold = centered.createRun();
        bold.setText("Bold");
        bold.setBold(true);
        bold.setFontSize(14);
        centered.createRun().setText(" plain");
        File file = new File(dir, "shown.docx");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        doc.write(out);
        out.close();
        Quickword quickword = QuickwordTest.open(file, QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        BaseDragToolbox toolbox = (BaseDragToolbox) quickword.findViewById(R.id.drag_toolbox_layout_id);
        tapFirstParagraph(page);

        // Selecting only "Bold" shows bold checked and "14" on the size button.
        page.getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 4));
        assertTrue(((CheckBox) toolbox.findViewById(R.id.button_font_bold)).isChecked());
        assertEquals("14", ((Button) toolbox.findViewById(R.id.button_font_size)).getText().toString());
        assertEquals(5, ((QWAlignmentView) toolbox.findViewById(R.id.alignment_control)).alignment);
        // bold and plain text together: neither bold nor one size
        page.getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 8));
        assertTrue(!((CheckBox) toolbox.findViewById(R.id.button_font_bold)).isChecked());
        assertEquals("", ((Button) toolbox.findViewById(R.id.button_font_size)).getText().toString());

        // a list item shows its list: the bullets button is down
        page.getSelection().endSelection();
        page.getEditor().setListLevel(1);
        page.getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 4));
        assertTrue(((com.qo.android.quickcommon.ui.CheckableImageButton) toolbox.findViewById(R.id.button_bullet)).isChecked());
        assertTrue(!((com.qo.android.quickcommon.ui.CheckableImageButton) toolbox.findViewById(R.id.button_numbering)).isChecked());
        // LayoutRefresher: a list item's first line is the list's; its indent buttons stand
        assertTrue(!toolbox.findViewById(R.id.button_first_line_increase).isEnabled());
        assertTrue(toolbox.findViewById(R.id.button_increase_indent).isEnabled());
    }
}
