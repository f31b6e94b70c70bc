package com.qo.android.quickword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PagePainter;
import unnamed.TextPosition2;

/** The word editor, opened by the dispatcher the way the program opens a document: one test a job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickwordTest {
    static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("quickword").toFile();
        // in the device storage, where a plain save writes through the file manager's engine
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ((com.lormelio.mx.MxApplication) org.robolectric.RuntimeEnvironment.getApplication()).getEngine().updateSources();
    }

    @org.junit.After
    public void tearDown() {
        unnamed.FeatureFlags.fullVersion = false;
    }

    /** Two paragraphs, a numbered list of two items and a 2x2 table. */
    static File makeDocx(File dir, String name) throws IOException {
        XWPFDocument doc = new XWPFDocument();
        doc.createParagraph().createRun().setText("First paragraph");
        doc.createParagraph().createRun().setText("Second paragraph");
        CTAbstractNum abstractNum = CTAbstractNum.Factory.newInstance();
        abstractNum.setAbstractNumId(BigInteger.ZERO);
        CTLvl lvl = abstractNum.addNewLvl();
        lvl.setIlvl(BigInteger.ZERO);
        lvl.addNewNumFmt().setVal(STNumberFormat.DECIMAL);
        lvl.addNewLvlText().setVal("%1.");
        XWPFNumbering numbering = doc.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abstractNum)));
        for (String item : new String[] {"Item one", "Item two"}) {
            XWPFParagraph p = doc.createParagraph();
            p.setNumID(numId);
            p.createRun().setText(item);
        }
        XWPFTable table = doc.createTable(2, 2);
        table.getRow(0).getCell(0).setText("A1");
        table.getRow(1).getCell(1).setText("B2");
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
        return file;
    }

    static File makeTxt(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static boolean errorShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Starts the dispatcher with a VIEW intent for the file and the editor with the intent it sends. */
    static Quickword open(File file, String type) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), type);
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        assertEquals(Quickword.class.getName(), next.getComponent().getClassName());
        // a presentation screen that an earlier test left in front goes behind, as this start puts it
        com.qo.android.quickpoint.Quickpoint left = com.qo.android.quickpoint.Quickpoint.getInstance();
        if (left != null && left.isResumed()) {
            new android.app.Instrumentation().callActivityOnPause(left);
        }
        Quickword quickword = Robolectric.buildActivity(Quickword.class, next).setup().get();
        for (int i = 0; i < 6000 && !loaded(quickword) && !errorShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        quickword.getPageControl().layout(0, 0, 720, 1000);
        return quickword;
    }

    static boolean loaded(Quickword quickword) {
        return quickword.getDocumentModel() != null && quickword.getDocumentModel().isLoaded();
    }

    static String text(Quickword quickword) {
        return quickword.getDocumentModel().getText();
    }

    /**
     * Opens the menu and taps the item where the toolbox shows it (in the sub toolbar of the item
     * that holds it); the menu must offer it enabled.
     */
    static void menu(Quickword quickword, int id) {
        android.view.Menu menu = openMenu(quickword);
        android.view.MenuItem item = menu.findItem(id);
        assertNotNull("the menu offers " + quickword.getResources().getResourceEntryName(id), item);
        assertTrue(item.isEnabled());
        assertTrue(Quickword.getToolbox(quickword).getPopupWindow().isShowing());
        android.view.View toolbar = Quickword.getToolbox(quickword).getPopupWindow().getContentView();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().findItem(id) != null) {
                toolbar.findViewById(menu.getItem(i).getItemId()).performClick();
                toolbar = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            }
        }
        toolbar.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The menu key (twice while the toolbox shows: the first closes it), then the menu the screen prepares: its toolbox shows the items. */
    static android.view.Menu openMenu(Quickword quickword) {
        for (int i = quickword.isToolboxShowing() ? 0 : 1; i < 2; i++) {
            quickword.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        }
        android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(quickword);
        quickword.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Each item of the menu that a toolbox popup shows (the Menu key's, or a sub toolbar) is drawn
     * where a finger can hit it, 24dp or more each way, with its picture: most of the picture's
     * pixels painted. With a name, the popup is drawn to target/screens/NAME.png.
     */
    public static void assertItemsShown(android.view.View popup, android.view.Menu menu, String name) throws IOException {
        if (name != null) {
            Bitmap shot = Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888);
            popup.draw(new Canvas(shot));
            new File("target/screens").mkdirs();
            FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        float dp = popup.getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).isVisible()) {
                continue;
            }
            String title = String.valueOf(menu.getItem(i).getTitle());
            android.view.View item = popup.findViewById(menu.getItem(i).getItemId());
            assertTrue(title + " is shown", item != null && item.isShown());
            assertTrue(title + " is " + item.getWidth() + "x" + item.getHeight(), item.getWidth() >= 24 * dp && item.getHeight() >= 24 * dp);
            android.view.View picture = item.findViewById(R.id.icon) != null ? item.findViewById(R.id.icon) : item;
            Bitmap drawn = Bitmap.createBitmap(Math.max(1, picture.getWidth()), Math.max(1, picture.getHeight()), Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(drawn));
            int painted = 0;
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    if (android.graphics.Color.alpha(drawn.getPixel(x, y)) == 255) {
                        painted++;
                    }
                }
            }
            assertTrue(title + " shows its picture", painted > drawn.getWidth() * drawn.getHeight() / 2);
        }
    }

    /** Page 0 drawn 1000 pixels high: whether any pixel in the band is dark. */
    static boolean darkPixelsIn(Quickword quickword, int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888);
        new PagePainter().drawItem(new Canvas(bitmap), 1000, 0);
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 0x80 && android.graphics.Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Page 0 drawn at its size: the x of the rightmost drawn pixel in a row of pixels. */
    static int rightBorder(int y) {
        unnamed.DocumentCommandHandler layout = Quickword.getInstance().getPageControl().getLayout();
        Bitmap bitmap = Bitmap.createBitmap((int) layout.getPageWidth(0), (int) layout.getPageHeight(0), Bitmap.Config.ARGB_8888);
        new PagePainter().drawItem(new Canvas(bitmap), bitmap.getHeight(), 0);
        int x = bitmap.getWidth() - 1;
        while (x > 0 && (bitmap.getPixel(x, y) & 0xFF) > 0xC0) {
            x--;
        }
        return x;
    }

    @Test
    public void opensADocxADocAndATxtAndShowsTheirPages() throws Exception {
        Quickword quickword = open(makeDocx(dir, "report.docx"), DOCX);
        assertEquals("First paragraph\nSecond paragraph\nItem one\nItem two\nA1\n\n\nB2\n", text(quickword));
        assertTrue(quickword.getDocumentModel().getBlock(4) instanceof XTable);
        assertEquals(1, quickword.getPageCount());
        // the page shows text at its top margin and nothing far below the last line
        assertTrue(darkPixelsIn(quickword, 60, 120));
        assertTrue(!darkPixelsIn(quickword, 700, 1000));

        // the .doc that the editor's own exporter writes
        unnamed.DocumentModel model = quickword.getDocumentModel();
        File doc = new File(dir, "old.doc");
        FileOutputStream out = new FileOutputStream(doc);
        model.save(new unnamed.DocExporter(binaryTemplate(), true), out);
        Quickword fromDoc = open(doc, "application/msword");
        assertEquals(1, fromDoc.getFormat());
        // a .doc ends with a paragraph, so the one after the table comes back too
        assertEquals(text(quickword) + "\n", text(fromDoc));

        Quickword fromTxt = open(makeTxt(dir, "notes.txt", "one line\nanother line\n"), "text/plain");
        assertEquals(2, fromTxt.getFormat());
        assertEquals("one line\nanother line\n", text(fromTxt));
        assertTrue(!fromTxt.getPageControl().isPageView());

        // a run's text and then its picture show in that order
        XWPFDocument logo = new XWPFDocument();
        org.apache.poi.xwpf.usermodel.XWPFRun run = logo.createParagraph().createRun();
        run.setText("Logo ");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        run.addPicture(new java.io.ByteArrayInputStream(png.toByteArray()), XWPFDocument.PICTURE_TYPE_PNG, "logo.png", 76200, 76200);
        out = new FileOutputStream(new File(dir, "logo.docx"));
        logo.write(out);
        out.close();
        assertEquals("Logo \u0001", ((XParagraph) open(new File(dir, "logo.docx"), DOCX).getDocumentModel().getBlock(0)).getText());
    }

    static unnamed.BinaryDocument binaryTemplate() throws IOException {
        android.content.res.Resources res = org.robolectric.RuntimeEnvironment.getApplication().getResources();
        unnamed.CompoundFileSystem fs = new unnamed.CompoundFileSystem();
        fs.addEntry(res.openRawResource(R.raw.worddocument), "WordDocument");
        fs.addEntry(res.openRawResource(R.raw.table_uni), "1Table");
        return new unnamed.BinaryDocument(fs, Files.createTempDirectory("template").toString());
    }

    @Test
    public void aDamagedFileShowsTheErrorTheCodeHasForIt() throws Exception {
        byte[] bytes = Files.readAllBytes(makeDocx(dir, "good.docx").toPath());
        File damaged = new File(dir, "damaged.docx");
        Files.write(damaged.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
        Quickword quickword = open(damaged, DOCX);
        assertTrue(quickword.getEditorHost().loadFailed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The document cannot be opened.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void typesDeletesSelectsCopiesAndPastes() throws Exception {
        Quickword quickword = open(makeDocx(dir, "edit.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(0, 5));
        // the keyboard types through the view's input connection; the delete key takes a char back
        page.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(" typed", 1);
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("First type paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        // "Second" selected, copied and pasted at the start of the first paragraph
        page.getSelection().select(new TextPosition2(1, 0), new TextPosition2(1, 6));
        menu(quickword, R.id.menu_quickword_copy);
        page.getSelection().endSelection();
        page.getCursorController().setCursor(new TextPosition2(0, 0));
        menu(quickword, R.id.menu_quickword_paste);
        assertEquals("SecondFirst type paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        // a cut takes the selection away; a line break splits the paragraph
        page.getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 6));
        menu(quickword, R.id.menu_quickword_cut);
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("First type paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertEquals("", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        assertTrue(page.getEditor().isModified());
    }

    @Test
    public void theKeyboardMovesTheSelectionInTheParagraph() throws Exception {
        Quickword quickword = open(makeDocx(dir, "keyboard.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(0, 5));
        // a keyboard moves the cursor through the input connection (no default input method set)
        android.view.inputmethod.InputConnection input = page.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        assertTrue(input.setSelection(2, 2));
        assertEquals("Fi", input.getTextBeforeCursor(10, 0).toString());
    }

    @Test
    public void undoAndRedoTakeEditsBackAndMakeThemAgain() throws Exception {
        Quickword quickword = open(makeDocx(dir, "undo.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(1, 0));
        page.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("New ", 1);
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("New ", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        menu(quickword, R.id.menu_undo);
        assertEquals("New Second paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        menu(quickword, R.id.menu_undo);
        assertEquals("Second paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertTrue(!page.getEditor().isModified());
        menu(quickword, R.id.menu_redo);
        assertEquals("New Second paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertEquals(new TextPosition2(1, 4), page.getCursorController().getCursor());
        // another document opens with none of this one's steps to undo
        assertTrue(!openMenu(open(makeDocx(dir, "other.docx"), DOCX)).findItem(R.id.menu_undo).isEnabled());
    }

    /** Waits for the save worker to hand its temp file on to the save or save-as screen. */
    static Intent awaitSaveScreen(Quickword quickword) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(quickword).getNextStartedActivityForResult();
            if (started != null) {
                return started.intent;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    /** Types at the start of the first paragraph, saves (or saves as) and opens the file the save wrote. */
    private Quickword editSaveAndReopen(File file, String type, int menuItem, String expectedName) throws Exception {
        Quickword quickword = open(file, type);
        quickword.getPageControl().getCursorController().setCursor(new TextPosition2(0, 0));
        quickword.getPageControl().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Saved ", 1);
        menu(quickword, menuItem);
        Intent save = awaitSaveScreen(quickword);
        assertNotNull(save);
        String name = save.getStringExtra("com.lormelio.android.DestinationName");
        if (name == null) {
            name = save.getStringExtra("com.lormelio.android.OriginalFileName");
        }
        assertEquals(expectedName, name);
        if (menuItem == R.id.menu_quickword_save) {
            // a plain save writes over the file itself
            com.qo.android.quickcommon.SaveTest.runSaveScreen(quickword, save);
            return open(file, type);
        }
        File saved = new File(Uri.parse(save.getStringExtra("com.lormelio.android.SourceUri")).getPath());
        File copy = new File(dir, "reopened-" + expectedName);
        Files.copy(saved.toPath(), copy.toPath());
        return open(copy, type);
    }

    @Test
    public void savesDocxDocAndTxtAndTheSavedFilesOpenWithTheEdits() throws Exception {
        // saving is part of the paid version
        unnamed.FeatureFlags.fullVersion = true;
        Quickword docx = editSaveAndReopen(makeDocx(dir, "report.docx"), DOCX, R.id.menu_quickword_save, "report.docx");
        assertTrue(text(docx).startsWith("Saved First paragraph\nSecond paragraph\nItem one\n"));
        assertTrue(docx.getDocumentModel().getBlock(4) instanceof XTable);

        FileOutputStream out = new FileOutputStream(new File(dir, "old.doc"));
        docx.getDocumentModel().save(new unnamed.DocExporter(binaryTemplate(), true), out);
        Quickword doc = editSaveAndReopen(new File(dir, "old.doc"), "application/msword", R.id.menu_quickword_save_as, "old.doc");
        assertTrue(text(doc).startsWith("Saved Saved First paragraph\n"));

        Quickword txt = editSaveAndReopen(makeTxt(dir, "notes.txt", "one line\n"), "text/plain", R.id.menu_quickword_save, "notes.txt");
        assertEquals("Saved one line\n", text(txt));
    }

    /** The first view of the class under the root, in order, whose text is the given one (any text for null). */
    static android.view.View find(android.view.View root, Class type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void formatsTextThroughTheFontDialogAndParagraphs() throws Exception {
        // the font dialog is part of the paid version
        unnamed.FeatureFlags.fullVersion = true;
        Quickword quickword = open(makeDocx(dir, "format.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        page.getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 5));
        menu(quickword, R.id.menu_quickword_format);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.View root = dialog.getWindow().getDecorView();
        ((android.widget.CheckBox) find(root, android.widget.CheckBox.class, "Bold")).setChecked(true);
        ((android.widget.CheckBox) find(root, android.widget.CheckBox.class, "Underline")).setChecked(true);
        ((android.widget.EditText) find(root, android.widget.EditText.class, null)).setText("16");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        XParagraph first = (XParagraph) quickword.getDocumentModel().getBlock(0);
        org.apache.poi.xwpf.usermodel.XCharacterProperties props = ((org.apache.poi.xwpf.usermodel.XCharacterRun) first.getRuns().get(first.runIndexAt(0))).getProperties();
        assertEquals(Boolean.TRUE, props.bold);
        assertEquals(Boolean.TRUE, props.underlined);
        assertEquals(16f, props.effectiveFontSize, 0.01);
        // the rest of the paragraph keeps its formatting
        props = ((org.apache.poi.xwpf.usermodel.XCharacterRun) first.getRuns().get(first.runIndexAt(7))).getProperties();
        assertTrue(!Boolean.TRUE.equals(props.bold));

        page.getEditor().setAlignment("center");
        page.getEditor().changeIndent(true);
        page.getSelection().endSelection();
        page.getCursorController().setCursor(new TextPosition2(1, 0));
        page.getEditor().toggleList(false);
        first = (XParagraph) quickword.getDocumentModel().getBlock(0);
        assertEquals("center", first.getProperties().getAlignment());
        assertEquals(Integer.valueOf(720), first.getProperties().getIndentation().getLeft());
        XParagraph second = (XParagraph) quickword.getDocumentModel().getBlock(1);
        assertEquals("bullet", quickword.getDocumentModel().getListDefinition(second).getLevel(0).getFormat());
        page.getEditor().toggleList(false);
        assertNull(((XParagraph) quickword.getDocumentModel().getBlock(1)).getList());
    }

    @Test
    public void theFontDialogsOkKeepsWhatWasNotChanged() throws Exception {
        unnamed.FeatureFlags.fullVersion = true;
        XWPFDocument doc = new XWPFDocument();
        org.apache.poi.xwpf.usermodel.XWPFRun run = doc.createParagraph().createRun();
        run.setText("Small print");
        run.setFontSize(10.5);
        run.setFontFamily("Cambria");
        File file = new File(dir, "small.docx");
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
        Quickword quickword = open(file, DOCX);
        quickword.getPageControl().getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 5));
        menu(quickword, R.id.menu_quickword_format);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) find(dialog.getWindow().getDecorView(), android.widget.CheckBox.class, "Bold")).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the word turns bold; its half-point size and its font, which the dialog does not list, stay
        XParagraph first = (XParagraph) quickword.getDocumentModel().getBlock(0);
        org.apache.poi.xwpf.usermodel.XCharacterProperties props = ((org.apache.poi.xwpf.usermodel.XCharacterRun) first.getRuns().get(first.runIndexAt(0))).getProperties();
        assertEquals(Boolean.TRUE, props.bold);
        assertEquals(10.5f, props.effectiveFontSize, 0.01);
        assertEquals("Cambria", props.getFontName());
    }

    @Test
    public void insertsATableAndAPictureAtTheSizeChosen() throws Exception {
        Quickword quickword = open(makeDocx(dir, "insert.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(0, 5));
        // the menu's Table opens the table toolbox (ReflowToolbar) on its insert tab
        menu(quickword, R.id.menu_quickword_insert_table);
        com.qo.android.quickword.ui.QWDragTableToolbox toolbox = page.getTableToolbox();
        com.qo.android.quickword.ui.QWInsertTableLayout panel = (com.qo.android.quickword.ui.QWInsertTableLayout) toolbox.findViewById(R.id.insert_table_grid);
        assertTrue(toolbox.isOpen() && panel.isShown());
        // the grid's cell in column 3 of row 2
        unnamed.InsertTableGridAdapter cells = (unnamed.InsertTableGridAdapter) ((android.widget.GridView) panel.getChildAt(0)).getAdapter();
        cells.getCell(panel.columnCount + 2).performClick();
        assertTrue(!toolbox.isShown());
        XTable table = (XTable) quickword.getDocumentModel().getBlock(1);
        assertEquals(2, table.getRows().size());
        assertEquals(3, table.getColumnCount());
        assertEquals(new TextPosition2(2, 0), page.getCursorController().getCursor());

        // in the table the toolbox opens on its layout tab: a row goes in below; the styles tab's button, tapped where it is drawn, styles the table
        page.getCursorController().setCursor(new TextPosition2(1, 1, 2, new TextPosition2(0, 0)));
        menu(quickword, R.id.menu_quickword_insert_table);
        toolbox.findViewById(R.id.button_insert_row_below).performClick();
        assertEquals(3, table.getRows().size());
        assertEquals(3, ((org.apache.poi.xwpf.usermodel.XTableRow) table.getRows().get(2)).getCells().size());
        QuickwordToolboxTest.tapTab(toolbox, "Styles");
        android.view.View style = toolbox.findViewById(R.id.btn_sm_style_2_2);
        int[] at = new int[2];
        style.getLocationInWindow(at);
        QuickwordToolboxTest.touch(style.getRootView(), at[0] + style.getWidth() / 2, at[1] + style.getHeight() / 2);
        ShadowLooper.idleMainLooper();
        assertEquals("LightList-Accent1", table.getProperties().styleId);
        Quickword.getUndoManager().undo();
        assertNull(table.getProperties().styleId);
        Quickword.getUndoManager().undo();
        assertEquals(2, table.getRows().size());

        // a picture picked from the gallery goes in at half its width and height
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File picture = new File(dir, "dot.png");
        FileOutputStream png = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        page.getCursorController().setCursor(new TextPosition2(0, 0));
        menu(quickword, R.id.menu_insert_from_gallery);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(quickword).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(quickword).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        AlertDialog resize = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.SeekBar width = (android.widget.SeekBar) resize.findViewById(R.id.seekbar_width);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(width).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(width);
        width.setProgress(50);
        drag.onStopTrackingTouch(width);
        // the proportions are locked: the height follows
        assertEquals(50, ((android.widget.SeekBar) resize.findViewById(R.id.seekbar_height)).getProgress());
        resize.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        XParagraph first = (XParagraph) quickword.getDocumentModel().getBlock(0);
        assertEquals('\u0001', first.getText().charAt(0));
        org.apache.poi.xwpf.usermodel.XPicture inserted = ((org.apache.poi.xwpf.usermodel.XCharacterRun) first.getRuns().get(first.runIndexAt(0))).getPicture();
        assertEquals(20 * 12700, inserted.getWidth());
        assertEquals(10 * 12700, inserted.getHeight());
        // PictureInserter put in its copy in the pictures folder
        assertTrue(inserted.getPath().endsWith("/pictures/dot.png") && new File(inserted.getPath()).length() == picture.length());
    }

    @Test
    public void theTableToolboxsMergeAndCellWidthStayInTheSavedDocx() throws Exception {
        unnamed.FeatureFlags.fullVersion = true;
        File file = makeDocx(dir, "merge.docx");
        Quickword quickword = open(file, DOCX);
        quickword.getPageControl().getCursorController().setCursor(new TextPosition2(4, 0, 0, new TextPosition2(0, 0)));
        menu(quickword, R.id.menu_quickword_insert_table);
        com.qo.android.quickword.ui.QWDragTableToolbox toolbox = quickword.getPageControl().getTableToolbox();
        toolbox.findViewById(R.id.button_merge_cells).performClick();
        // the merged cell's right border drawn at its first line's height: as wide as the table
        PageControl page = quickword.getPageControl();
        page.ensureLayout();
        float[] caret = page.getLayout().getCaret(page.getCursorController().getPosition());
        int line = (int) (caret[1] + caret[2] / 2 - page.getLayout().getPageTop(0));
        int border = rightBorder(line);
        // the cell width's "+", tapped where it is drawn, steps the width up from the least (250 twips) by a tenth of a centimetre
        android.view.View plus = find(toolbox.findViewById(R.id.cell_width), android.widget.Button.class, "+");
        int[] at = new int[2];
        plus.getLocationInWindow(at);
        QuickwordToolboxTest.touch(plus.getRootView(), at[0] + plus.getWidth() / 2, at[1] + plus.getHeight() / 2);
        ShadowLooper.idleMainLooper();
        // the page draws the cell at its set width
        assertTrue(rightBorder(line) < border - 100);
        menu(quickword, R.id.menu_quickword_save);
        com.qo.android.quickcommon.SaveTest.runSaveScreen(quickword, awaitSaveScreen(quickword));
        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr saved = new XWPFDocument(new FileInputStream(file)).getTables().get(0).getRow(0).getCell(0).getCTTc().getTcPr();
        assertEquals(2, saved.getGridSpan().getVal().intValue());
        assertEquals("283", saved.getTcW().xgetW().getStringValue());
        // and the editor reads them back
        XTable reopened = (XTable) open(file, DOCX).getDocumentModel().getBlock(4);
        assertEquals(1, ((org.apache.poi.xwpf.usermodel.XTableRow) reopened.getRows().get(0)).getCells().size());
        assertEquals(283, reopened.getCell(0, 0).getProperties().width.getValue().intValue());
    }

    @Test
    public void findsAndReplacesThroughTheFindBar() throws Exception {
        Quickword quickword = open(makeDocx(dir, "find.docx"), DOCX);
        PageControl page = quickword.getPageControl();
        menu(quickword, R.id.menu_quickword_find);
        com.qo.android.quickword.search.QWSearchBar bar = page.getFindBar();
        assertTrue(bar.isShowing());
        ((android.widget.EditText) bar.findViewById(R.id.dlg_search_edit_field)).setText("PARAGRAPH");
        bar.findViewById(R.id.dlg_search_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("paragraph", page.getSelection().getText());
        assertEquals(new TextPosition2(0, 6), page.getSelection().getOrderedRange()[0]);
        bar.findViewById(R.id.dlg_search_next).performClick();
        assertEquals(new TextPosition2(1, 7), page.getSelection().getOrderedRange()[0]);
        bar.findViewById(R.id.dlg_search_prev).performClick();
        assertEquals(new TextPosition2(0, 6), page.getSelection().getOrderedRange()[0]);

        // the replace bar: replace puts the text in place of the selected match and selects the next
        bar.findViewById(R.id.dlg_replace_button).performClick();
        android.view.View row = bar.findViewById(R.id.search_replace_view);
        assertTrue(page.isReplaceShown());
        ((android.widget.EditText) row.findViewById(R.id.dlg_replace_with_field)).setText("part");
        row.findViewById(R.id.dlg_replace_button).performClick();
        assertEquals("First part", ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText());
        assertEquals(new TextPosition2(1, 7), page.getSelection().getOrderedRange()[0]);
        // replace all closes the bar and replaces what is left
        row.findViewById(R.id.dlg_replace_all_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!bar.isShowing());
        assertEquals("Second part", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertEquals("Replaced: 1", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // one undo step takes the whole replace back
        menu(quickword, R.id.menu_undo);
        assertEquals("Second paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());

        menu(quickword, R.id.menu_quickword_find);
        bar = page.getFindBar();
        ((android.widget.EditText) bar.findViewById(R.id.dlg_search_edit_field)).setText("nowhere");
        bar.findViewById(R.id.dlg_search_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!page.getSelection().isActive());
        assertEquals(quickword.getString(R.string.dlg_no_occurrence_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsAloudFromTheCursorAndOpensTheDictionaryDialog() throws Exception {
        Quickword quickword = open(makeDocx(dir, "read.docx"), DOCX);
        quickword.getPageControl().getCursorController().setCursor(new TextPosition2(1, 7));
        menu(quickword, R.id.menu_quickword_tts_start);
        android.speech.tts.TextToSpeech engine = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertTrue(shadowOf(engine).getLastSpokenText().startsWith("paragraph\nItem one\nItem two\n"));
        // the engine reports the end of the text (here at once): the stop button goes with it
        ShadowLooper.idleMainLooper();
        android.view.View stop = quickword.findViewById(R.id.btn_tts_stop);
        assertEquals(android.view.View.GONE, stop.getVisibility());
        stop.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(engine).isStopped());
        assertEquals(android.view.View.GONE, stop.getVisibility());

        // the spell-check bar's dictionary button lists the dictionaries; choosing one loads it
        menu(quickword, R.id.menu_quickword_spellcheck);
        assertEquals(android.view.View.VISIBLE, quickword.findViewById(R.id.spelling_checking_bar).getVisibility());
        quickword.findViewById(R.id.spell_check_dictionaries_button).performClick();
        AlertDialog dictionaries = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dictionaries.getListView();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("French", ((java.util.Map) list.getAdapter().getItem(1)).get("name"));
    }

    @Test
    public void theMenuKeysPopupAndItsSubToolbarsShowEachItemsPicture() throws Exception {
        Quickword quickword = open(makeDocx(dir, "menu.docx"), DOCX);
        android.view.Menu menu = openMenu(quickword);
        ShadowLooper.idleMainLooper();
        android.view.View toolbar = Quickword.getToolbox(quickword).getPopupWindow().getContentView();
        assertItemsShown(toolbar, menu, "QuickwordMenu");
        int subToolbars = 0;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).hasSubMenu()) {
                toolbar.findViewById(menu.getItem(i).getItemId()).performClick();
                ShadowLooper.idleMainLooper();
                android.view.View sub = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                assertItemsShown(sub, menu.getItem(i).getSubMenu(), null);
                subToolbars++;
            }
        }
        // File, Insert and About
        assertEquals(3, subToolbars);
    }
}
