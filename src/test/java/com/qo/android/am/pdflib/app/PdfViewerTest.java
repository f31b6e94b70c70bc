/*
 * Opens a hand-built PDF in PdfActivity through an ACTION_VIEW file intent under Robolectric, then
 * drives it through menu clicks, dialog buttons, find-bar controls, synthetic touch events and
 * direct scrollDelta calls. Each step checks the RenderView's shared RenderState, the activity
 * title ("page / count") or the pixels of the view drawn into a bitmap. Rendering and loading run
 * off the test thread, so waitFor and idleUntil idle the main looper and sleep in a loop until a
 * condition holds or 20 seconds pass. They return quietly on timeout, so the assertion that
 * follows is what reports the failure.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import android.content.Intent;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewer's jobs through PdfActivity as the dispatcher starts it: open at page 1, next page,
 * go to a page by number, a slow drag to another page (drawn whole), find (hits marked, next and
 * previous), the reading (reflow) view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {

    /**
     * Each test gets a fresh folder that is deleted afterwards, so the fixed name "two.pdf" never
     * clashes between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Object numbers are array index plus one, so "2 0 R" is the Pages entry and "6 0 R" is the
     * first content stream. Page 1 shows "hello" twice plus a red square, and page 2 shows it
     * once; the find test's counts of 2 and 1 hits rest on this.
     */
    private File twoPages() throws Exception {
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
            "<< /Type /Page /Parent 2 0 R /Contents 7 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream("BT /F1 24 Tf 72 700 Td (Page one hello hello) Tj ET 1 0 0 rg 100 400 100 100 re f"),
            stream("BT /F1 24 Tf 72 700 Td (Page two hello) Tj ET"),
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        // Offsets are taken in chars, which equal byte offsets because every char here is ASCII
        // and the file is written as ISO-8859-1, one byte per char.
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        // startxref must point at the "xref" keyword itself, so the position is taken before it is
        // appended.
        int xref = out.length();
        // The section starts at object 0 and has objs.length + 1 entries; entry 0 is the free-list
        // head with generation 65535.
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            // Each entry is exactly 20 bytes (10 + 1 + 5 + 1 + 1 + 1 + 1), the fixed width xref
            // entries need.
            out.append(String.format("%010d 00000 n \n", off));
        }
        // /Size counts object 0 as well, so it is 8 for the seven objects.
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File f = new File(tmp.getRoot(), "two.pdf");
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    /**
     * /Length is the char count of data, which is also its byte count under the Latin-1 encoding
     * used when writing; the newline before endstream is left out of it.
     */
    private static String stream(String data) {
        return "<< /Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
    }

    /**
     * Done once the document is loaded, the wanted page is current and its object list has been
     * parsed (getObjs not null). The RenderState is fetched once, so this relies on the view
     * keeping the same state object while it waits.
     */
    private static void waitFor(PdfActivity activity, int pageNum) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        RenderState rs = activity.getRenderView().getRenderState();
        while (System.currentTimeMillis() < end && !(rs.docLoaded && rs.pageNum == pageNum && rs.pdfRender.getObjs(pageNum, false) != null)) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void viewIntentOpensPageOneThenNextAndGoTo() throws Exception {
        File f = twoPages();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        // setup() takes the activity through create, start and resume, so loading begins before
        // waitFor runs.
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class, intent).setup();
        PdfActivity activity = controller.get();
        waitFor(activity, 1);
        RenderView rv = activity.getRenderView();
        assertTrue(rv.getRenderState().docLoaded);
        assertEquals(2, rv.getNumPages());
        assertEquals(1, rv.getPageNum());
        assertTrue(activity.getTitle().toString().contains("1 / 2"));

        // Moves one page ahead of the current one.
        rv.gotoPage(rv.getPageNum() + 1, null, true, false, true);
        waitFor(activity, 2);
        assertEquals(2, rv.getPageNum());
        assertTrue(activity.getTitle().toString().contains("2 / 2"));

        // a slow swipe to the right brings page 1 back: drawn (its red square) and in the title
        swipe(rv, 2 * rv.getWidth());
        // The swipe moves the content back by two view widths, which should land on page 1.
        waitFor(activity, 1);
        assertTrue(activity.getTitle().toString().contains("1 / 2"));
        Bitmap bm = drawn(rv);
        int red = 0;
        // Samples every second pixel in each direction. Only exact opaque red is counted, and only
        // page 1 has red content, so any count above 0 shows page 1 was drawn.
        for (int y = 0; y < bm.getHeight(); y += 2) {
            for (int x = 0; x < bm.getWidth(); x += 2) {
                red += bm.getPixel(x, y) == 0xffff0000 ? 1 : 0;
            }
        }
        assertTrue(red > 0);
        controller.destroy();
    }

    @Test
    public void aClosedDocumentIsRememberedAndOpensAgainAtItsPage() throws Exception {
        File f = twoPages();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        ActivityController<PdfActivity> first = Robolectric.buildActivity(PdfActivity.class, intent).setup();
        waitFor(first.get(), 1);
        first.get().getRenderView().gotoPage(2, null, true, false, true);
        waitFor(first.get(), 2);
        // The stored entry is expected to be in place once pause, stop and destroy have run,
        // newest at index 0.
        first.pause().stop().destroy();
        assertEquals(f.getPath(), RecentDocuments.getFiles(first.get())[0].getPath());

        // A copy of the same intent; the remembered entry should make it open at page 2 rather
        // than page 1.
        PdfActivity again = Robolectric.buildActivity(PdfActivity.class, new Intent(intent)).setup().get();
        waitFor(again, 2);
        assertEquals(2, again.getRenderView().getPageNum());
        // Closes this activity's document before its stored entry is edited below.
        again.getRenderView().closeDoc(false);

        // a remembered page past the document's end means the file changed: it opens on page 1
        RecentDocuments.RecentDocumentInfo info = RecentDocuments.find(again, f.getPath());
        // Page 5 is past the two-page document's end. add stores it back over the existing entry
        // for the same path.
        info.pageNum = 5;
        RecentDocuments.add(again, info);
        PdfActivity changed = Robolectric.buildActivity(PdfActivity.class, new Intent(intent)).setup().get();
        waitFor(changed, 1);
        assertEquals(1, changed.getRenderView().getPageNum());
    }

    /**
     * Same polling as waitFor, for any condition: idle the main looper, sleep 50 ms, give up after
     * 20 s without failing.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.call()) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private PdfActivity open() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(twoPages()), "application/pdf");
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        waitFor(activity, 1);
        return activity;
    }

    /**
     * Draws the whole view into a new ARGB_8888 bitmap of the view's size, after the render thread
     * and the main looper are both idle.
     */
    static Bitmap drawn(RenderView view) throws Exception {
        // the page is drawn once the messages for it are handled and the render thread is done
        RenderState rs = view.getRenderState();
        idleUntil(() -> !rs.rc.isRendering() && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bm));
        return bm;
    }

    /** Where the find hit's see-through yellow lies over the white page (empty if nowhere). */
    private static android.graphics.Rect hitBox(Bitmap bm) {
        // Rect.union with an empty box takes the other rect, so the first hit pixel starts the box
        // and later ones widen it.
        android.graphics.Rect box = new android.graphics.Rect();
        for (int y = 0; y < bm.getHeight(); y += 2) {
            for (int x = 0; x < bm.getWidth(); x += 2) {
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Red and green stay high and blue falls in between: white fails b < 190, pure
                // yellow fails b > 120, and dark text fails r and g.
                if (r > 230 && g > 210 && b > 120 && b < 190) {
                    box.union(new android.graphics.Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return box;
    }

    /** Pixels of the find hit's see-through yellow over the white page. */
    private static int hitPixels(Bitmap bm) {
        // Counts on the same every-second-pixel grid as hitBox, so the count is about a quarter of
        // the real pixel area.
        int n = 0;
        for (int y = 0; y < bm.getHeight(); y += 2) {
            for (int x = 0; x < bm.getWidth(); x += 2) {
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                if (r > 230 && g > 210 && b > 120 && b < 190) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void goToPageDialogGoesToTheNumberAndRefusesOneOutOfRange() throws Exception {
        PdfActivity activity = open();
        RenderView rv = activity.getRenderView();
        Shadows.shadowOf(activity).clickMenuItem(ResourceHelper.getViewId("cer_menu_go_to_page"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(ResourceHelper.getViewId("cer_page_edit"));
        // The document has only 2 pages, so 9 must be refused.
        edit.setText("9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the error dialog exists before it is looked up.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(ResourceHelper.getStringId("cer_err_invalid_page_num")),
                Shadows.shadowOf(error).getMessage().toString());
        // A refused number leaves the current page unchanged.
        assertEquals(1, rv.getPageNum());

        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first dialog is reused after the error is dismissed; the test expects it still
        // answers its positive button.
        edit.setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity, 2);
        assertEquals(2, rv.getPageNum());
    }

    @Test
    public void findMarksTheHitsAndNextAndPreviousMoveBetweenThem() throws Exception {
        final PdfActivity activity = open();
        final RenderView rv = activity.getRenderView();
        final FindManager fm = rv.getFindManager();
        Findbar bar = activity.getFindbar();
        assertFalse(bar.isShown());
        Shadows.shadowOf(activity).clickMenuItem(ResourceHelper.getViewId("cer_menu_find"));
        assertTrue(bar.isShown());
        // With empty text, next and previous are both disabled; typing enables next, but nothing
        // is marked until a search runs.
        bar.findControl.setText("");
        assertFalse(bar.nextControl.isEnabled());
        assertFalse(bar.prevControl.isEnabled());
        bar.findControl.setText("HELLO");
        assertTrue(bar.nextControl.isEnabled());
        assertEquals(0, hitPixels(drawn(rv)));

        // The first next is only pressed once the render state's pageBlocked flag is set.
        idleUntil(() -> rv.getRenderState().pageBlocked);
        bar.nextControl.performClick();
        // The upper-case query finds both lower-case "hello"s on page 1, and the first hit is
        // index 0.
        assertEquals(2, fm.getNumHits());
        assertEquals(1, fm.getCurPageNum());
        assertEquals(0, fm.getHitIndex());
        // More than 20 sampled yellow pixels, about 80 real ones, means the hit is marked.
        assertTrue(hitPixels(drawn(rv)) > 20);
        // each hit is brought to the middle of the view and marked there
        android.graphics.Rect first = hitBox(drawn(rv));
        int firstX = rv.getRenderState().scroll.x;
        bar.nextControl.performClick();
        assertEquals(1, fm.getHitIndex());
        // The second hit lies further right on the same line, so centring it scrolls further
        // right.
        assertTrue(rv.getRenderState().scroll.x > firstX);
        assertTrue(hitPixels(drawn(rv)) > 20);
        bar.prevControl.performClick();
        assertEquals(0, fm.getHitIndex());
        // Previous returns to exactly the first hit's scroll position and marked box.
        assertEquals(firstX, rv.getRenderState().scroll.x);
        assertEquals(first, hitBox(drawn(rv)));

        // past page 1's last hit, next goes on to page 2's, once that page is read
        bar.nextControl.performClick();
        // The first of these two clicks reaches hit index 1; the second passes page 1's last hit.
        bar.nextControl.performClick();
        // Page 2 is searched asynchronously and has one hit, so this polls until it is reported.
        idleUntil(() -> fm.getCurPageNum() == 2 && fm.getNumHits() == 1);
        assertEquals(2, rv.getPageNum());
        assertEquals(0, fm.getHitIndex());
        // The query is kept as typed at the top of the find bar's recent list.
        assertEquals("HELLO", bar.loadRecent().get(0));

        // every page seen: the find is complete
        bar.nextControl.performClick();
        // getCurText turns null once next is pressed past the last page's last hit.
        idleUntil(() -> fm.getCurText() == null);
        assertEquals(activity.getString(ResourceHelper.getStringId("cer_find_complete")), ShadowToast.getTextOfLatestToast());

        bar.closeControl.performClick();
        assertFalse(bar.isShown());
        assertFalse(fm.inFindMode());
        // Closing the bar leaves find mode and removes every mark from the drawn page.
        assertEquals(0, hitPixels(drawn(rv)));
    }

    @Test
    public void readingViewLaysThePageTextOutAsLines() throws Exception {
        PdfActivity activity = open();
        RenderView rv = activity.getRenderView();
        RenderState rs = rv.getRenderState();
        Shadows.shadowOf(activity).clickMenuItem(ResourceHelper.getViewId("cer_menu_reading_view"));
        // Reading view is ready once page 1's reflow blocks exist and are not empty.
        idleUntil(() -> rs.pdfRender.getReflowBlocks(1) != null && !rs.pdfRender.getReflowBlocks(1).isEmpty());
        assertTrue(rs.readMode);
        // The flag is set both on the state and on its rc, and rc holds the line positions.
        assertTrue(rs.rc.readMode);
        assertNotNull(rs.rc.lineLocs);
        assertFalse(rs.rc.lineLocs.isEmpty());
        // a swipe to the left reads the next page, laid out as lines too, and the title says so
        swipe(rv, -2 * rv.getWidth());
        // A negative dx moves the content forward by two widths, to page 2, which is reflowed in
        // turn.
        idleUntil(() -> rs.pdfRender.getReflowBlocks(2) != null && !rs.pdfRender.getReflowBlocks(2).isEmpty());
        assertEquals(2, rv.getPageNum());
        assertTrue(activity.getTitle().toString().contains("2 / 2"));
        // lineLocs is laid out again for page 2.
        assertFalse(rs.rc.lineLocs.isEmpty());

        // The page-view item turns off both read-mode flags.
        Shadows.shadowOf(activity).clickMenuItem(ResourceHelper.getViewId("cer_menu_page_view"));
        assertFalse(rs.readMode);
        assertFalse(rs.rc.readMode);
    }

    /**
     * Builds a one-pointer event with meta state 0 from the gesture's down time and this event's
     * time. It is recycled right after dispatch, so nothing may keep it.
     */
    private static void touch(View v, long down, long at, int action, int x, int y) {
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            // Robolectric's VelocityTracker keeps a cleared tracker's samples, and its pool (two) hands on
            // trackers of earlier tests, whose clock ran past this one's: take them so the gesture gets a new one
            android.view.VelocityTracker.obtain();
            android.view.VelocityTracker.obtain();
        }
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A swipe across by dx, as the view's gesture listener hands it on (the content moves the other way). */
    private static void swipe(RenderView rv, int dx) {
        for (int i = 0; i < 10; i++) {
            rv.scrollDelta(-dx / 10, 0, 0);
        }
    }

    /**
     * A slow drag across by dx: the finger moves 20 px at a time, the messages posted meanwhile
     * handled between the moves as on a device, then rests before it lifts (no fling).
     */
    private static void drag(RenderView rv, int dx) {
        // The finger starts 10 px from the edge it moves away from, so a leftward drag starts near
        // the right edge.
        int y = rv.getHeight() / 2, x = dx < 0 ? rv.getWidth() - 10 : 10;
        long t = android.os.SystemClock.uptimeMillis();
        touch(rv, t, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        int step = 0;
        // 20 px every 50 ms of event time. For dx = -240 the loop runs 12 times, ending 240 px
        // left of the start with step 12.
        for (int moved = 0; moved < Math.abs(dx); moved += 20) {
            touch(rv, t, t + 50 * ++step, android.view.MotionEvent.ACTION_MOVE, x += Integer.signum(dx) * 20, y);
            // Handles what each move posted before the next move, as between real touch events.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Resting 500 ms at the same point before lifting leaves no speed, so no fling starts.
        touch(rv, t, t + 50 * step + 500, android.view.MotionEvent.ACTION_MOVE, x, y);
        touch(rv, t, t + 50 * step + 1000, android.view.MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void aSlowDragToAnotherPageDrawsThatPageWhole() throws Exception {
        // Objects are numbered in the order added: catalog 1, pages 2, page objects 3 to 5,
        // content streams 6 to 8, hence (6 + i). Each stream fills the whole page in one colour.
        com.qo.android.am.pdflib.pdf.TestPdf pdf = new com.qo.android.am.pdflib.pdf.TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 612 792] >>");
        String[] colours = {"1 0 0", "0 1 0", "0 0 1"};
        for (int i = 0; i < 3; i++) {
            pdf.add("<< /Type /Page /Parent 2 0 R /Contents " + (6 + i) + " 0 R >>");
        }
        for (String rgb : colours) {
            pdf.add(stream(rgb + " rg 0 0 612 792 re f"));
        }
        PdfActivity activity = CommentsScreenTest.open(pdf.writeTo(tmp.getRoot(), "three.pdf"));
        RenderView rv = activity.getRenderView();
        // Two leftward drags go to pages 2 and 3, then two rightward drags back to 2 and 1.
        int[] pages = {2, 3, 2, 1};
        for (int i = 0; i < pages.length; i++) {
            // A drag of three quarters of the view width, to the left for i < 2 and to the right
            // after.
            drag(rv, (i < 2 ? -1 : 1) * rv.getWidth() * 3 / 4);
            assertFalse(rv.getFlingManager().isFlinging());
            waitFor(activity, pages[i]);
            assertTrue(activity.getTitle().toString().contains(pages[i] + " / 3"));
            // once the page's fill is rendered, every pixel of the page where it shows is its
            // colour, none the grey placeholder
            RenderState rs = rv.getRenderState();
            java.util.Vector objs = rs.pdfRender.getObjs(pages[i], false);
            // Waits until the page's object list is non-empty and rc.getLastNumObjs equals its
            // size.
            idleUntil(() -> !objs.isEmpty() && rs.rc.getLastNumObjs() == objs.size());
            Bitmap bm = drawn(rv);
            com.qo.android.am.pdflib.render.XYRect page = rs.rc.getDevRect(pages[i]);
            // The page's device rectangle minus the scroll gives where it sits in the view.
            android.graphics.Rect shown = new android.graphics.Rect(page.x - rs.scroll.x, page.y - rs.scroll.y,
                    page.x - rs.scroll.x + page.width, page.y - rs.scroll.y + page.height);
            // Clips to the bitmap and requires more than half the view's width of the page to
            // show.
            assertTrue(shown.intersect(0, 0, bm.getWidth(), bm.getHeight()) && shown.width() > bm.getWidth() / 2);
            // Red, green and blue for pages 1 to 3, matching the fill colours above.
            int colour = new int[] {0xffff0000, 0xff00ff00, 0xff0000ff}[pages[i] - 1];
            // A 2-pixel border of the shown page is skipped, so only inner pixels are compared.
            for (int y = shown.top + 2; y < shown.bottom - 2; y++) {
                for (int x = shown.left + 2; x < shown.right - 2; x++) {
                    // The message names the page and point, and hex strings make a wrong colour
                    // readable.
                    assertEquals("page " + pages[i] + " at " + x + "," + y, Integer.toHexString(colour), Integer.toHexString(bm.getPixel(x, y)));
                }
            }
        }
    }

    @Test
    public void aTapShowsTheZoomControlsWhichZoomInAndOutAndAFlingScrollsOn() throws Exception {
        PdfActivity activity = open();
        RenderView rv = activity.getRenderView();
        RenderState rs = rv.getRenderState();
        Toolbar toolbar = activity.getToolbar();
        // The DPI at zoom level 0, to compare against after zooming in and back out.
        int fitDpi = rs.rc.hDevDPI;
        assertFalse(toolbar.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        touch(rv, t, t, android.view.MotionEvent.ACTION_DOWN, 150, 200);
        touch(rv, t, t + 40, android.view.MotionEvent.ACTION_UP, 150, 200);
        // Advances the looper 400 ms so tap handling delayed after the up event runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(toolbar.isShown());

        // The controls are picked by child index: 1 zooms in, 0 zooms out.
        View zoomIn = toolbar.zoomControls.getChildAt(1);
        View zoomOut = toolbar.zoomControls.getChildAt(0);
        zoomIn.performClick();
        assertTrue(rs.zoomLevel > 0);
        assertTrue(rs.rc.hDevDPI > fitDpi);
        zoomOut.performClick();
        // One step in then one out returns exactly to level 0 and the fit DPI.
        assertEquals(0, rs.zoomLevel);
        assertEquals(fitDpi, rs.rc.hDevDPI);

        // zoomed in, the page is taller than the view: a quick upward stroke flings the view down
        // it, up to the page's end
        zoomIn.performClick();
        // Two steps in make the page taller than the view.
        zoomIn.performClick();
        int y0 = rs.scroll.y;
        // The largest scroll y is the scroll range's height less the view's height.
        int end = rs.rc.getScrollRange().y - rv.getHeight();
        // At least 100 px must be left to scroll, so a fling has room to move.
        assertTrue(end > y0 + 100);
        t = android.os.SystemClock.uptimeMillis();
        touch(rv, t, t, android.view.MotionEvent.ACTION_DOWN, 150, 400);
        // The finger rises 10, 50 and 50 px at 10 ms steps, fast enough to leave a fling running
        // after the up.
        touch(rv, t, t + 10, android.view.MotionEvent.ACTION_MOVE, 150, 390);
        touch(rv, t, t + 20, android.view.MotionEvent.ACTION_MOVE, 150, 340);
        touch(rv, t, t + 30, android.view.MotionEvent.ACTION_UP, 150, 290);
        assertTrue(rv.getFlingManager().isFlinging());
        int afterStroke = rs.scroll.y;
        // the fling steps once a frame: the clock moves on between its steps
        for (int i = 0; i < 1000 && rv.getFlingManager().isFlinging(); i++) {
            // Each round moves the clock by one 16 ms frame and runs one posted task, at most 1000
            // rounds.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertFalse(rv.getFlingManager().isFlinging());
        // The fling scrolled down from where the stroke left it, stopped at or before the end, and
        // stayed on page 1.
        assertTrue(rs.scroll.y > afterStroke);
        assertTrue(rs.scroll.y <= end);
        assertEquals(1, rv.getPageNum());
    }
}
