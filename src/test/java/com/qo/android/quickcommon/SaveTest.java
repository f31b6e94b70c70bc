/*
 * Drives saving in PlainTextEditor with the device storage pointed at a temp directory.
 * saveDocument(false) must start SaveFileActivity for request 5, and saveDocument(true) must start
 * the file list for request 6; both carry a temp copy of the text as SourceUri. The test then
 * feeds back a result, either by running the real save screen or by building one, and checks the
 * document's name, URI, size, title and toast. Further cases cover a failed result, the name
 * offered for Save As and a target URI given in the launching intent.
 */
package com.qo.android.quickcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.SaveFileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Save and Save As write the document to a temp file and hand it to the save activity
 * (request 5, which writes it over the file on disk) or the Save As file list (request 6, the file
 * manager's Save As screen); the result they send back
 * renames the document and shows the toast. Then the rules for the offered name and the target.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Rebuilt in setUp for every test, loaded from notes.txt in that test's storage directory.
     */
    private PlainTextEditor editor;
    private File file;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("save").toFile();
        // the document lies in the device storage, where the file manager's engine writes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The temp directory becomes external storage before updateSources is called, so notes.txt
        // lies inside a source the engine knows.
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
        file = OfficeActivityTest.write(dir, "notes.txt", "TEXT to keep");
        editor = Robolectric.buildActivity(PlainTextEditor.class, OfficeActivityTest.viewIntent(file)).setup().get();
        OfficeActivityTest.awaitLoad(editor);
    }

    /**
     * Polls up to 300 rounds of 10 ms, running the main looper, for the next activity started for
     * result, since the start can follow background work; returns null if none starts.
     */
    static ShadowActivity.IntentForResult awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the save screen that the editor started, as Android would (declared), and returns its result. */
    public static void runSaveScreen(Activity editor, Intent save) throws InterruptedException {
        // The save intent must resolve through the declared intent filters, as it would on a
        // device.
        assertNotNull(editor.getPackageManager().resolveActivity(save, 0));
        Activity screen = Robolectric.buildActivity(SaveFileActivity.class, save).setup().get();
        // Waits up to 500 rounds of 10 ms for the save screen to finish by itself.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The screen's result code and intent go back to the editor as the answer to the request
        // that started it; the looper then runs so the editor handles it.
        shadowOf(editor).receiveResult(save, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads, as UTF-8, the file at the path of a file URI string.
     */
    static String read(String uri) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath()), "UTF-8");
    }

    @Test
    public void saveHandsTheWrittenCopyToTheSaveActivity() throws Exception {
        editor.saveDocument(false);
        ShadowActivity.IntentForResult save = awaitStarted(editor);
        assertNotNull(save);
        assertEquals(5, save.requestCode);
        assertEquals("com.lormelio.mx.SaveFileActivity", save.intent.getComponent().getClassName());
        // A plain save targets the document's own URI and name, with its MIME type.
        assertEquals(Uri.fromFile(file).toString(), save.intent.getStringExtra("com.lormelio.android.DestinationUri"));
        assertEquals("notes.txt", save.intent.getStringExtra("com.lormelio.android.DestinationName"));
        assertEquals("text/plain", save.intent.getStringExtra("com.lormelio.android.DestinationMimeType"));
        // SourceUri points at a temp copy written by loadFile, which holds the loaded text.
        assertEquals("TEXT to keep", read(save.intent.getStringExtra("com.lormelio.android.SourceUri")));

        // The file on disk is overwritten first, so the check below shows that the save screen
        // really copied the source over it.
        Files.write(file.toPath(), "old".getBytes("UTF-8"));
        runSaveScreen(editor, save.intent);
        assertEquals("TEXT to keep", read(Uri.fromFile(file).toString()));
        assertEquals("Saved: notes.txt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsAsksTheFileListForANameAndTakesTheNewOne() throws Exception {
        editor.saveDocument(true);
        ShadowActivity.IntentForResult saveAs = awaitStarted(editor);
        assertNotNull(saveAs);
        assertEquals(6, saveAs.requestCode);
        assertEquals("com.lormelio.action.SAVE_FILE_AS", saveAs.intent.getAction());
        assertEquals("com.lormelio.mx.FileSystemListActivity", saveAs.intent.getComponent().getClassName());
        assertEquals("notes.txt", saveAs.intent.getStringExtra("com.lormelio.android.OriginalFileName"));
        assertEquals("TEXT to keep", read(saveAs.intent.getStringExtra("com.lormelio.android.SourceUri")));

        // A hand-made Save As answer: the new file's URI as data, its name and a saved size of 12
        // bytes; the editor must take all three and show the name in the toast and the title.
        File copy = new File(file.getParentFile(), "copy.txt");
        Intent result = new Intent();
        result.setData(Uri.fromFile(copy));
        result.putExtra("com.lormelio.mx.saveAsName", "copy.txt");
        result.putExtra("com.lormelio.mx.savedSize", 12L);
        shadowOf(editor).receiveResult(saveAs.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals("copy.txt", editor.documentName);
        assertEquals("copy.txt", editor.getTitle().toString());
        assertEquals(Uri.fromFile(copy), editor.documentUri);
        assertEquals(12L, editor.fileSize);
        assertEquals("Saved: copy.txt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveShowsTheMessage() throws Exception {
        editor.saveDocument(true);
        ShadowActivity.IntentForResult saveAs = awaitStarted(editor);
        // 3 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and there is no data, so the editor
        // must show the not-saved dialog.
        shadowOf(editor).receiveResult(saveAs.intent, 3, null);
        ShadowLooper.idleMainLooper();
        assertEquals("The file was not saved.", OfficeActivityTest.messageOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
    }

    @Test
    public void saveAsOffersTheNameWithTheExtensionOfTheDocumentsType() throws Exception {
        // no extension, a bare dot, another office type's extension: the type's own one is put on;
        // an extension of no office type stays; characters a name cannot hold become "_"
        String[][] names = { { "notes", "notes.txt" }, { "notes.", "notes.txt" }, { "notes.docx", "notes.txt" },
                { "notes.md", "notes.md" }, { "a?b:c", "a_b_c.txt" } };
        // Each round starts a new Save As; awaitStarted takes each started intent off the shadow,
        // so every round reads its own.
        for (String[] name : names) {
            editor.documentName = name[0];
            editor.saveDocument(true);
            ShadowActivity.IntentForResult saveAs = awaitStarted(editor);
            assertEquals(name[1], saveAs.intent.getStringExtra("com.lormelio.android.OriginalFileName"));
        }
    }

    @Test
    public void saveGoesToTheUriTheLaunchingIntentNamesAndTheDocumentTakesIt() throws Exception {
        Uri target = Uri.fromFile(new File(file.getParentFile(), "elsewhere.txt"));
        // A saveToUri extra on the launching intent replaces the document's own URI as the
        // destination, while the name stays notes.txt.
        editor.getIntent().putExtra("com.lormelio.mx.saveToUri", target);
        editor.saveDocument(false);
        ShadowActivity.IntentForResult save = awaitStarted(editor);
        assertEquals(target.toString(), save.intent.getStringExtra("com.lormelio.android.DestinationUri"));
        assertEquals("notes.txt", save.intent.getStringExtra("com.lormelio.android.DestinationName"));

        // An OK result with no data still moves the document to that target URI.
        shadowOf(editor).receiveResult(save.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(target, editor.documentUri);
        assertEquals("notes.txt", editor.documentName);
    }
}
