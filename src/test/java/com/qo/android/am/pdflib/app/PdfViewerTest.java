package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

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

/** Job 1 and 2: a PDF's VIEW intent opens the viewer on page 1; the next page and a page by number follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File twoPages() throws Exception {
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
            "<< /Type /Page /Parent 2 0 R /Contents 7 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream("BT /F1 24 Tf 72 700 Td (Page one) Tj ET 1 0 0 rg 100 400 100 100 re f"),
            stream("BT /F1 24 Tf 72 700 Td (Page two) Tj ET"),
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            out.append(String.format("%010d 00000 n \n", off));
        }
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File f = new File(tmp.getRoot(), "two.pdf");
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    private static String stream(String data) {
        return "<< /Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
    }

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
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class, intent).setup();
        PdfActivity activity = controller.get();
        waitFor(activity, 1);
        RenderView rv = activity.getRenderView();
        assertTrue(rv.getRenderState().docLoaded);
        assertEquals(2, rv.getNumPages());
        assertEquals(1, rv.getPageNum());
        assertTrue(activity.getTitle().toString().contains("1 / 2"));

        rv.gotoPage(rv.getPageNum() + 1, null, true, false, true);
        waitFor(activity, 2);
        assertEquals(2, rv.getPageNum());
        assertTrue(activity.getTitle().toString().contains("2 / 2"));
        controller.destroy();
    }
}
