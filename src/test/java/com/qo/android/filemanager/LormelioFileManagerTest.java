/*
 * Exercises LormelioFileManager under Robolectric, with a temporary folder set up as mounted
 * external storage that holds a docs folder of three files. start launches it from a plain
 * activity through MainScreenLauncher, replays the intent that call started, and checks that the
 * notice dialog is up. The tests then tap rows by path: rows reads each adapter item's FileItem
 * path, and tap clicks the matching position. Results come from the intents the shadow recorded
 * and from the list after media broadcasts. An @After step waits on an AsyncTask so that earlier
 * queued work finishes before the next test.
 */
package com.qo.android.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormelio.mx.MxApplication;
import com.qo.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.FileItem;
import unnamed.MainScreenLauncher;

/**
 * The phone file manager as the welcome screen starts it (MainScreenLauncher's intent), behind the
 * beta-expiry notice: the storages at its root, a folder's files (a tapped one opens, Register),
 * a file picked for GET_CONTENT.
 */
@org.robolectric.annotation.Config(application = MxApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LormelioFileManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The temporary folder that the shadow environment reports as the external storage directory.
     */
    private File storage;

    @Before
    public void makeStorage() throws Exception {
        storage = temp.newFolder("storage");
        // The shadow storage state and directory are set before the engine's updateSources call
        // that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Gives StatFs queries on / a registered answer: 1 << 20 blocks, with 1 << 19 of them free
        // and available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
        new File(storage, "docs").mkdir();
        new File(storage, "docs/report.docx").createNewFile();
        new File(storage, "docs/notes.xls").createNewFile();
        // The jpg matches none of the MIME types start asks for, which is why the folder is
        // expected to list two rows.
        new File(storage, "docs/photo.jpg").createNewFile();
    }

    /** The file manager started the way the welcome screen starts it, with the notice showing. */
    private LormelioFileManager start(boolean picker) {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        // Three document MIME types and the picker flag; the file manager is then built from the
        // intent this call records, not from one made in the test.
        MainScreenLauncher.launch(welcome, new String[] { "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel" },
                null, picker, false);
        // Takes the intent the launcher started on the plain activity, so exactly that intent
        // drives the file manager.
        Intent intent = Shadows.shadowOf(welcome).getNextStartedActivity();
        ActivityController<LormelioFileManager> controller = Robolectric.buildActivity(LormelioFileManager.class, intent);
        LormelioFileManager fileManager = controller.setup().get();
        // The latest alert after setup must be the notice, still showing, with the expected
        // message.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(fileManager.getString(R.string.Expired_Beta_Version),
                Shadows.shadowOf(notice).getMessage().toString());
        return fileManager;
    }

    private static ListView list(LormelioFileManager fileManager) {
        return (ListView) fileManager.findViewById(R.id.filelist);
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is expected to be a FileItem, and rows are compared by path.
            rows.add(((FileItem) adapter.getItem(i)).getPath());
        }
        return rows;
    }

    private static void tap(ListView list, String path) {
        int position = rows(list).indexOf(path);
        assertTrue(path, position >= 0);
        // Clicks by position, with a null view and the position passed as the id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void startsAtTheRootListingTheStorages() {
        LormelioFileManager fileManager = start(false);
        assertTrue(fileManager.isAtRoot());
        // At the root the rows are storage paths, and the temporary folder must be among them.
        assertTrue(rows(list(fileManager)).contains(storage.getPath()));
    }

    @Test
    public void enteringAFolderListsItsFilesOfTheAskedTypes() {
        LormelioFileManager fileManager = start(false);
        ListView list = list(fileManager);
        tap(list, storage.getPath());
        tap(list, new File(storage, "docs").getPath());
        // currentPath is read directly to confirm where the two taps landed.
        assertEquals(new File(storage, "docs").getPath(), fileManager.currentPath);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.contains(new File(storage, "docs/report.docx").getPath()));
        assertTrue(rows.contains(new File(storage, "docs/notes.xls").getPath()));

        // a file opens through the dispatcher, named so that no other viewer is offered
        tap(list, new File(storage, "docs/report.docx").getPath());
        Intent view = Shadows.shadowOf(fileManager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.qo.android.lormelio.LormelioDispatcher", view.getComponent().getClassName());

        // Register in the options menu opens the registration screen
        Shadows.shadowOf(fileManager).clickMenuItem(R.id.menu_register);
        assertEquals("com.lormelio.mx.register.RegisterActivity",
                Shadows.shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAFileReturnsItsPathInOutput() {
        LormelioFileManager fileManager = start(true);
        ListView list = list(fileManager);
        tap(list, storage.getPath());
        tap(list, new File(storage, "docs").getPath());
        String report = new File(storage, "docs/report.docx").getPath();
        tap(list, report);
        // In picker mode a file tap finishes the activity with RESULT_OK instead of starting a
        // viewer.
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fileManager).getResultCode());
        Intent result = Shadows.shadowOf(fileManager).getResultIntent();
        // The path comes back as a one-element string array under the output extra.
        assertArrayEquals(new String[] { report }, result.getStringArrayExtra("output"));
    }

    @Test
    public void aCardRemovedOrMountedRefreshesTheStorageList() {
        LormelioFileManager fileManager = start(false);
        ListView list = list(fileManager);
        tap(list, storage.getPath());
        tap(list, new File(storage, "docs").getPath());

        // the card goes: the file manager falls back to the root, which no longer lists it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The state is changed before the broadcast so its handling sees the card as unmounted;
        // idling the main looper delivers the broadcast.
        fileManager.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, android.net.Uri.fromFile(storage)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(fileManager.isAtRoot());
        assertTrue(!rows(list).contains(storage.getPath()));

        // it comes back: the root lists it again
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mounted state is restored before the mount broadcast, for the same reason.
        fileManager.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(storage)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(rows(list).contains(storage.getPath()));
    }

    /** Lets the background tasks the application queued finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // execute() queues on AsyncTask's serial executor, so get() returns only after the tasks
        // queued before it have run.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
