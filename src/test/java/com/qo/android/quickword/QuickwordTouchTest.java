package com.qo.android.quickword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xwpf.usermodel.XParagraph;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TextPosition2;

/** The page's touches as its TapHandler takes them, in a document the dispatcher opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickwordTouchTest {

    /** The point of the view where the char at the position is drawn. */
    private static float[] pointOf(PageControl page, TextPosition2 position) {
        page.ensureLayout();
        float[] caret = page.getLayout().getCaret(position);
        return new float[] {caret[0] + 2, caret[1] + caret[2] / 2 - page.getScrollY()};
    }

    private static void touch(PageControl page, int action, long downTime, long time, float[] at) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Robolectric's VelocityTracker keeps a cleared tracker's samples, and its pool (two) hands on
            // trackers of earlier tests, whose clock ran past this one's: take them so the gesture gets a new one
            android.view.VelocityTracker.obtain();
            android.view.VelocityTracker.obtain();
        }
        MotionEvent event = MotionEvent.obtain(downTime, time, action, at[0], at[1], 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(PageControl page, float[] at) {
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, at);
        touch(page, MotionEvent.ACTION_UP, t, t + 50, at);
        // the tap is single once the double tap's time is over
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Waits for the menu's switch of layout (LayoutSwitcher, in the background) to stand. */
    private static void awaitSwitch(PageControl page) throws InterruptedException {
        for (int i = 0; i < 500 && page.busy; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Saves the document, opens it and switches the editor to the reading view. */
    private static Quickword openInReadingView(org.apache.poi.xwpf.usermodel.XWPFDocument doc, String name) throws Exception {
        File file = new File(Files.createTempDirectory("reflow").toFile(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        doc.write(out);
        out.close();
        Quickword quickword = QuickwordTest.open(file, QuickwordTest.DOCX);
        QuickwordTest.menu(quickword, com.qo.android.R.id.menu_quickword_change_view);
        awaitSwitch(quickword.getPageControl());
        assertTrue(quickword.getPageControl().getDrawDelegate() instanceof unnamed.ReflowPageDelegate);
        return quickword;
    }

    @Test
    public void theReadingViewDrawsTheTextWrappedToTheViewAndTakesTaps() throws Exception {
        org.apache.poi.xwpf.usermodel.XWPFDocument doc = new org.apache.poi.xwpf.usermodel.XWPFDocument();
        doc.createParagraph().createRun().setText(new String(new char[120]).replace("\0", "reading "));
        doc.createParagraph().createRun().setText("Second paragraph");
        Quickword quickword = openInReadingView(doc, "reflow.docx");
        PageControl page = quickword.getPageControl();
        unnamed.DrawDelegate reading = page.getDrawDelegate();
        // the first paragraph runs over lines as wide as the view, drawn below the top margin
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1000, android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(bitmap));
        unnamed.TextLayout lines = reading.getLayout(new TextPosition2(0, 0));
        assertTrue(lines.getLineCount() > 2);
        // readable: the 11 pt text comes at its own size (POINT pixels a point), not at the smallest zoom level
        assertTrue(lines.getLineBottom(0) - lines.getLineTop(0) > 11 * unnamed.DocumentCommandHandler.POINT);
        assertEquals(page.getTextWidth(), lines.getMaxWidth());
        int dark = 0;
        for (int y = 30 + (int) lines.getLineTop(2); y < 30 + lines.getLineBottom(2); y++) {
            for (int x = 0; x < 720; x++) {
                dark += (bitmap.getPixel(x, y) & 0xFF) < 0x80 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
        assertEquals(android.graphics.Color.WHITE, bitmap.getPixel(2, 500));
        // a tap where the reading view draws the second paragraph puts the cursor there
        float[] at = reading.getCursorOffset(new TextPosition2(1, 3), false, true);
        tap(page, new float[] {at[0] + 1, at[1] + at[2] / 2});
        assertEquals(new TextPosition2(1, 3), page.getCursorController().getCursor());
        // a drag up moves the text up with it
        float top = reading.getCursorOffset(new TextPosition2(1, 0), false, true)[1];
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, new float[] {300, 400});
        touch(page, MotionEvent.ACTION_MOVE, t, t + 20, new float[] {300, 370});
        touch(page, MotionEvent.ACTION_MOVE, t, t + 40, new float[] {300, 340});
        touch(page, MotionEvent.ACTION_UP, t, t + 60, new float[] {300, 340});
        assertEquals(top - 60, reading.getCursorOffset(new TextPosition2(1, 0), false, true)[1], 1);
        // what is typed there shows in the reading view's lines
        page.getEditor().type("X");
        assertEquals('X', reading.getLayout(new TextPosition2(1, 0)).getChars()[3]);
        // back to the page view: the pages are laid out again
        QuickwordTest.menu(quickword, com.qo.android.R.id.menu_quickword_change_view);
        awaitSwitch(page);
        assertTrue(page.isPageView());
        assertTrue(page.getDrawDelegate() instanceof unnamed.PageLayoutDelegate);
        page.draw(new android.graphics.Canvas(bitmap));
        assertTrue(page.getLayout().getPageCount() > 0);
        assertEquals(0xFF808080, bitmap.getPixel(2, 500));
    }

    /**
     * In the reading view with the find bar open, the down key from a paragraph that nearly fills
     * the view takes the cursor to the next line, below the view's foot: the view brings that line
     * up to the bottom toolbar with the paragraph still drawn above it, not under the find bar.
     */
    @Test
    public void theReadingViewBringsTheCursorsLineUpAboveTheToolbar() throws Exception {
        org.apache.poi.xwpf.usermodel.XWPFDocument doc = new org.apache.poi.xwpf.usermodel.XWPFDocument();
        // 47 lines: with the next paragraph's line they fit between the bars
        org.apache.poi.xwpf.usermodel.XWPFRun run = doc.createParagraph().createRun();
        for (int i = 0; i < 47; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText("Line " + i, i);
        }
        doc.createParagraph().createRun().setText("Target");
        Quickword quickword = openInReadingView(doc, "lines.docx");
        PageControl page = quickword.getPageControl();
        unnamed.DrawDelegate reading = page.getDrawDelegate();
        QuickwordTest.menu(quickword, com.qo.android.R.id.menu_quickword_find);
        int findBar = page.getFindBar().getBarHeight();
        assertTrue(findBar > 0);
        String text = ((XParagraph) quickword.getDocumentModel().getBlock(0)).getText();
        page.getCursorController().setCursor(new TextPosition2(0, text.length()));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        TextPosition2 cursor = page.getCursorController().getCursor();
        assertEquals(1, cursor.getStartIndex(0));
        float[] line = reading.getCursorOffset(cursor, false, true);
        assertTrue(line[1] >= findBar);
        assertTrue(line[1] + line[2] <= page.getHeight() - page.getBottomToolbar().getHeight() + 0.5f);
        // the long paragraph is still drawn, from the top, right above that line
        assertEquals(0, reading.getStartPosition().getStartIndex(0));
        assertEquals(line[1], reading.getCursorOffset(new TextPosition2(0, 0), false, true)[1] + page.getBlockHeight(0), 1);
    }

    @Test
    public void aTapPlacesTheCursorWhereTheTypingGoes() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "tap.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        tap(page, pointOf(page, new TextPosition2(1, 7)));
        assertEquals(new TextPosition2(1, 7), page.getCursorController().getCursor());
        page.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("big ", 1);
        assertEquals("Second big paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        // a tap on the "2" of the table's cell B2 (row 1, cell 1 of block 4) types there
        TextPosition2 b2 = new TextPosition2(4, 1, 1, new TextPosition2(0, 1));
        float[] at = pointOf(page, b2);
        // a quarter into the char: the cell's chars are narrow at this zoom
        at[0] += (pointOf(page, new TextPosition2(b2, 2))[0] - at[0]) / 4 - 2;
        tap(page, at);
        assertEquals(b2, page.getCursorController().getCursor());
        page.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("x", 1);
        assertEquals("Bx2", ((XParagraph) quickword.getDocumentModel().getBlockAt(b2)).getText());
        assertEquals("Second big paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        // the delete key takes the "B" before it; undo puts it back
        page.getCursorController().setCursor(b2);
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("x2", ((XParagraph) quickword.getDocumentModel().getBlockAt(b2)).getText());
        QuickwordTest.menu(quickword, com.qo.android.R.id.menu_undo);
        assertEquals("Bx2", ((XParagraph) quickword.getDocumentModel().getBlockAt(b2)).getText());
    }

    @Test
    public void aDoubleTapZoomsToTheNextStepAndBackAndADragScrolls() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append("Line ").append(i).append('\n');
        }
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeTxt(dir, "long.txt", text.toString()), "text/plain");
        PageControl page = quickword.getPageControl();
        float scale = page.getZoomModel().getScale();
        float[] at = pointOf(page, new TextPosition2(0, 1));
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, at);
        touch(page, MotionEvent.ACTION_UP, t, t + 30, at);
        touch(page, MotionEvent.ACTION_DOWN, t + 100, t + 100, at);
        touch(page, MotionEvent.ACTION_UP, t + 100, t + 130, at);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        float zoomed = page.getZoomModel().getScale();
        assertNotEquals(scale, zoomed, 0.001f);
        // the cursor stays where it was: a double tap is no single tap
        assertEquals(new TextPosition2(0, 0), page.getCursorController().getCursor());
        // a drag up scrolls the text down
        t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, new float[] {300, 800});
        for (int i = 1; i <= 5; i++) {
            touch(page, MotionEvent.ACTION_MOVE, t, t + 20 * i, new float[] {300, 800 - 100 * i});
        }
        touch(page, MotionEvent.ACTION_UP, t, t + 120, new float[] {300, 300});
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(new TextPosition2(0, 0), page.getCursorController().getCursor());
        org.junit.Assert.assertTrue(page.getScrollY() > 0);
        // the view shrinks (the keyboard comes up): the cursor comes back in sight (DelayedPoster, VisibleRectProvider)
        page.layout(page.getLeft(), page.getTop(), page.getRight(), page.getBottom() - 200);
        // DelayedPoster waits on its own thread before it posts: wait for it, however busy the machine
        for (int i = 0; i < 100 && page.getScrollY() != 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void aDragFromTheSelectionsEndMovesIt() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "drag.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        page.getSelection().select(new TextPosition2(1, 0), new TextPosition2(1, 3));
        // the end's handle: its knob is drawn a knob's height below the line's foot
        int knob = android.graphics.BitmapFactory.decodeResource(page.getResources(), com.qo.android.R.drawable.drag_point_small_qw).getWidth();
        float[] from = pointOf(page, new TextPosition2(1, 3));
        from[0] -= 2;
        float[] to = pointOf(page, new TextPosition2(1, 9));
        to[0] -= 2;
        float foot = page.getLayout().getCaret(new TextPosition2(1, 3))[2] / 2 + knob;
        from[1] += foot;
        to[1] += foot;
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, from);
        touch(page, MotionEvent.ACTION_MOVE, t, t + 30, new float[] {(from[0] + to[0]) / 2, to[1]});
        touch(page, MotionEvent.ACTION_MOVE, t, t + 60, to);
        touch(page, MotionEvent.ACTION_UP, t, t + 90, to);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Second pa", page.getSelection().getText());
        // a drag that starts away from the end scrolls and leaves the selection as it is
        page.getSelection().select(new TextPosition2(1, 0), new TextPosition2(1, 3));
        t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, new float[] {to[0], to[1] + 300});
        touch(page, MotionEvent.ACTION_MOVE, t, t + 30, new float[] {to[0], to[1] + 200});
        touch(page, MotionEvent.ACTION_UP, t, t + 60, new float[] {to[0], to[1] + 200});
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Sec", page.getSelection().getText());
    }

    @Test
    public void aDoubleTapOnAPictureSelectsItAndATapInTheTextEndsThat() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "picture.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        File png = new File(dir, "dot.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        page.getCursorController().setCursor(new TextPosition2(0, 5));
        unnamed.DeviceUtils.createResizeDialog(png).listener.onResize(new unnamed.ImageSize());
        float scale = page.getZoomModel().getScale();
        float[] at = pointOf(page, new TextPosition2(0, 5));
        at[0] += 10;
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, at);
        touch(page, MotionEvent.ACTION_UP, t, t + 30, at);
        touch(page, MotionEvent.ACTION_DOWN, t + 100, t + 100, at);
        touch(page, MotionEvent.ACTION_UP, t + 100, t + 130, at);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        org.junit.Assert.assertTrue(page.hasObjectSelection());
        assertEquals(new TextPosition2(0, 5), page.getSelection().getOrderedRange()[0]);
        assertEquals(new TextPosition2(0, 6), page.getSelection().getOrderedRange()[1]);
        // a picture's double tap is no zoom
        assertEquals(scale, page.getZoomModel().getScale(), 0.001f);
        // the selection's toolbar showed: the page is laid out at the screen's width again, its chars narrow
        float[] at2 = pointOf(page, new TextPosition2(1, 2));
        at2[0] += (pointOf(page, new TextPosition2(1, 3))[0] - at2[0]) / 4 - 2;
        tap(page, at2);
        org.junit.Assert.assertFalse(page.hasObjectSelection());
        assertEquals(new TextPosition2(1, 2), page.getCursorController().getCursor());
    }

    @Test
    public void enterSplitsAtTheCursorAndTheLongPressMenusUndoTakesItBackInOneStep() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "menu.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        tap(page, pointOf(page, new TextPosition2(1, 7)));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("Second ", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertEquals("paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(2)).getText());
        assertEquals(new TextPosition2(2, 0), page.getCursorController().getCursor());
        // a long press on the cursor opens the editor's menu; its Undo joins the paragraphs again
        float[] cursor = pointOf(page, new TextPosition2(2, 0));
        cursor[0] -= 2;
        longPress(page, cursor);
        chooseInLatestDialog("Undo");
        assertEquals("Second paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        assertEquals("Item one", ((XParagraph) quickword.getDocumentModel().getBlock(2)).getText());
    }

    /** A press held past the long-press time. */
    private static void longPress(PageControl page, float[] at) {
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, at);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch(page, MotionEvent.ACTION_UP, t, t + 1000, at);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the view where the window draws it. */
    private static void tapOnScreen(Quickword quickword, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] p = {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, p[0], p[1], 0);
            quickword.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLongPressSelectsTheWordWhoseToolbarCopiesAndSearchesIt() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "word.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        longPress(page, pointOf(page, new TextPosition2(1, 2)));
        assertEquals("Second", page.getSelection().getText());
        com.qo.android.quickcommon.ui.ButtonsFloatingToolbar toolbar = (com.qo.android.quickcommon.ui.ButtonsFloatingToolbar) quickword.findViewById(com.qo.android.R.id.floating_toolbar);
        // Copy (CopyClickListener): the editor's clipboard holds the word, and the toolbar goes
        tapOnScreen(quickword, toolbar.getButton(2));
        Quickword.getClipboard().load(null);
        assertEquals("Second", Quickword.getClipboard().getParagraph(0).getText());
        // a tap ends the selection; the next word's toolbar searches the web for it (its last button)
        tap(page, pointOf(page, new TextPosition2(0, 2)));
        longPress(page, pointOf(page, new TextPosition2(1, 9)));
        org.robolectric.shadows.ShadowActivity screen = org.robolectric.Shadows.shadowOf(quickword);
        while (screen.getNextStartedActivity() != null) {
        }
        tapOnScreen(quickword, toolbar.getChildAt(toolbar.getChildCount() - 1));
        android.content.Intent search = screen.getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("paragraph", search.getStringExtra("query"));
    }

    @Test
    public void aSelectionEndingInALinesLeadingSpacesSearchesTheWordAfterThem() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        File file = new File(dir, "indented.txt");
        Files.write(file.toPath(), "  hello world\n".getBytes("UTF-8"));
        Quickword quickword = QuickwordTest.open(file, "text/plain");
        // the selection holds the first space only: its toolbar searches the web for the word that follows
        quickword.getPageControl().getSelection().select(new TextPosition2(0, 0), new TextPosition2(0, 1));
        ShadowLooper.idleMainLooper();
        com.qo.android.quickcommon.ui.ButtonsFloatingToolbar toolbar = (com.qo.android.quickcommon.ui.ButtonsFloatingToolbar) quickword.findViewById(com.qo.android.R.id.floating_toolbar);
        org.robolectric.shadows.ShadowActivity screen = org.robolectric.Shadows.shadowOf(quickword);
        while (screen.getNextStartedActivity() != null) {
        }
        tapOnScreen(quickword, toolbar.getChildAt(toolbar.getChildCount() - 1));
        android.content.Intent search = screen.getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("hello", search.getStringExtra("query"));
    }

    @Test
    public void shiftWithArrowsSelectsAndTheSelectionsMenuCutsIt() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "keys.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(1, 0));
        for (int i = 0; i < 3; i++) {
            page.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 0,
                    android.view.KeyEvent.META_SHIFT_ON));
        }
        assertEquals("Sec", page.getSelection().getText());
        // a long press on the selection opens its menu (ContextMenuClickListener): Cut
        longPress(page, pointOf(page, new TextPosition2(1, 1)));
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        int cut = java.util.Arrays.asList(quickword.getString(com.qo.android.R.string.StopSelectingText), quickword.getString(com.qo.android.R.string.menu_dlg_cut)).indexOf(quickword.getString(com.qo.android.R.string.menu_dlg_cut));
        items.performItemClick(items.getChildAt(cut), cut, cut);
        ShadowLooper.idleMainLooper();
        assertEquals("ond paragraph", ((XParagraph) quickword.getDocumentModel().getBlock(1)).getText());
        Quickword.getClipboard().load(null);
        assertEquals("Sec", Quickword.getClipboard().getParagraph(0).getText());
    }

    @Test
    public void shiftDownInAWrappedListItemGoesToTheDrawnLineBelowUnderTheCaret() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "lines.docx"), QuickwordTest.DOCX);
        PageControl page = quickword.getPageControl();
        page.getCursorController().setCursor(new TextPosition2(2, 0));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("mwil".substring(0, 1 + i % 4)).append("WiMl".substring(i % 3)).append(i % 5 == 0 ? "mmm " : "i ");
        }
        page.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text.toString(), 1);
        // the list item is drawn indented: a few chars into its second drawn line, where the
        // unindented layout began its second line, shift+down selects to under the caret on the third
        page.ensureLayout();
        TextPosition2 from = new TextPosition2(2, page.getLayout().getLineRange(new TextPosition2(2, 0))[2] + 8);
        page.getCursorController().setCursor(from);
        page.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN, 0,
                android.view.KeyEvent.META_SHIFT_ON));
        TextPosition2 to = new TextPosition2(2, from.getCursorPos() + page.getSelection().getText().length());
        assertEquals(1, page.getLayout().getLineRange(from)[0]);
        assertEquals(2, page.getLayout().getLineRange(to)[0]);
        assertEquals(pointOf(page, from)[0], pointOf(page, to)[0], 15);
    }

    /** Taps the item of the dialog's list shown last. */
    private static void chooseInLatestDialog(String item) {
        android.widget.ListView items = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                org.robolectric.Shadows.shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void theLongPressMenusEncodingOpensAPlainTextAgainReadInTheOneChosen() throws Exception {
        File dir = Files.createTempDirectory("touch").toFile();
        File file = new File(dir, "latin.txt");
        Files.write(file.toPath(), "caf\u00e9 noir".getBytes("UTF-8"));
        Quickword quickword = QuickwordTest.open(file, "text/plain");
        PageControl page = quickword.getPageControl();
        float[] cursor = pointOf(page, new TextPosition2(0, 0));
        cursor[0] -= 2;
        longPress(page, cursor);
        chooseInLatestDialog("Change encoding");
        chooseInLatestDialog("ISO-8859-1");
        // the screen closes and the document opens again, read in that encoding
        org.junit.Assert.assertTrue(quickword.isFinishing());
        android.content.Intent reopen = org.robolectric.Shadows.shadowOf(quickword).getNextStartedActivity();
        Quickword again = org.robolectric.Robolectric.buildActivity(Quickword.class, reopen).setup().get();
        for (int i = 0; i < 6000 && !QuickwordTest.loaded(again); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the two bytes of the UTF-8 \u00e9 read as two chars
        assertEquals("caf\u00c3\u00a9 noir", ((XParagraph) again.getDocumentModel().getBlock(0)).getText());
    }
}
