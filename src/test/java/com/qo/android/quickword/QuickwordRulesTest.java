/*
 * Checks the word editor's rules: the charset a text file is read in, where pages break, edits at
 * the document's edges, find wrapping, spell check, the unpaid menu, leaving with back and the
 * reading language. setUp gives each test a fresh temporary directory, and inputs are written into
 * it as raw bytes or with XWPFDocument. Files are opened through QuickwordTest.open or the local
 * openWith, which passes through the LormelioDispatcher activity and waits for loading. Results
 * are read from the page control, its cursor, selection and editor, the document model, menu items
 * found by id, and the UndoManager singleton. Tests that check canUndo clear that singleton first,
 * so only their own steps count.
 */
package com.qo.android.quickword;

import static com.qo.android.quickword.QuickwordTest.DOCX;
import static com.qo.android.quickword.QuickwordTest.makeDocx;
import static com.qo.android.quickword.QuickwordTest.menu;
import static com.qo.android.quickword.QuickwordTest.open;
import static com.qo.android.quickword.QuickwordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TextPosition2;
import unnamed.UndoManager;

/** The rules the word editor's jobs rest on: charsets, pages, edits at the edges, find, spelling, leaving. */
@RunWith(RobolectricTestRunner.class)
public class QuickwordRulesTest {

    private File dir;

    @Before
    public void setUp() throws IOException {
        // Made anew before every test, so files written by one test never meet another's.
        dir = Files.createTempDirectory("quickword-rules").toFile();
    }

