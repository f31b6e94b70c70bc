/*
 * Opens two documents through OpenActivity so they are recorded, then lists the recent documents
 * root in FileListActivity. It removes one entry through the context menu and clears the rest
 * through the options menu, confirming each dialog. Work from the background runs through drain,
 * an empty serial AsyncTask followed by a main-looper idle, and listed polls until the row count
 * matches.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.qo.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Documents opened show in the recent documents list; one is removed, then all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class RecentDocumentsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Waiting on an empty serial task lets earlier background tasks finish; the idle then delivers
     * what they posted to the main thread.
     */
    private static void drain() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OpenActivity.open only starts an intent from the host. Building OpenActivity from that
     * intent with create() alone does the opening, and drain lets the record be written.
     */
    private static void open(Activity host, File file) throws Exception {
        // Passes 5, the same value the recent list below receives as app_name_index.
        OpenActivity.open(host, new MxFile(file), null, 5);
        Intent next = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(OpenActivity.class, next).create();
        drain();
    }

    /**
     * Polls up to 5000 rounds of 10 ms until the count matches, then returns the names anyway, so
     * a timeout shows up as a set mismatch.
     */
    private static Set<String> listed(FileListActivity list, int count) throws Exception {
        for (int i = 0; i < 5000 && FileListActivity.getListModel(list).getCount() != count; i++) {
            drain();
            Thread.sleep(10);
        }
        Set<String> names = new HashSet<String>();
        for (MxFile f : FileListActivity.getListModel(list).getFiles())
            names.add(f.getName());
        return names;
    }

    /**
     * Presses the positive button of the last dialog shown, then idles so the click's work runs.
     */
    private static void confirm() {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOpenedDocumentsRemovesOneThenAll() throws Exception {
        File root = temp.newFolder("storage");
        File letter = new File(root, "letter.docx");
        // sums.xlsx sits in a subfolder, so the list has to gather documents from more than one
        // folder.
        File sums = new File(root, "q3/sums.xlsx");
        sums.getParentFile().mkdirs();
        for (File f : new File[] { letter, sums }) {
            FileOutputStream out = new FileOutputStream(f);
            // Each file holds its own name, so none is empty.
            out.write(f.getName().getBytes("UTF-8"));
            out.close();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();

        // A bare activity serves only as the host that starts OpenActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        open(host, letter);
        open(host, sums);

        // the recent documents list, as the storage list starts it for an app that shows all types
        Intent recent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .setData(RecentDocumentsFileSystem.ROOT_URI).putExtra("app_name_index", 5);
        final FileListActivity list = Robolectric.buildActivity(FileListActivity.class, recent).setup().get();
        Set<String> both = new HashSet<String>();
        both.add("letter.docx");
        both.add("sums.xlsx");
        assertEquals(both, listed(list, 2));

        // The letter's row is found by its file URI, since the list's order is not fixed.
        final int row = FileListActivity.getListModel(list).getItemPosition(android.net.Uri.fromFile(letter));
        // The overridden getMenuInfo gives the row's position, as a long press on that row would.
        list.onContextItemSelected(new RoboMenuItem(R.id.menu_item_remove_from_recent_docs) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, row, row);
            }
        });
        confirm();
        Set<String> one = new HashSet<String>();
        one.add("sums.xlsx");
        assertEquals(one, listed(list, 1));
        // Removing an entry from the list leaves the document itself on disk.
        assertTrue("the document itself stays", letter.exists());

        // The clear command acts on the whole list and asks for its own confirmation.
        list.onItemSelected(R.id.menu_item_clear_recent);
        confirm();
        assertEquals(new HashSet<String>(), listed(list, 0));
    }

    @After
    public void drainBackgroundTasks() throws Exception {
        drain();
    }
}
