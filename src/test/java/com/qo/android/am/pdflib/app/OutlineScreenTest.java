/*
 * Tests the outline screen opened from the viewer's menu, on a two-page document written with or
 * without an /Outlines tree. The tree has Start and Results at the top level and Details under
 * Results; Details points at the second page. Rows are read by building views from the adapter,
 * and a row click must move the viewer to that row's page and finish the screen.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The viewer's menu opens the outline screen, which lists the items under their parents; a tap shows the item's page. */
@RunWith(RobolectricTestRunner.class)
public class OutlineScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File pdf(boolean outline) throws Exception {
        // Objects 6 to 9 are always written; without outline the catalog does not reference them,
        // so the document has no outline.
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R" + (outline ? " /Outlines 6 0 R" : "") + " >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] >>",
            "<< /Type /Page /Parent 2 0 R /Contents 5 0 R >>",
            "<< /Type /Page /Parent 2 0 R /Contents 5 0 R >>",
            "<< /Length 0 >>\nstream\n\nendstream",
            "<< /Type /Outlines /First 7 0 R /Last 8 0 R /Count 3 >>",
            "<< /Title (Start) /Parent 6 0 R /Next 8 0 R /Dest [3 0 R /XYZ 0 792 0] >>",
            "<< /Title (Results) /Parent 6 0 R /Prev 7 0 R /First 9 0 R /Last 9 0 R /Count 1 /Dest [4 0 R /Fit] >>",
            "<< /Title (Details) /Parent 8 0 R /Dest [4 0 R /XYZ 0 400 0] >>",
        };
        com.qo.android.am.pdflib.pdf.TestPdf file = new com.qo.android.am.pdflib.pdf.TestPdf();
        for (String obj : objs) {
            file.add(obj);
        }
        return file.writeTo(tmp.getRoot(), "outline.pdf");
    }

    private static OutlineScreen outline(PdfActivity viewer) {
        Shadows.shadowOf(viewer).clickMenuItem(ResourceHelper.getViewId("cer_menu_bookmarks"));
        Intent started = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(OutlineScreen.class.getName(), started.getComponent().getClassName());
        // The screen is built from the intent that the menu click recorded.
        return Robolectric.buildActivity(OutlineScreen.class, started).setup().get();
    }

    private static PdfActivity open(File f) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        RenderState rs = viewer.getRenderView().getRenderState();
        long end = System.currentTimeMillis() + 20000;
        // Unlike the other tests, the viewer is built directly from a VIEW intent, not through the
        // dispatcher. It waits up to 20 seconds for the document to load with page 1 showing.
        while (System.currentTimeMillis() < end && !(rs.docLoaded && rs.pageNum == 1)) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return viewer;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(ResourceHelper.getViewId("cer_name"))).getText().toString();
    }

    @Test
    public void theMenuListsTheOutlineAndATapShowsTheItemsPage() throws Exception {
        PdfActivity viewer = open(pdf(true));
        OutlineScreen screen = outline(viewer);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Start", title(list, 0));
        assertEquals("Results", title(list, 1));
        assertEquals("Details", title(list, 2));
        View child = list.getAdapter().getView(2, null, list);
        View parent = list.getAdapter().getView(1, null, list);
        // Indentation shows depth: the child's row has more left padding than its parent's.
        assertTrue(child.getPaddingLeft() > parent.getPaddingLeft());

        // The destination of Details is 4 0 R, the second page object, so the viewer shows page 2
        // and the screen finishes.
        list.performItemClick(null, 2, 2);
        assertEquals(2, viewer.getRenderView().getPageNum());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDocumentWithoutOutlineSaysSo() throws Exception {
        OutlineScreen screen = outline(open(pdf(false)));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Without an outline the list is empty and the status title shows the no-bookmarks string.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(screen.getString(ResourceHelper.getStringId("cer_no_bookmarks")),
                ((TextView) screen.findViewById(ResourceHelper.getViewId("cer_status_title"))).getText().toString());
    }
}
