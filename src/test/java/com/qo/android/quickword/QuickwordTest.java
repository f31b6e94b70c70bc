package com.qo.android.quickword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The word editor, opened by the dispatcher the way the program opens a document. */
@RunWith(RobolectricTestRunner.class)
public class QuickwordTest {
    static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("quickword").toFile();
    }

    static File makeDocx(File dir, String name) throws IOException {
        XWPFDocument doc = new XWPFDocument();
        doc.createParagraph().createRun().setText("First paragraph");
        doc.createParagraph().createRun().setText("Second paragraph");
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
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
        Quickword quickword = Robolectric.buildActivity(Quickword.class, next).setup().get();
        for (int i = 0; i < 500 && (quickword.getDocumentModel() == null || !quickword.getDocumentModel().isLoaded()) && !errorShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return quickword;
    }

    @Test
    public void opensADocx() throws Exception {
        Quickword quickword = open(makeDocx(dir, "two.docx"), DOCX);
        assertTrue(quickword.getDocumentModel().isLoaded());
        assertEquals("First paragraph\nSecond paragraph\n", quickword.getDocumentModel().getText());
    }
}