    /**
     * Writing bytes unchanged lets a test decide the exact encoding and any mark at the start.
     */
    private File write(String name, byte[] bytes) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Unlike QuickwordTest.open, this adds an "encoding" extra; Quickword is built from the intent
     * the dispatcher starts for result, so the extra reaches it.
     */
    private static Quickword openWith(File file, String type, String encoding) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), type);
        view.putExtra("encoding", encoding);
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        Quickword quickword = Robolectric.buildActivity(Quickword.class, next).setup().get();
        // The loop makes at most 5000 tries of 10 ms, about 50 seconds, and idles the main looper
        // each time so posted load callbacks run; it returns even if loading never finishes.
        for (int i = 0; i < 5000 && !QuickwordTest.loaded(quickword); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return quickword;
    }

    @Test
    public void aTextFileIsReadInTheCharsetOfItsByteOrderMarkOrOfTheIntentsEncoding() throws Exception {
        // The body is encoded without any mark, so the charset can only come from the two bytes
        // added in front of it.
        byte[] body = "h\u00e9llo w\u00f6rld\n".getBytes("UTF-16LE");
        byte[] withMark = new byte[body.length + 2];
        // FF FE is the UTF-16 little-endian byte order mark; the copy below shifts the body two
        // bytes to sit behind it.
        withMark[0] = (byte) 0xFF;
        withMark[1] = (byte) 0xFE;
        System.arraycopy(body, 0, withMark, 2, body.length);
        Quickword utf16 = open(write("mark.txt", withMark), "text/plain");
        assertEquals("h\u00e9llo w\u00f6rld\n", text(utf16));

        // No mark here, so the plain UTF-8 bytes must be read as UTF-8.
        Quickword utf8 = open(write("plain.txt", "caf\u00e9 au lait\n".getBytes("UTF-8")), "text/plain");
        assertEquals("caf\u00e9 au lait\n", text(utf8));

        // the intent's encoding wins over what the bytes look like
        Quickword latin = openWith(write("latin.txt", "caf\u00e9\n".getBytes("ISO-8859-1")), "text/plain", "ISO-8859-1");
        // In ISO-8859-1 the é is one byte that is not valid UTF-8 on its own, so the text only
        // matches if the extra's charset was used.
        assertEquals("caf\u00e9\n", text(latin));
        // The chosen charset is kept on the editor host.
        assertEquals("ISO-8859-1", latin.getEditorHost().charset.name());
    }

    @Test
    public void aLongDocumentBreaksIntoPagesAtTheBottomMargin() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        // 120 short paragraphs are enough for at least three pages, as the check below requires.
        for (int i = 1; i <= 120; i++) {
            doc.createParagraph().createRun().setText("Paragraph number " + i + " of a long document");
        }
        File file = new File(dir, "long.docx");
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
        Quickword quickword = open(file, DOCX);
        int pages = quickword.getPageCount();
        assertTrue(pages >= 3);
        unnamed.DocumentCommandHandler layout = quickword.getPageControl().getLayout();
        // Page 0's height serves for all pages, which holds while every page has the same size.
        float pageHeight = layout.getPageHeight(0);
        // every line ends above the bottom margin of its page (1 inch of 11.69)
        for (int i = 0; i < 120; i++) {
            // the loading thread marks the layout out of date once it has read the file
            quickword.getPageControl().ensureLayout();
            // The test treats caret[1] as the line's top and caret[2] as its height, so their sum
            // less the page's top is the line's bottom within its page.
            float[] caret = layout.getCaret(new TextPosition2(i, 0));
            int page = layout.getPageAt(caret[1]);
            float bottom = caret[1] + caret[2] - layout.getPageTop(page);
            // 1440/16838 is about 0.0855, so each line must end within about 91.45% of the page
            // height, with half a unit allowed for rounding.
            assertTrue("paragraph " + i, bottom <= pageHeight * (1 - 1440f / 16838) + 0.5f);
        }
        quickword.getPageControl().ensureLayout();
        // Pages are counted from zero, so the last paragraph must sit on the last page.
        assertEquals(pages - 1, layout.getPageAt(layout.getCaret(new TextPosition2(119, 0))[1]));
        // the page view goes to a page
        quickword.setCurrentPage(2);
        // The page change is posted, so the looper is idled before reading the index.
        ShadowLooper.idleMainLooper();
        assertEquals(2, quickword.getPageIndex());
    }

    @Test
    public void aParagraphOfOverTenThousandCharactersTakesASelection() throws Exception {
        StringBuilder line = new StringBuilder();
        // The loop stops once the length passes 10000: 2000 repeats give exactly 10000, so one
        // more gives 10005 characters.
        while (line.length() <= 10000) {
            line.append("word ");
        }
        Quickword quickword = open(write("long.txt", ("short line\n" + line + "\n").getBytes("UTF-8")), "text/plain");
        PageControl page = quickword.getPageControl();
        // Paragraph 1 is the long one, after "short line"; offsets 0 to 4 cover its first word.
        page.getSelection().select(new TextPosition2(1, 0), new TextPosition2(1, 4));
        assertEquals("word", page.getSelection().getText());
    }

    @Test
    public void editsAtTheEdgesAndWithNothingToPasteOrUndoChangeNothing() throws Exception {
        Quickword quickword = open(makeDocx(dir, "edges.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        String before = text(quickword);
        // Cleared so canUndo reflects only the edits below.
        UndoManager.getInstance().clear();
        // backspace at the document's start
        page.getCursorController().setCursor(new TextPosition2(0, 0));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals(before, text(quickword));
        // Backspace with nothing before the cursor records no step.
        assertFalse(UndoManager.getInstance().canUndo());
        // with an empty history the menu offers no undo
        assertFalse(QuickwordTest.openMenu(quickword).findItem(R.id.menu_undo).isEnabled());
        // paste with an empty clipboard
        Quickword.getClipboard().release();
        menu(quickword, R.id.menu_quickword_paste);
        assertEquals(before, text(quickword));
        // Besides the text being equal, the editor must not be marked modified.
        assertFalse(page.getEditor().isModified());
        // backspace at a paragraph's start joins it to the one before
        page.getCursorController().setCursor(new TextPosition2(1, 0));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("First paragraphSecond paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        // "First paragraph" is 15 characters, so the cursor sits at the join, offset 15.
        assertEquals(new TextPosition2(0, 15), page.getCursorController().getCursor());
        // a cursor past the paragraph's end stops at its end
        page.getCursorController().setCursor(new TextPosition2(0, 500));
        // The joined paragraph has 15 + 16 = 31 characters, so 500 is clamped to 31.
        assertEquals(new TextPosition2(0, 31), page.getCursorController().getCursor());
    }

    @Test
    public void aFailedLoadLeavesTheDocumentReadOnly() throws Exception {
        // These bytes are not a zip, so the docx reader must fail.
        File damaged = write("broken.docx", "not a zip at all".getBytes("UTF-8"));
        Quickword quickword = open(damaged, DOCX);
        assertTrue(quickword.getEditorHost().loadFailed);
        assertTrue(quickword.getPageControl().isReadOnly());
        // Text typed through the input connection, as a keyboard would send it, must not modify a
        // read-only document.
        quickword.getPageControl().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("x", 1);
        assertFalse(quickword.getPageControl().getEditor().isModified());
    }

    @Test
    public void findWrapsAroundAndReplaceAllWithoutAMatchChangesNothing() throws Exception {
        Quickword quickword = open(makeDocx(dir, "wrap.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        unnamed.SearchController2 search = page.getEditor().getSearchController();
        // a search starts at the cursor: past the last match it starts again at the top
        page.getCursorController().setCursor(new TextPosition2(1, 10));
        assertTrue(search.search("paragraph"));
        assertEquals(new TextPosition2(0, 6), page.getSelection().getOrderedRange()[0]);
        assertTrue(search.findNext());
        assertEquals(new TextPosition2(1, 7), page.getSelection().getOrderedRange()[0]);
        assertTrue(search.findNext());
        assertEquals(new TextPosition2(0, 6), page.getSelection().getOrderedRange()[0]);
        // before the first it goes on from the end
        assertTrue(search.findPrevious());
        assertEquals(new TextPosition2(1, 7), page.getSelection().getOrderedRange()[0]);

        UndoManager.getInstance().clear();
        String before = text(quickword);
        // replaceAll returns the number of replacements; zero here, and no undo step is recorded.
        assertEquals(0, search.replaceAll("absent", "x"));
        assertEquals(before, text(quickword));
        assertFalse(UndoManager.getInstance().canUndo());
    }

    @Test
    public void spellCheckListsTheWordsTheDictionaryLacksAndStepsThroughThem() throws Exception {
        File dictionaries = unnamed.DictionaryLoader.getFolder(org.robolectric.RuntimeEnvironment.getApplication());
        dictionaries.mkdirs();
        // Only "paragrph" and "Itme" are missing, so they are the two misspellings; the
        // capitalised "First", "Second" and "Itme"'s neighbour "two" are expected to match the
        // lower-case entries.
        Files.write(new File(dictionaries, "english.dic").toPath(), "first\nsecond\nparagraph\nitem\none\ntwo\n".getBytes("UTF-8"));
        XWPFDocument doc = new XWPFDocument();
        doc.createParagraph().createRun().setText("First paragrph");
        doc.createParagraph().createRun().setText("Second one");
        doc.createParagraph().createRun().setText("Itme two");
        File file = new File(dir, "spelling.docx");
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
        Quickword quickword = open(file, DOCX);
        unnamed.SpellChecker checker = quickword.getSpellCheckController();
        menu(quickword, R.id.menu_quickword_spellcheck);
        assertTrue(checker.isEnabled());
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(0, 0));
        checker.nextMisspelling();
        // From (0, 0) the first misspelling is "paragrph" at offset 6; the next is "Itme" at (2,
        // 0), and previous goes back.
        assertEquals(new TextPosition2(0, 6), page.getCursorController().getCursor());
        checker.nextMisspelling();
        assertEquals(new TextPosition2(2, 0), page.getCursorController().getCursor());
        checker.previousMisspelling();
        assertEquals(new TextPosition2(0, 6), page.getCursorController().getCursor());
        // the nearest dictionary words are offered; taking one replaces the word
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup suggestions = (android.view.ViewGroup) quickword.findViewById(R.id.spellchecker_suggestions);
        android.widget.Button first = (android.widget.Button) suggestions.getChildAt(0);
        assertEquals("paragraph", first.getText().toString());
        first.performClick();
        assertEquals("First paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        // The cursor ends after the replaced word: 6 + 9 = 15.
        assertEquals(new TextPosition2(0, 15), page.getCursorController().getCursor());
        // back closes the spell-check bar, and the menu shows its items again
        back(quickword);
        assertFalse(checker.isEnabled());
        assertEquals(android.view.View.GONE, quickword.findViewById(R.id.spelling_checking_bar).getVisibility());
        // After the bar closes, find from the menu shows its bar again.
        menu(quickword, R.id.menu_quickword_find);
        assertTrue(page.getFindBar().isShowing());
    }

    @Test
    public void theUnpaidVersionOffersNoSaveFormatOrKeyboardButOpensAndEdits() throws Exception {
        Quickword quickword = open(makeDocx(dir, "unpaid.docx"), DOCX);
        android.view.Menu menu = QuickwordTest.openMenu(quickword);
        // findItem returning null means the item is not in the menu at all, not merely hidden.
        assertNull(menu.findItem(R.id.menu_quickword_save));
        assertNull(menu.findItem(R.id.menu_quickword_save_as));
        assertNull(menu.findItem(R.id.menu_quickword_format));
        assertNull(menu.findItem(R.id.menu_quickword_keyboard));
        assertNotNull(menu.findItem(R.id.menu_quickword_find));
        assertTrue(menu.findItem(R.id.menu_undo).isVisible());
    }

    private static void back(Quickword quickword) {
        // onKeyDown is called directly, skipping view dispatch.
        quickword.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backWithoutEditsFinishesAndWithEditsSavesFirst() throws Exception {
        Quickword unchanged = open(makeDocx(dir, "plain.docx"), DOCX);
        // back in page view goes to the reflow view first
        back(unchanged);
        // The first back leaves page view without finishing.
        assertFalse(unchanged.getPageControl().isPageView());
        assertFalse(unchanged.isFinishing());
        back(unchanged);
        assertTrue(unchanged.isFinishing());

        Quickword changed = open(makeDocx(dir, "changed.docx"), DOCX);
        // Committing text marks the document modified, so leaving must offer to save.
        changed.getPageControl().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Edited ", 1);
        back(changed);
        // The first back leaves page view; the second leads to the save screen.
        back(changed);
        Intent save = QuickwordTest.awaitSaveScreen(changed);
        assertNotNull(save);
        // The save screen is offered the opened file's own name.
        assertEquals("changed.docx", save.getStringExtra("com.lormelio.android.DestinationName"));
    }

    @Test
    public void theReadingLanguageIsTheDocumentsUnlessOneIsChosenInTheSettings() throws Exception {
        Quickword quickword = open(makeDocx(dir, "settings.docx"), DOCX);
        menu(quickword, R.id.menu_settings);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first CheckBox and ListView in the dialog's view tree are taken as the own-language
        // switch and the list.
        android.widget.CheckBox own = (android.widget.CheckBox) QuickwordTest.find(dialog.getWindow().getDecorView(), android.widget.CheckBox.class, null);
        android.widget.ListView languages = (android.widget.ListView) QuickwordTest.find(dialog.getWindow().getDecorView(), android.widget.ListView.class, null);
        // no language of one's own: the list is off and the document's (here the device's) language is read
        assertFalse(own.isChecked());
        assertFalse(languages.isEnabled());
        // With no own language chosen, the document's language here is the device default.
        assertEquals(java.util.Locale.getDefault(), quickword.getTtsLocale());
        own.setChecked(true);
        assertTrue(languages.isEnabled());
        // The test expects entry 1 to be the French locale.
        languages.setItemChecked(1, true);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's choice is applied on the main looper, so it is idled before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Locale.FRANCE, quickword.getTtsLocale());
    }
}
