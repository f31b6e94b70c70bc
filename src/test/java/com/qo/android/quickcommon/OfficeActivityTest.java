/*
 * Tests document loading in OfficeActivity through PlainTextEditor and holds helpers that other
 * tests share: a VIEW intent for a file, a UTF-8 file writer, a wait for the load to end and a
 * reader for a dialog's message. A readable document must set the text, name, title and size. A
 * document that parseDocument rejects, or a file that does not exist, must show the
 * cannot-be-opened dialog, and cancelling it must finish the editor.
 */
package com.qo.android.quickcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An editor on OfficeActivity loads its document in the background and shows the error
 * the code has for a document it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest {

    /**
     * A fresh temp directory per test, made in setUp.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("officeactivity").toFile();
    }

    /** The intent the dispatcher builds for a document: VIEW, its file URI and its type. */
    static Intent viewIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Every document gets text/plain, whatever its extension.
        intent.setDataAndType(Uri.fromFile(file), "text/plain");
        return intent;
    }

    /**
     * Writes the content as UTF-8 to the file of that name inside dir, replacing any file there,
     * and returns the file.
     */
    static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static void awaitLoad(PlainTextEditor editor) throws InterruptedException {
        // Waits up to 2000 rounds of 10 ms until the background load has set text or any dialog is
        // showing; the loop stops on either, so a caller must check which.
        for (int i = 0; i < 2000 && editor.text == null && !errorShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more pass of the looper, so messages sent at the end of the load are handled before
        // the caller's checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * True for whichever dialog was shown last, not only an error dialog.
     */
    static boolean errorShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static String messageOf(Dialog dialog) {
        // Reads the message from the standard android.R.id.message view that AlertDialog uses.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loadsTheDocumentInTheBackgroundUnderItsName() throws Exception {
        File file = write(dir, "notes.txt", "TEXT first line");
        PlainTextEditor editor = Robolectric.buildActivity(PlainTextEditor.class, viewIntent(file)).setup().get();
        awaitLoad(editor);
        assertFalse(editor.isFinishing());
        assertEquals("TEXT first line", editor.text);
        assertEquals("notes.txt", editor.documentName);
        assertEquals("notes.txt", editor.getTitle().toString());
        assertEquals(file.length(), editor.fileSize);
    }

    @Test
    public void aDocumentItCannotReadShowsTheErrorDialog() throws Exception {
        // garbage lacks the TEXT prefix, so parseDocument throws and the load fails.
        File file = write(dir, "broken.txt", "garbage");
        PlainTextEditor editor = Robolectric.buildActivity(PlainTextEditor.class, viewIntent(file)).setup().get();
        awaitLoad(editor);
        assertNull(editor.text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("The document cannot be opened.", messageOf(dialog));
        // Closing the error ends the editor.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aMissingDocumentShowsTheErrorDialog() throws Exception {
        // Nothing is written, so the file does not exist.
        PlainTextEditor editor = Robolectric.buildActivity(PlainTextEditor.class, viewIntent(new File(dir, "gone.txt"))).setup().get();
        awaitLoad(editor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("The document cannot be opened.", messageOf(dialog));
    }
}
