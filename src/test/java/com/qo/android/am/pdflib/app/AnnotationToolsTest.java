/*
 * Drives the PDF viewer under Robolectric with native graphics. Each test makes a one-page
 * document with a line of text, opens it the way another app would, and feeds touch events and
 * menu clicks to the render view. Results are checked three ways: pixels of the drawn page, the
 * rows of the comments screen (gathered by type through listed), and the comments of the written
 * copy once it is reopened after the full-version save. Each test that saves sets the static
 * FeatureFlags.fullVersion and resets it in finally, because the flag outlives the test and the
 * other tests expect the unpaid default.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.pdf.TestPdf;
import com.qo.android.am.pdflib.render.XYRect;
import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FeatureFlags;
import unnamed.InplaceEditText;

/**
 * The viewer's own commands add a highlight (select text, then a drag over the text), an
 * ink drawing (freehand) and a text box; the full version's save writes them, and the file,
 * opened again, holds them; after the save screen's answer the viewer says saved (or not saved)
 * and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AnnotationToolsTest.PendingResults.class)
public class AnnotationToolsTest {

    /**
     * The system hands an activity a pending result to send itself (the text box editor tells the
     * viewer that the keyboard came up or went); the host here gives none, so it is a broadcast.
     */
    @Implements(Activity.class)
    public static class PendingResults extends ShadowActivity {
        /**
         * Replaces the activity's own pending result with a broadcast for the same request code
         * and intent. The flags passed in are ignored and the result is always immutable, which
         * newer platform levels require of every PendingIntent.
         */
        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            return PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), requestCode, data, PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * A fresh folder per test; every generated file is written into its root, and JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An empty /Annots array, so every comment the tests find on this page was added by the
     * viewer.
     */
    private File textPage() throws Exception {
        return page("/Annots []");
    }

    /** A page with a line of text at 72, 700 (24 points high) and the page dictionary's entries extra. */
    private File page(String extra, String... more) throws Exception {
        // The content stream sets font F1 at 24 points, moves the text origin to 72, 700 and shows
        // one string.
        String text = "BT /F1 24 Tf 72 700 Td (Mark these words) Tj ET";
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> >>");
        // Objects are numbered in the order they are added, so the refs here (2 0 R, 4 0 R, 5 0 R)
        // point at the pages node, the font and the content stream. Objects in more therefore
        // start at 6, which is what the callers' /Annots [6 0 R] counts on.
        pdf.add("<< /Type /Page /Parent 2 0 R /Contents 5 0 R " + extra + " >>");
        pdf.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        // /Length is the text's char count, which equals its byte count because the text is ASCII.
        pdf.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        for (String obj : more) {
            pdf.add(obj);
        }
        return pdf.writeTo(tmp.getRoot(), "text.pdf");
    }

    /** Opens the file through the dispatcher, as another app would, and waits for page 1's text. */
    private static PdfActivity open(File f) throws Exception {
        PdfActivity viewer = CommentsScreenTest.open(f);
        RenderState rs = viewer.getRenderView().getRenderState();
        // CommentsScreenTest.open has already waited for the loaded document on page 1; this waits
        // further, within idleUntil's 20-second limit, until rs.pageBlocked is set.
        CommentsScreenTest.idleUntil(() -> rs.pageBlocked);
        return viewer;
    }

    private static void tap(RenderView rv, Point p) {
        touch(rv, MotionEvent.ACTION_DOWN, p);
        touch(rv, MotionEvent.ACTION_UP, p);
        // Idling 400 ms of looper time after the lift lets callbacks posted with a delay run
        // before the caller checks selection or editor.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void touch(RenderView rv, int action, Point p) {
        // Both down time and event time use the same clock value, and metaState is 0.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x, p.y, 0));
    }

    /** The comments of the viewer's document by type, as its comments screen lists them. */
    private static Map<Integer, PdfAnnot> listed(PdfActivity viewer) throws Exception {
        CommentsScreen screen = CommentsScreenTest.comments(viewer);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The map is keyed by type, so when two comments share a type only the later row's one is
        // kept, and size() counts types rather than comments.
        Map<Integer, PdfAnnot> byType = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PdfAnnot a = (PdfAnnot) list.getAdapter().getItem(i);
            byType.put(a.getType(), a);
        }
        // The screen is finished before returning; the annotation objects in the map are still
        // read by the callers afterwards.
        screen.finish();
        return byType;
    }

    @Test
    public void highlightInkAndTextBoxFromTheMenuAreSavedIntoTheFile() throws Exception {
        PdfActivity viewer = open(textPage());
        RenderView rv = viewer.getRenderView();
        ShadowActivity shadow = Shadows.shadowOf(viewer);

        // select text: a drag across the line selects it, lifting the finger highlights it
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_select_text"));
        // These points are given in page 1's coordinates and turned into screen pixels, so the
        // drag from (0, 0) to (5000, 0) does not depend on zoom. It has a single move and lifts
        // where it moved to.
        touch(rv, MotionEvent.ACTION_DOWN, rv.toScreenPoint(1, 0, 0));
        touch(rv, MotionEvent.ACTION_MOVE, rv.toScreenPoint(1, 5000, 0));
        touch(rv, MotionEvent.ACTION_UP, rv.toScreenPoint(1, 5000, 0));

        // freehand: a stroke becomes an ink drawing
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_freehand"));
        // Freehand points are raw screen pixels; the stroke goes right and down, then right and
        // back up, through three points.
        touch(rv, MotionEvent.ACTION_DOWN, new Point(60, 300));
        touch(rv, MotionEvent.ACTION_MOVE, new Point(120, 340));
        touch(rv, MotionEvent.ACTION_UP, new Point(200, 320));
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_freehand"));

        // text box: a tap places it and its text is typed in place, into the editor behind the page
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_textbox"));
        touch(rv, MotionEvent.ACTION_DOWN, new Point(60, 150));
        touch(rv, MotionEvent.ACTION_UP, new Point(60, 150));
        // 400 ms of looper time lets the editor be added beside the render view before editor(rv)
        // looks for it.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        InplaceEditText typed = editor(rv);
        // The two appends must join to "Boxed text", which is what both the list and the saved
        // copy are checked for.
        typed.append("Boxed ");
        typed.append("text");
        // a touch off the box ends its editing
        touch(rv, MotionEvent.ACTION_DOWN, new Point(300, 10));
        touch(rv, MotionEvent.ACTION_UP, new Point(300, 10));
        // Once editing ends, the editor has been removed from the screen, so its parent is null.
        assertEquals(null, typed.getParent());

        // the page shows them: the highlight's yellow and the ink's blue
        Bitmap shown = PdfViewerTest.drawn(rv);
        int yellow = 0, blue = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int c = shown.getPixel(x, y);
                // The channels are taken from the ARGB int. For example, 0xFFFFF000 gives r 255, g
                // 240, b 0 and counts as yellow, while 0xFF2040E0 gives r 32, g 64, b 224 and
                // counts as blue. Black text and white paper count as neither.
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yellow += r > 200 && g > 200 && b < 80 ? 1 : 0;
                blue += b > 150 && r < 120 && g < 120 ? 1 : 0;
            }
        }
        // At least 101 yellow and 21 blue pixels are needed, so a few stray ones do not pass.
        assertTrue(yellow > 100 && blue > 20);

        Map<Integer, PdfAnnot> added = listed(viewer);
        // Three entries means three distinct types: highlight, ink and text box.
        assertEquals(3, added.size());
        assertTrue(added.containsKey(PdfAnnot.HIGHLIGHT));
        assertTrue(added.containsKey(PdfAnnot.PENCIL));
        assertEquals("Boxed text", added.get(PdfAnnot.TEXT_BOX).getContents());

        // The save menu item exists only in the full version; the flag is static, so it is reset
        // in finally even when an assert fails.
        FeatureFlags.fullVersion = true;
        try {
            // The save's intent carries the copy's file URI as a string extra; its path is
            // reopened as a new document.
            File copy = new File(Uri.parse(CommentsScreenTest.save(viewer).getStringExtra("com.lormelio.android.SourceUri")).getPath());
            Map<Integer, PdfAnnot> saved = listed(open(copy));
            assertEquals(3, saved.size());
            // over the line of text (at 72, 700, 24 points high; user rects in hundredths of a point)
            XYRect line = saved.get(PdfAnnot.HIGHLIGHT).getUserRect();
            // Worked example: 72 points is 7200, the baseline 700 is 70000, and 16 of the font's
            // 24 points are 1600. So the box must start at or left of x 7200 and at or below y
            // 70000, reach at least 71600 and be over 150 points wide.
            assertTrue(line.x <= 7200 && line.y <= 70000 && line.y + line.height >= 70000 + 1600 && line.width > 15000);
            // the ink keeps its place (its box within a hundredth of a point)
            XYRect drawn = added.get(PdfAnnot.PENCIL).getUserRect();
            XYRect kept = saved.get(PdfAnnot.PENCIL).getUserRect();
            assertTrue(Math.abs(drawn.x - kept.x) <= 1 && Math.abs(drawn.y - kept.y) <= 1 && Math.abs(drawn.width - kept.width) <= 2);
            assertEquals("Boxed text", saved.get(PdfAnnot.TEXT_BOX).getContents());
        } finally {
            FeatureFlags.fullVersion = false;
        }
    }

    @Test
    public void aPlainSaveWritesTheFileAndTheViewerSaysSoAndStaysOpen() throws Exception {
        // the document lies in the device storage, where the save screen writes
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // External storage is reported mounted and rooted at the temp folder, so the file textPage
        // writes there lies in device storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        ((com.lormelio.mx.MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
        File file = textPage();
        PdfActivity viewer = open(file);
        RenderView rv = viewer.getRenderView();
        ShadowActivity shadow = Shadows.shadowOf(viewer);
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_freehand"));
        touch(rv, MotionEvent.ACTION_DOWN, new Point(60, 300));
        touch(rv, MotionEvent.ACTION_MOVE, new Point(120, 340));
        touch(rv, MotionEvent.ACTION_UP, new Point(200, 320));
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_freehand"));

        FeatureFlags.fullVersion = true;
        try {
            // menu Save: the save screen writes the file, the viewer shows the saved message and stays
            com.qo.android.quickcommon.SaveTest.runSaveScreen(viewer, CommentsScreenTest.save(viewer));
            // The message names text.pdf, the same file that is reopened below to find the ink.
            assertEquals("Saved: text.pdf", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(!viewer.isFinishing());
            assertTrue(listed(open(file)).containsKey(PdfAnnot.PENCIL));

            // a save that fails shows the not-saved message, and the viewer stays
            Intent save = CommentsScreenTest.save(viewer);
            shadow.receiveResult(save, Activity.RESULT_CANCELED, null);
            // Idling lets the result reach the viewer and its dialog show before the dialog is
            // read.
            ShadowLooper.idleMainLooper();
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("The file was not saved.", ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText().toString());
            assertTrue(!viewer.isFinishing());
        } finally {
            FeatureFlags.fullVersion = false;
        }
    }

    private static InplaceEditText editor(RenderView rv) {
        // The editor is searched for among the render view's siblings. The first InplaceEditText
        // found is returned, and null means no text is being edited.
        ViewGroup screen = (ViewGroup) rv.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof InplaceEditText) {
                return (InplaceEditText) screen.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aTextBoxOfTheFileIsSelectedByATapMovedByADragAndEditedWhereTappedAgain() throws Exception {
        // /Annots points at object 6, the FreeText box added after the five page objects. The box
        // is 200 by 40 points at 100, 500, with a default appearance of 12-point Helv in black.
        PdfActivity viewer = open(page("/Annots [6 0 R]",
            "<< /Type /Annot /Subtype /FreeText /Rect [100 500 300 540] /Contents (Hello world) /DA (/Helv 12 Tf 0 g) >>"));
        RenderView rv = viewer.getRenderView();
        // The box is the first and only annotation of page 1.
        PdfAnnot box = (PdfAnnot) rv.getRenderState().pdfRender.getAnnotList().getAnnotObjs(1, true).elementAt(0);
        // r is built as a new XYRect from the box's device rect, so the checks after the drag
        // compare against the place before it.
        XYRect r = new XYRect(box.getDevRect());
        // The middle of the box is found in page coordinates, half of r's width and height in from
        // its corner, then turned into screen pixels.
        Point middle = rv.toScreenPoint(1, r.x + r.width / 2, r.y + r.height / 2);

        // the first tap selects it; no editor yet
        tap(rv, middle);
        assertTrue(rv.getSelector() != null);
        assertEquals(null, editor(rv));

        // a drag moves it with the finger
        touch(rv, MotionEvent.ACTION_DOWN, middle);
        // Six moves of 10 pixels each, ending 60 pixels to the right; they are purely horizontal,
        // so only x may change.
        for (int dx = 10; dx <= 60; dx += 10) {
            touch(rv, MotionEvent.ACTION_MOVE, new Point(middle.x + dx, middle.y));
        }
        touch(rv, MotionEvent.ACTION_UP, new Point(middle.x + 60, middle.y));
        assertTrue(box.getDevRect().x > r.x);
        assertEquals(r.y, box.getDevRect().y);
        assertEquals(null, editor(rv));

        // tapped again, it is edited: the caret starts at the text's end, where typing goes; a tap
        // left of its first letter puts the caret at the start
        r = box.getDevRect();
        Point start = rv.toScreenPoint(1, r.x + 10, r.y + 10);
        tap(rv, start);
        InplaceEditText typed = editor(rv);
        assertEquals("Hello world", typed.getText().toString());
        // Inserting at the selection start types at the caret, and the box's contents follow at
        // once, before any save.
        typed.getText().insert(typed.getSelectionStart(), "!");
        assertEquals("Hello world!", box.getContents());
        // A second tap at the same point moves the caret to the start, so "New: " goes in front of
        // the text.
        tap(rv, start);
        typed.getText().insert(typed.getSelectionStart(), "New: ");
        assertEquals("New: Hello world!", box.getContents());
        // A tap at the screen's corner, off the box, clears the selection and removes the editor.
        tap(rv, new Point(5, 5));
        assertEquals(null, rv.getSelector());
        assertEquals(null, typed.getParent());

        FeatureFlags.fullVersion = true;
        try {
            File copy = new File(Uri.parse(CommentsScreenTest.save(viewer).getStringExtra("com.lormelio.android.SourceUri")).getPath());
            PdfAnnot saved = listed(open(copy)).get(PdfAnnot.TEXT_BOX);
            assertEquals("New: Hello world!", saved.getContents());
            // The box started at 100 points, which is 10000 in hundredths; after the drag to the
            // right, the copy's box lies past that.
            assertTrue(saved.getUserRect().x > 10000);
        } finally {
            FeatureFlags.fullVersion = false;
        }
    }

    @Test
    public void aTextBoxOfTheFileWithoutADefaultAppearanceIsListed() throws Exception {
        // This is the same box with no /DA entry; it must still be listed with its text.
        PdfActivity viewer = open(page("/Annots [6 0 R]",
            "<< /Type /Annot /Subtype /FreeText /Rect [100 500 300 540] /Contents (No style) >>"));
        assertEquals("No style", listed(viewer).get(PdfAnnot.TEXT_BOX).getContents());
    }

    @Test
    public void aFreehandTapLeavesARoundMarkAndASelectTextTapHighlightsNothing() throws Exception {
        PdfActivity viewer = open(textPage());
        RenderView rv = viewer.getRenderView();
        ShadowActivity shadow = Shadows.shadowOf(viewer);
        // One annotation list taken from the render state, reread after each step to get page 1's
        // comments.
        com.qo.android.am.pdflib.cpdf.PdfAnnotList list = rv.getRenderState().pdfRender.getAnnotList();

        // in select text, a touch that does not drag selects no text: nothing is highlighted
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_select_text"));
        // Down and up at the same screen point, with no move in between.
        touch(rv, MotionEvent.ACTION_DOWN, new Point(5, 5));
        touch(rv, MotionEvent.ACTION_UP, new Point(5, 5));
        assertEquals(0, list.getAnnotObjs(1, true).size());

        // a tap in freehand is too small to see: it becomes a round mark 6 units across around it
        // (the ink's box adds its margin, 8 units for 2 points' width, on each side)
        shadow.clickMenuItem(ResourceHelper.getViewId("cer_menu_draw_freehand"));
        // Down and up at one point with no move is the smallest possible stroke.
        Point at = new Point(100, 300);
        touch(rv, MotionEvent.ACTION_DOWN, at);
        touch(rv, MotionEvent.ACTION_UP, at);
        assertEquals(1, list.getAnnotObjs(1, true).size());
        PdfAnnot ink = (PdfAnnot) list.getAnnotObjs(1, true).elementAt(0);
        assertEquals(PdfAnnot.PENCIL, ink.getType());
        Point p = rv.toPagePoint(1, at.x, at.y);
        XYRect r = ink.getDevRect();
        // Worked example: a 6-unit mark plus 8 on each side gives a width of 22. With the tap at
        // page x 150, the box starts at 150 - 3 - 8 = 139 and ends at 161.
        assertEquals(6 + 2 * 8, r.width);
        assertEquals(p.x - 3 - 8, r.x);
    }
}
