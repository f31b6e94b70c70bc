/*
 * Tests the comments screen reached from the viewer's menu, and holds helpers that the other
 * viewer tests reuse. open starts the viewer through the dispatcher activity and waits for page 1;
 * comments opens the screen and waits for its count; save clicks the save item and returns the
 * save request's intent; idleUntil polls the main looper. Each test builds a PDF in a temp folder
 * and edits, adds or deletes comments through screens and dialogs. It then turns
 * FeatureFlags.fullVersion on, saves, and reopens the written copy to check its comments,
 * resetting the static flag in finally.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.base.ResourceHelper;
import com.qo.android.lormelio.LormelioDispatcher;
import com.qo.android.quickcommon.PdfActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FeatureFlags;

/**
 * The viewer's menu opens the comments screen, which lists the
 * comments of every page; a comment's text is edited and a comment deleted there; the full
 * version's save writes the changes, which the file holds when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File commented() throws Exception {
        // Two pages share one empty content stream. Page 1 holds a text note by author Ann and a
        // highlight, and page 2 a square, giving three comments over two pages. The nth object
        // added is referenced as n 0 R.
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] >>",
            "<< /Type /Page /Parent 2 0 R /Contents 5 0 R /Annots [6 0 R 7 0 R] >>",
            "<< /Type /Page /Parent 2 0 R /Contents 5 0 R /Annots [8 0 R] >>",
            "<< /Length 0 >>\nstream\n\nendstream",
            "<< /Type /Annot /Subtype /Text /Rect [100 600 120 620] /Contents (Check this) /T (Ann) /C [1 1 0] >>",
            "<< /Type /Annot /Subtype /Highlight /Rect [72 690 200 720] /QuadPoints [72 720 200 720 72 690 200 690] /C [1 1 0] /Contents (Key line) >>",
            "<< /Type /Annot /Subtype /Square /Rect [100 100 300 300] /C [1 0 0] /Contents (A box) >>",
        };
        com.qo.android.am.pdflib.pdf.TestPdf file = new com.qo.android.am.pdflib.pdf.TestPdf();
        for (String obj : objs) {
            file.add(obj);
        }
        return file.writeTo(tmp.getRoot(), "commented.pdf");
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Waits by wall clock, up to 20 seconds. Each pass runs everything queued on the main
        // looper, then sleeps 50 ms so work on other threads can progress. On timeout it returns
        // without failing, and the caller's next assertion reports the problem.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.call()) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(CommentsScreen screen, int row, String id) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // A fresh row view is built by the adapter for the row (there is no view to reuse), and
        // the TextView with the given resource id is read from it.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(ResourceHelper.getViewId(id))).getText().toString();
    }

    /** Opens the file as another app would: its VIEW intent to the dispatcher, which starts the viewer. */
    static PdfActivity open(File f) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The intent names the dispatcher class explicitly and carries the file as a file URI with
        // the PDF MIME type.
        view.setClassName("com.qo.android", LormelioDispatcher.class.getName());
        view.setDataAndType(Uri.fromFile(f), "application/pdf");
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent intent = null;
        // Polls up to 3000 times, idling the looper and sleeping 10 ms, until the dispatcher has
        // started its next activity.
        for (int i = 0; i < 3000 && intent == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(dispatcher).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer is built from the dispatcher's intent as it stands, so it receives whatever
        // the dispatcher passed on.
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        RenderState rs = viewer.getRenderView().getRenderState();
        // The viewer is ready once the document has loaded and page 1 is the current page.
        idleUntil(() -> rs.docLoaded && rs.pageNum == 1);
        return viewer;
    }

    static CommentsScreen comments(PdfActivity viewer) throws Exception {
        Shadows.shadowOf(viewer).clickMenuItem(ResourceHelper.getViewId("cer_menu_comments"));
        // Under Robolectric the menu click only records the started intent, so the screen is built
        // from that intent here.
        Intent started = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(CommentsScreen.class.getName(), started.getComponent().getClassName());
        CommentsScreen screen = Robolectric.buildActivity(CommentsScreen.class, started).setup().get();
        TextView count = (TextView) screen.findViewById(ResourceHelper.getViewId("cer_status_title"));
        // Callers read the rows only after the status title has count text, or after the 20-second
        // limit.
        idleUntil(() -> count.getText().length() > 0);
        return screen;
    }

    @Test
    public void theMenuListsEveryPagesCommentsWhichAreEditedDeletedAndSaved() throws Exception {
        PdfActivity viewer = open(commented());
        RenderState rs = viewer.getRenderView().getRenderState();
        CommentsScreen screen = comments(viewer);
        TextView count = (TextView) screen.findViewById(ResourceHelper.getViewId("cer_status_title"));
        assertEquals("3 comments found.", count.getText().toString());
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is page 1's note, whose name shows the author /T and the page. Row 2 is page 2's
        // square, which has no author and so shows only the page.
        assertEquals("Ann - Page 1", text(screen, 0, "cer_name"));
        assertEquals("Check this", text(screen, 0, "cer_details"));
        assertEquals("Page 2", text(screen, 2, "cer_name"));
        assertEquals("A box", text(screen, 2, "cer_details"));

        // edit the note's text
        PdfAnnot note = (PdfAnnot) list.getAdapter().getItem(0);
        // A row click opens a list dialog of actions; its first entry leads to the text editor
        // dialog.
        list.performItemClick(list, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(edit).getView()).setText("Checked");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both the annotation object itself and its row show the new text.
        assertEquals("Checked", note.getContents());
        assertEquals("Checked", text(screen, 0, "cer_details"));

        // delete the box on page 2, after the question
        PdfAnnot box = (PdfAnnot) list.getAdapter().getItem(2);
        // For the box, the action dialog's third entry leads to the delete question.
        list.performItemClick(list, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(ResourceHelper.getStringId("cer_confirm_delete_comment")), Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The deleted box is marked deleted and leaves both the list and the count. The viewer's
        // annotation list now reports modified annotations, so the screen and the viewer work on
        // the same objects.
        assertTrue(box.isDeleted());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 comments found.", count.getText().toString());
        assertTrue(rs.pdfRender.getAnnotList().hasModifiedAnnots());

        // the unpaid version has no save; the full one writes the changes into the save's copy
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(viewer);
        // The viewer's own onCreateOptionsMenu fills a RoboMenu, once before and once after the
        // flag changes; the save item appears only with the full version.
        viewer.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(ResourceHelper.getViewId("cer_menu_save")) != null);
        FeatureFlags.fullVersion = true;
        try {
            menu = new org.robolectric.fakes.RoboMenu(viewer);
            viewer.onCreateOptionsMenu(menu);
            assertTrue(menu.findItem(ResourceHelper.getViewId("cer_menu_save")) != null);
            Shadows.shadowOf(viewer).clickMenuItem(ResourceHelper.getViewId("cer_menu_save"));
            ShadowActivity.IntentForResult save = null;
            // Waits for the save request for up to 5000 polls of 10 ms. Only a start-for-result
            // with request code 5 is kept; any other is dropped and the loop goes on.
            for (int i = 0; i < 5000 && save == null; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                save = Shadows.shadowOf(viewer).getNextStartedActivityForResult();
                if (save != null && save.requestCode != 5) {
                    save = null;
                }
                Thread.sleep(10);
            }
            assertEquals("com.lormelio.mx.SaveFileActivity", save.intent.getComponent().getClassName());
            // The save screen's intent names the written copy in a string extra; its URI path is
            // the file to reopen.
            File copy = new File(Uri.parse(save.intent.getStringExtra("com.lormelio.android.SourceUri")).getPath());

            CommentsScreen again = comments(open(copy));
            ListView saved = (ListView) again.findViewById(android.R.id.list);
            // Two rows remain, the edited note and the highlight; the deleted box was not written.
            assertEquals(2, saved.getAdapter().getCount());
            assertEquals("Checked", text(again, 0, "cer_details"));
            assertEquals("Key line", text(again, 1, "cer_details"));
        } finally {
            FeatureFlags.fullVersion = false;
        }
    }

    @Test
    public void aCommentDatedByYearAndMonthOnlyIsListed() throws Exception {
        com.qo.android.am.pdflib.pdf.TestPdf file = new com.qo.android.am.pdflib.pdf.TestPdf();
        file.add("<< /Type /Catalog /Pages 2 0 R >>");
        file.add("<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>");
        file.add("<< /Type /Page /Parent 2 0 R /Contents 4 0 R /Annots [5 0 R 6 0 R] >>");
        file.add("<< /Length 0 >>\nstream\n\nendstream");
        // /M holds only a year and a month; the note must still be listed, together with the
        // square, on the one page.
        file.add("<< /Type /Annot /Subtype /Text /Rect [100 600 120 620] /Contents (Dated) /M (D:202403) >>");
        file.add("<< /Type /Annot /Subtype /Square /Rect [100 100 300 300] /C [1 0 0] /Contents (A box) >>");
        CommentsScreen screen = comments(open(file.writeTo(tmp.getRoot(), "dated.pdf")));
        assertEquals("2 comments found.", ((TextView) screen.findViewById(ResourceHelper.getViewId("cer_status_title"))).getText().toString());
        assertEquals("Dated", text(screen, 0, "cer_details"));
    }

    /**
     * Performs the same wait as the test above and returns the intent of the first
     * start-for-result with request code 5.
     */
    static android.content.Intent save(PdfActivity viewer) throws Exception {
        Shadows.shadowOf(viewer).clickMenuItem(ResourceHelper.getViewId("cer_menu_save"));
        ShadowActivity.IntentForResult save = null;
        for (int i = 0; i < 5000 && save == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            save = Shadows.shadowOf(viewer).getNextStartedActivityForResult();
            if (save != null && save.requestCode != 5) {
                save = null;
            }
            Thread.sleep(10);
        }
        return save.intent;
    }

    @Test
    public void aStickyNotePlacedByATapIsListedAndSaved() throws Exception {
        PdfActivity viewer = open(commented());
        RenderView rv = viewer.getRenderView();
        Shadows.shadowOf(viewer).clickMenuItem(ResourceHelper.getViewId("cer_menu_add_sticky_note"));
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at screen point (100, 150), 40 ms apart.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 150, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 150, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        // Up to 400 ms of looper time lets the tap's handling run, so the dialog for the note's
        // text is showing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("New note");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        CommentsScreen screen = comments(viewer);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // There are four rows now. The new note is on page 1 and comes third, after page 1's two
        // comments and before page 2's square.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("New note", text(screen, 2, "cer_details"));
        PdfAnnot note = (PdfAnnot) list.getAdapter().getItem(2);
        assertEquals(PdfAnnot.STICKY_NOTE, note.getType());
        assertEquals(1, note.getPageNum());
        screen.finish();

        FeatureFlags.fullVersion = true;
        try {
            File copy = new File(Uri.parse(save(viewer).getStringExtra("com.lormelio.android.SourceUri")).getPath());
            CommentsScreen again = comments(open(copy));
            ListView saved = (ListView) again.findViewById(android.R.id.list);
            // The copy keeps the note in the same row and with the same type.
            assertEquals(4, saved.getAdapter().getCount());
            assertEquals("New note", text(again, 2, "cer_details"));
            assertEquals(PdfAnnot.STICKY_NOTE, ((PdfAnnot) saved.getAdapter().getItem(2)).getType());
        } finally {
            FeatureFlags.fullVersion = false;
        }
    }
}
