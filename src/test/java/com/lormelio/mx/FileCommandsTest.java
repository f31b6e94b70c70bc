/*
 * Robolectric tests that drive each file command screen as the file lists do: a bare host activity
 * starts it, startNext() takes the intent the host recorded and builds that screen, and until()
 * runs the main looper until the engine's background work shows its result. Each test works in a
 * fresh temporary folder mounted as external storage, with file system statistics registered so
 * the commands can ask for free space. Results are read from each screen's result code and intent,
 * from its dialogs and from the files on disk. After every test the background task queue is
 * drained.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The file commands of the file lists, each started the way the lists start them (the screens'
 * own start methods and intents), on files in a folder each test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCommandsTest {

    /**
     * Gives each test a new storage folder, removed when it ends.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;
    private Activity host;

    @Before
    public void setUp() throws IOException {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Registers 1<<20 blocks with 1<<19, that is 524288, free and available, for the root and
        // the cache folder, so space checks on either see half the blocks free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        // Sources are updated only after storage points at the new root.
        app.getEngine().updateSources();
        // A plain activity, set up to resumed, that only starts other screens; its shadow records
        // each intent it starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void drainBackgroundTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }

    private static File write(File file, String text) throws IOException {
        // Makes missing parent folders, so nested paths such as old/b.xlsx can be written in one
        // call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Runs the main looper until the condition holds (the engine works on other threads). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // A 10 second deadline; past it the loop fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Posted results run only when the main looper is idled, so each round idles before
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the screen that the host was last asked to start, as Android would. */
    private <T extends Activity> T startNext(Class<T> type) {
        // Removes the intent it returns from the host's record, so a later call gets a different
        // one; the class name check fails if another screen was started.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, as launching it would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void finished(final Activity activity) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also fails when there is no dialog, since null is no AlertDialog.
        assertTrue(dialog instanceof AlertDialog);
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        // The standard message text view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Set<String> names(File folder) {
        Set<String> names = new HashSet<String>();
        // Names only, in a set, so tests compare contents whatever the listing order.
        for (String name : folder.list()) {
            names.add(name);
        }
        return names;
    }

    private static void typeAndConfirm(Activity screen, String name) {
        EditText editor = (EditText) screen.findViewById(R.id.file_name);
        editor.setText(name);
        Button ok = (Button) screen.findViewById(R.id.file_name_editor_ok_button);
        // The OK button must be enabled for the typed name before it is clicked.
        assertTrue(ok.isEnabled());
        ok.performClick();
    }

    /** A new folder, a renamed file and a deleted folder and file, on the device. */
    @Test
    public void createsAFolderRenamesAndDeletes() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "a.docx"), "a");

        // The folder to create in goes as the intent's data.
        host.startActivityForResult(new Intent(host, CreateFolderActivity.class).setData(Uri.fromFile(docs)), 3);
        CreateFolderActivity create = startNext(CreateFolderActivity.class);
        // Typed with spaces around it, yet the folder made is letters, so the name is trimmed.
        typeAndConfirm(create, "  letters ");
        finished(create);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(new File(docs, "letters").isDirectory());

        // The file goes in the file extra; the renamed one comes back in newFile.
        host.startActivityForResult(new Intent(host, RenameActivity.class).putExtra("file", new MxFile(new File(docs, "a.docx"))), 2);
        RenameActivity rename = startNext(RenameActivity.class);
        typeAndConfirm(rename, "b.docx");
        finished(rename);
        MxFile renamed = (MxFile) shadowOf(rename).getResultIntent().getSerializableExtra("newFile");
        assertEquals("b.docx", renamed.getName());
        // After the rename only b.docx and the new folder remain.
        assertEquals(names(docs), new HashSet<String>(java.util.Arrays.asList("b.docx", "letters")));

        DeleteActivity.start(host, new MxFile[] { new MxFile(new File(docs, "b.docx")), new MxFile(new File(docs, "letters")) });
        DeleteActivity delete = startNext(DeleteActivity.class);
        // Deletion happens only after the confirmation's positive button.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(delete);
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        // Both the file and the folder are gone.
        assertEquals(0, docs.list().length);
    }

    /** A name with a character the local storage refuses shows that character in the error. */
    @Test
    public void aRefusedCharacterInANameShowsItsError() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        host.startActivityForResult(new Intent(host, CreateFolderActivity.class).setData(Uri.fromFile(docs)), 3);
        final CreateFolderActivity create = startNext(CreateFolderActivity.class);
        typeAndConfirm(create, "a?b");
        // ProgressDialog is itself an AlertDialog, so the wait skips it and ends only on the error
        // alert.
        until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog);
            }
        });
        // The message is the error string formatted with the refused character.
        assertEquals(create.getString(R.string.error_name_contains_invalid_character, "?"), message(latestAlert()));
        // Nothing is created.
        assertEquals(0, docs.list().length);
    }

    /** Files and a folder copied into a subfolder, then cut and pasted back. */
    @Test
    public void copiesAndMovesIntoASubfolder() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "a.docx"), "a");
        write(new File(docs, "old/b.xlsx"), "b");
        File sub = temp.newFolder("storage", "docs", "sub");
        // The clipboard belongs to the application, so what is copied here is what the paste
        // screen finds.
        Clipboard clipboard = ((MxApplication) host.getApplication()).getClipboard();

        // Copies one file and one non-empty folder, noting docs as the folder they came from.
        clipboard.copy(Uri.fromFile(docs), new MxFile[] { new MxFile(new File(docs, "a.docx")), new MxFile(new File(docs, "old")) });
        // The paste screen takes the target folder and pastes whatever the clipboard holds.
        PasteActivity.start(host, Uri.fromFile(sub), null);
        PasteActivity paste = startNext(PasteActivity.class);
        finished(paste);
        assertEquals(Activity.RESULT_OK, shadowOf(paste).getResultCode());
        // The folder is copied with its contents, and the file with its bytes.
        assertTrue(new File(sub, "old/b.xlsx").isFile());
        assertEquals("a", new String(Files.readAllBytes(new File(sub, "a.docx").toPath()), StandardCharsets.UTF_8));
        // A copy leaves the source in place.
        assertTrue(new File(docs, "a.docx").isFile());

        // Cutting marks the files to be moved by the next paste.
        clipboard.cut(Uri.fromFile(sub), new MxFile[] { new MxFile(new File(sub, "old")) });
        File dest = temp.newFolder("storage", "moved");
        PasteActivity.start(host, Uri.fromFile(dest), null);
        PasteActivity move = startNext(PasteActivity.class);
        finished(move);
        assertTrue(new File(dest, "old/b.xlsx").isFile());
        // The move removes the source folder and empties the clipboard.
        assertFalse(new File(sub, "old").exists());
        assertFalse(clipboard.hasFiles());
    }

    /** Pasting a folder into itself shows the error the code has for it, and copies nothing. */
    @Test
    public void pastingAFolderIntoItselfShowsItsError() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "a.docx"), "a");
        Clipboard clipboard = ((MxApplication) host.getApplication()).getClipboard();
        // docs is copied from root and then pasted into docs itself.
        clipboard.copy(Uri.fromFile(root), new MxFile[] { new MxFile(docs) });
        PasteActivity.start(host, Uri.fromFile(docs), null);
        final PasteActivity paste = startNext(PasteActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits past any ProgressBarDialog until the error alert shows.
                return d instanceof AlertDialog && !(d instanceof ProgressBarDialog);
            }
        });
        assertEquals(paste.getString(R.string.error_could_not_copy_move_folder_into_itself), message(latestAlert()));
        // docs still holds only a.docx, so nothing was copied into it.
        assertEquals(names(docs), new HashSet<String>(java.util.Arrays.asList("a.docx")));
    }

    /** The properties of a file show its size and when it was changed. */
    @Test
    public void showsTheProperties() throws Exception {
        File file = write(new File(root, "a.docx"), "hello");
        FilePropertiesActivity.start(host, new MxFile(file));
        FilePropertiesActivity properties = startNext(FilePropertiesActivity.class);
        // The screen's title is the file name.
        assertEquals("a.docx", properties.getTitle().toString());
        String size = ((TextView) properties.findViewById(R.id.file_property_size)).getText().toString();
        // The expected size is formatted by MxFile the same way, so the test does not fix the text
        // of the size.
        assertEquals(new MxFile(file).getSizeString(properties.getResources()), size);
        assertFalse(((TextView) properties.findViewById(R.id.file_property_last_modified)).getText().toString().isEmpty());
    }

    /** Selected files compressed into a zip under the offered name. */
    @Test
    public void compressesIntoAZip() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "a.docx"), "a");
        write(new File(docs, "old/b.xlsx"), "b");
        CreateArchiveActivity.start(host, Uri.fromFile(docs),
                new MxFile[] { new MxFile(new File(docs, "a.docx")), new MxFile(new File(docs, "old")) });
        CreateArchiveActivity archive = startNext(CreateArchiveActivity.class);
        Dialog nameDialog = CreateArchiveActivity.getDialog(archive);
        String offered = ((EditText) nameDialog.findViewById(R.id.file_name)).getText().toString();
        // The name offered is the new_archive string with .zip added; confirming keeps it.
        assertEquals(archive.getString(R.string.new_archive) + ".zip", offered);
        nameDialog.findViewById(R.id.file_name_editor_ok_button).performClick();
        finished(archive);
        assertEquals(Activity.RESULT_OK, shadowOf(archive).getResultCode());
        Set<String> entries = new HashSet<String>();
        // The archive is made in the folder the files came from, under the offered name.
        try (ZipFile zip = new ZipFile(new File(docs, offered))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                entries.add(e.getName());
            }
        }
        // Entries keep paths relative to docs, so the folder's file is stored as old/b.xlsx.
        assertTrue(entries.toString(), entries.contains("a.docx") && entries.contains("old/b.xlsx"));
    }

    /** A tapped document goes to the dispatcher, which opens its viewer. */
    @Test
    public void opensADocumentThroughTheDispatcher() throws Exception {
        File file = write(new File(root, "a.docx"), "a");
        OpenActivity.open(host, new MxFile(file), null, 5);
        final OpenActivity open = startNext(OpenActivity.class);
        finished(open);
        // The open screen starts a view intent for the dispatcher class and finishes.
        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.qo.android.lormelio.LormelioDispatcher", view.getComponent().getClassName());
        // The data is the content URI made for the file, not its file URI.
        assertEquals(MxContentProvider.getContentUriFromMxUri(new com.lormelio.mx.engine.MxFile(file)), view.getData());
    }

    /** Files sent as attachments; an entry of a zip is copied out first. */
    @Test
    public void sendsFilesAsAttachments() throws Exception {
        File a = write(new File(root, "a.docx"), "a");
        // one local document goes to the send chooser as a uri the receiver can read
        SendAttachmentActivity.sendAttachments(host, new MxFile[] { new MxFile(a) });
        // For one local file the chooser intent is ACTION_SEND and is there with no wait.
        Intent single = shadowOf(startNext(SendAttachmentActivity.class)).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, single.getAction());
        // The stream is opened through the content resolver, and its first byte is the file's a.
        java.io.InputStream in = host.getContentResolver().openInputStream((Uri) single.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals('a', in.read());
        in.close();

        File zip = new File(root, "pack.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("b.xlsx"));
            out.write("b".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // An array holder, since the anonymous listener can only write into the contents of a
        // final variable.
        final MxFile[][] entries = new MxFile[1][];
        ((MxApplication) host.getApplication()).getEngine().requestChildren(Uri.fromFile(zip),
                new com.lormelio.mx.engine.MxResponseListener() {
                    public void handleError(Exception e) {
                    }

                    public void handleResponse(Object files) {
                        entries[0] = (MxFile[]) files;
                    }
                }).waitForResult();
        // A local file, an entry inside the zip and a folder; only two streams come back, so the
        // folder adds none.
        SendAttachmentActivity.sendAttachments(host, new MxFile[] { new MxFile(a), entries[0][0], new MxFile(root) });
        final SendAttachmentActivity send = startNext(SendAttachmentActivity.class);
        // The zip entry is copied out on another thread, so the send intent appears only later.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(send).peekNextStartedActivity() != null;
            }
        });
        Intent sent = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The local file is sent as its own file URI.
        assertEquals(Uri.fromFile(a), streams.get(0));
        // The entry arrives as a file path whose bytes are b.
        assertEquals("b", new String(Files.readAllBytes(new File(streams.get(1).getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /** The screen turned while the send chooser is up: the file is not sent a second time. */
    @Test
    public void sendsOnceWhenTheScreenTurns() throws Exception {
        File a = write(new File(root, "a.docx"), "a");
        SendAttachmentActivity.sendAttachments(host, new MxFile[] { new MxFile(a) });
        // Built through a controller so the screen can be recreated as on rotation.
        ActivityController<SendAttachmentActivity> send = Robolectric.buildActivity(SendAttachmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(Intent.ACTION_SEND, shadowOf(send.get()).getNextStartedActivity().getAction());
        send.recreate();
        // After recreation no second send intent is started.
        assertNull(shadowOf(send.get()).getNextStartedActivity());
    }

    /** Files picked for another application's request come back as their paths. */
    @Test
    public void picksFilesForAnotherApplication() throws Exception {
        File a = write(new File(root, "a.docx"), "a");
        PickActivity.start(host, new MxFile[] { new MxFile(a) });
        PickActivity pick = startNext(PickActivity.class);
        finished(pick);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Picked files come back as URI strings in the output extra.
        String[] output = shadowOf(pick).getResultIntent().getStringArrayExtra("output");
        assertEquals(Uri.fromFile(a).toString(), output[0]);
    }

    /** Save As writes the editor's document into the chosen folder under the chosen name. */
    @Test
    public void savesTheDocumentWhereTheUserChose() throws Exception {
        File source = write(new File(temp.newFolder("editor"), "draft.docx"), "text");
        File docs = temp.newFolder("storage", "docs");
        // Arguments: target folder, the source document's URI as a string, the name to save as,
        // its MIME type and request code 7.
        SaveFileAsActivity.start(host, Uri.fromFile(docs), Uri.fromFile(source).toString(), "report.docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 7);
        SaveFileAsActivity save = startNext(SaveFileAsActivity.class);
        finished(save);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        Intent result = shadowOf(save).getResultIntent();
        // The result data is the new file's URI, and the chosen name is returned in its own extra.
        assertEquals(Uri.fromFile(new File(docs, "report.docx")), result.getData());
        assertEquals("report.docx", result.getStringExtra("com.lormelio.mx.saveAsName"));
        assertEquals("text", new String(Files.readAllBytes(new File(docs, "report.docx").toPath()), StandardCharsets.UTF_8));
    }

    /** Save As onto an existing file replaces it only after the user agrees. */
    @Test
    public void saveAsAsksBeforeReplacingAFile() throws Exception {
        File source = write(new File(temp.newFolder("editor"), "draft.docx"), "new");
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "report.docx"), "old");
        // No MIME type this time.
        SaveFileAsActivity.start(host, Uri.fromFile(docs), Uri.fromFile(source).toString(), "report.docx", null, 7);
        final SaveFileAsActivity save = startNext(SaveFileAsActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog must also be showing, so the wait ends on the live replace question.
                return d instanceof AlertDialog && !(d instanceof ProgressBarDialog) && d.isShowing();
            }
        });
        // Until the user agrees, the old file is untouched.
        assertEquals("old", new String(Files.readAllBytes(new File(docs, "report.docx").toPath()), StandardCharsets.UTF_8));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(save);
        assertEquals("new", new String(Files.readAllBytes(new File(docs, "report.docx").toPath()), StandardCharsets.UTF_8));
    }
}
