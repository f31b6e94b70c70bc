/*
 * Drives the editors' Save As path and the file list's commands through Robolectric, using a
 * temporary folder as mounted external storage. Each test builds an activity from an intent and
 * waits with until and listed for the background listing to fill the adapter. It then takes the
 * next started intent with startNext and builds that activity, so every screen is reached from the
 * one before it. setUp prepares the storage shadows and StatFs figures before calling
 * updateSources, and the @After task waits out queued AsyncTasks so one test's work does not run
 * on into the next.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.qo.android.R;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The storage list and the file list as the editors' Save As reaches them: the intent an editor
 * sends (com.lormelio.action.SAVE_FILE_AS to FileSystemListActivity), a storage, a folder, a name.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListScreensTest {

    /**
     * TemporaryFolder gives every test a fresh, empty tree, so files written in one test never
     * show in another's listing.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The folder handed to the shadow as external storage; the storage row under test is found by
     * comparing against its file URI.
     */
    private File root;

    @Before
    public void setUp() throws IOException {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // registerStats(path, blocks, free, available) reports 1 << 20 = 1,048,576 blocks with 1
        // << 19 = 524,288 free and available, so half the root reads as free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        // The same figures for the application's cache folder, which has a path of its own apart
        // from "/".
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        // Runs after the storage shadows above are set, so the sources it builds see the mounted
        // temporary root.
        app.getEngine().updateSources();
    }

    @After
    public void drainBackgroundTasks() throws Exception {
        // execute() uses AsyncTask's serial executor, so get() on this empty task returns only
        // once every task queued before it has finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }

    /**
     * Creates any missing parent folders, writes the text as UTF-8 and returns the file, so a call
     * can be nested in another expression.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Polls for at most 10 s. Each round idles the main looper so results posted from background
     * threads are delivered, then sleeps 10 ms to let those threads advance.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before each idle, so a condition that never turns true fails with "timed
            // out" instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each started screen can
     * be fetched only once; setup() then runs the new activity through create, start and resume.
     */
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Waits for at least one row, so it suits only folders expected to hold something; on an empty
     * folder it ends in "timed out".
     */
    private static void listed(final FileListActivity list) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.getAdapter().getCount() > 0;
            }
        });
    }

    /** Save As from an editor goes through the storage and folder lists and writes the file. */
    @Test
    public void saveAsFromAnEditorWritesTheFileInTheChosenFolder() throws Exception {
        // Creates root/docs, beside old.docx, as the folder to save into.
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "old.docx"), "old");
        // The source lies outside the storage, so the saved file's "text" can only come from
        // copying it.
        File source = write(new File(temp.newFolder("editor"), "draft.docx"), "text");

        Intent saveAs = new Intent("com.lormelio.action.SAVE_FILE_AS");
        saveAs.setClassName(RuntimeEnvironment.getApplication(), "com.lormelio.mx.FileSystemListActivity");
        saveAs.putExtra("filter", new ArrayList<String>(Arrays.asList("docx")));
        saveAs.putExtra("com.lormelio.android.SourceUri", Uri.fromFile(source).toString());
        saveAs.putExtra("com.lormelio.android.OriginalFileName", "draft.docx");
        FileSystemListActivity storages = Robolectric.buildActivity(FileSystemListActivity.class, saveAs).setup().get();

        ListView rows = (ListView) storages.findViewById(R.id.file_list);
        // Stays -1 when no row's root URI matches the temporary storage; the loop keeps the last
        // matching row.
        int device = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            FileSystemInfo info = (FileSystemInfo) rows.getAdapter().getItem(i);
            if (Uri.fromFile(root).equals(info.m_rootUri)) {
                device = i;
            }
        }
        assertTrue("the device storage is listed", device >= 0);
        // The row's position is passed as both position and id, as a real tap on that row would
        // report them.
        rows.performItemClick(rows.getChildAt(device), device, device);
        FileListActivity top = startNext(storages, FileListActivity.class);
        listed(top);

        // The docs row is looked up by its URI rather than a fixed index, so the order of rows in
        // the top folder does not matter.
        int docsRow = FileListActivity.getListModel(top).getItemPosition(Uri.fromFile(docs));
        top.listView.performItemClick(null, docsRow, docsRow);
        FileListActivity folder = startNext(top, FileListActivity.class);
        listed(folder);
        // old.docx is the only file in docs, so it is row 0.
        assertEquals("old.docx", FileListActivity.getListModel(folder).getItem(0).getName());

        EditText name = (EditText) folder.findViewById(R.id.fs_save_file_as_edit_box);
        // The name box starts filled from the OriginalFileName extra of the first intent, carried
        // through both folder screens.
        assertEquals("draft.docx", name.getText().toString());
        name.setText("report.docx");
        folder.findViewById(R.id.button_save_file_as).performClick();
        final SaveFileAsActivity save = startNext(folder, SaveFileAsActivity.class);
        // The save screen finishes once its work is done, so the file must exist when the wait
        // ends.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return save.isFinishing();
            }
        });
        // The new name holds the source's content, which shows the copy came from SourceUri.
        assertEquals("text", new String(Files.readAllBytes(new File(docs, "report.docx").toPath()), StandardCharsets.UTF_8));

        // The result goes back up the chain to the editor.
        Intent result = shadowOf(save).getResultIntent();
        // The save screen's result is handed to the folder screen by hand; the folder screen then
        // finishes and passes the chosen name on in its own result.
        folder.onActivityResult(4, Activity.RESULT_OK, result);
        assertTrue(folder.isFinishing());
        assertEquals("report.docx", shadowOf(folder).getResultIntent().getStringExtra("com.lormelio.mx.saveAsName"));
    }

    /** Save As: a tap on a file already in the folder selects it; it does not open that document. */
    @Test
    public void aTapOnAFileDuringSaveAsDoesNotOpenIt() throws Exception {
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "old.docx"), "old");
        Intent saveAs = new Intent("com.lormelio.action.SAVE_FILE_AS");
        // Starts the folder screen directly, with docs as its data, instead of going through the
        // storage list.
        saveAs.setClassName(RuntimeEnvironment.getApplication(), "com.lormelio.mx.FileListActivity");
        saveAs.setData(Uri.fromFile(docs));
        saveAs.putExtra("com.lormelio.android.OriginalFileName", "draft.docx");
        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, saveAs).setup().get();
        listed(folder);

        // Row 0 is old.docx; with the Save As action, the tap must start no screen and leave the
        // list open.
        folder.listView.performItemClick(null, 0, 0);
        assertNull(shadowOf(folder).getNextStartedActivity());
        assertFalse(folder.isFinishing());
    }

    /** The file list's commands start their screens on the selected files. */
    @Test
    public void theFileListCommandsStartTheirScreens() throws Exception {
        // A plain folder with one document, reached by an intent without the Save As action.
        File docs = temp.newFolder("storage", "docs");
        write(new File(docs, "a.docx"), "a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class);
        intent.setData(Uri.fromFile(docs));
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        listed(list);

        assertTrue(enabled(list, R.id.menu_item_create_folder));
        list.onItemSelected(R.id.menu_item_create_folder);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateFolderActivity.class.getName(), next.getComponent().getClassName());
        // The create-folder screen receives the current folder's URI as its data.
        assertEquals(Uri.fromFile(docs), next.getData());

        String[] expected = { RenameActivity.class.getName(), DeleteActivity.class.getName(),
                FilePropertiesActivity.class.getName(), CreateArchiveActivity.class.getName(),
                SendAttachmentActivity.class.getName() };
        int[] commands = { R.id.menu_item_rename_file, R.id.menu_item_delete_multiple_selection,
                R.id.menu_item_file_properties, R.id.menu_item_compress, R.id.menu_item_send_multiple_selection };
        // expected[i] pairs with commands[i]. Each round resumes the list, waits for rows and
        // checks row 0 again, so every command starts from a fresh listing with a selection.
        for (int i = 0; i < commands.length; i++) {
            list.onResume();
            listed(list);
            FileListActivity.getListModel(list).setItemChecked(0, true);
            list.onItemSelected(commands[i]);
            next = shadowOf(list).getNextStartedActivity();
            assertEquals(expected[i], next.getComponent().getClassName());
        }

        list.onResume();
        listed(list);
        FileListActivity.getListModel(list).setItemChecked(0, true);
        // Copy only fills the clipboard and starts nothing; paste then starts its own screen.
        list.onItemSelected(R.id.menu_item_copy_multiple_selection);
        assertEquals("a.docx", list.getClipboard().getFiles()[0].getName());
        list.onItemSelected(R.id.menu_item_paste);
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(PasteActivity.class.getName(), next.getComponent().getClassName());

        // a tap on a document hands it to OpenActivity, which passes it to the dispatcher
        list.onResume();
        listed(list);
        // Without the Save As action, the same kind of tap that selected a file in the earlier
        // test now opens it.
        list.listView.performItemClick(null, 0, 0);
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a.docx", ((MxFile) next.getSerializableExtra("file")).getName());

        // inside an archive no folder can be made
        File zip = new File(docs, "pack.zip");
        // A zip with one empty entry b.txt, so the archive listing has a row and listed can
        // finish.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("b.txt"));
            out.closeEntry();
        }
        // The same intent is reused with the zip as its data, so the list opens inside the
        // archive.
        intent.setData(Uri.fromFile(zip));
        FileListActivity archive = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        listed(archive);
        assertFalse(enabled(archive, R.id.menu_item_create_folder));
    }

    /** Whether the toolbar item is on, as its data says and as its icon shows (greyed art when off). */
    private static boolean enabled(FileListActivity list, int id) {
        // Returns false when no toolbar item has the id, which makes an assertTrue on it fail.
        for (Object o : list.toolbox.getItems()) {
            unnamed.MenuItemData item = (unnamed.MenuItemData) o;
            if (item.itemId == id) {
                android.graphics.drawable.StateListDrawable icon = (android.graphics.drawable.StateListDrawable) item.view.getBackground();
                // State drawable 0 must be the current art exactly when the item is off, so the
                // flag and the icon are checked to agree.
                assertEquals(!item.enabled, icon.getCurrent() == icon.getStateDrawable(0));
                return item.enabled;
            }
        }
        return false;
    }
}
