/*
 * Opens PDF files through PdfActivity under Robolectric and checks two failure paths: a file that
 * is not a PDF, and one encrypted with a user password. Each test starts the activity with a VIEW
 * intent from view. It then polls with idleUntil, which drains the main looper between checks,
 * until shown reports a visible dialog. The assertions read the dialog's message or password field
 * and the RenderState flags of the activity's render view, so they rely on the loading work
 * posting its results back to the main looper.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qo.android.am.pdflib.app.RenderState;
import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Through PdfActivity: a damaged file shows its error; a locked one asks for its password. */
@RunWith(RobolectricTestRunner.class)
public class PdfOpenErrorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a VIEW intent carrying a file URI and the PDF MIME type, then runs the activity
     * through setup so it is created, started and resumed before it is returned.
     */
    private static PdfActivity view(File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    /**
     * Polls done for up to 20 seconds, draining the main looper and sleeping 50 ms between polls
     * so background loading can post back; on timeout it returns silently, and the caller's next
     * cast or assertion is what fails.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.call()) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog counts as none.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void aDamagedFileShowsItsErrorAndOkClosesTheViewer() throws Exception {
        File garbage = tmp.newFile("garbage.pdf");
        Files.write(garbage.toPath(), TestPdf.latin1("this is not a PDF at all\n"));
        final PdfActivity activity = view(garbage);
        idleUntil(() -> shown() != null);
        AlertDialog dialog = (AlertDialog) shown();
        assertEquals(activity.getString(ResourceHelper.getStringId("cer_err_damaged_file")),
                Shadows.shadowOf(dialog).getMessage().toString());
        assertTrue(activity.getRenderView().getRenderState().docError);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedFileAsksForItsPasswordUntilTheRightOneOpensIt() throws Exception {
        TestPdf pdf = new TestPdf();
        pdf.add("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        pdf.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>");
        // User password secret, owner password owner, permissions -4; the contents stream added
        // next is encrypted by hand, since TestPdf encrypts only what encData is given.
        pdf.encrypt("secret", "owner", -4);
        // next() is the number the stream is about to get, so the per-object key matches the
        // number it is read under.
        pdf.addStream("", pdf.encData(pdf.next(), TestPdf.latin1("BT ET")));
        File f = pdf.writeTo(tmp.getRoot(), "locked.pdf");
        PdfActivity activity = view(f);
        final RenderState rs = activity.getRenderView().getRenderState();
        idleUntil(() -> shown() != null);
        AlertDialog ask = (AlertDialog) shown();
        EditText edit = (EditText) ask.findViewById(ResourceHelper.getViewId("cer_password_edit"));
        edit.setText("wrong");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the first, because a wrong password has to bring up a
        // fresh prompt.
        idleUntil(() -> shown() != null && shown() != ask);
        AlertDialog again = (AlertDialog) shown();
        assertTrue(again != ask && again.findViewById(ResourceHelper.getViewId("cer_password_edit")) != null);
        assertTrue(!rs.docLoaded);

        ((EditText) again.findViewById(ResourceHelper.getViewId("cer_password_edit"))).setText("secret");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rs.docLoaded && rs.pageNum == 1);
        assertTrue(rs.docLoaded);
        assertEquals(1, activity.getRenderView().getNumPages());
        assertEquals(1, rs.pageNum);
    }
}
