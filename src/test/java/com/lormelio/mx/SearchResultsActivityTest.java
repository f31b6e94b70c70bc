/*
 * Robolectric tests that drive SearchResultsActivity the way it receives matches: they are placed
 * in MxApplication with setFiles, and the activity is started with an Intent that carries no
 * files. storage() runs before each test and mounts a fresh temporary folder as external storage.
 * file() then writes real files under that folder and wraps each in an MxFile, which the tests
 * hand to showAll(). The tests read rows back through the list's adapter and feed the activity
 * results and storage updates directly. They then check the rows, the started OpenActivity intent,
 * the empty-list text, the toolbar's Delete item and the activity finishing.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelio.mx.engine.MxFile;
import com.qo.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** All the matches of a storage, as the search summary's "view all" row shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class SearchResultsActivityTest {

    /**
     * Gives each test a new folder, removed after the test, so files from one test never show in
     * another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Root of the mounted storage, reset by storage() before every test; file() resolves all its
     * paths against it.
     */
    private File root;

    /**
     * Writes the file with its own relative path as its content, so it is never empty, creating
     * missing parent folders first. For example, "q3/budget.xlsx" becomes root/q3/budget.xlsx
     * holding those 14 bytes.
     */
    private MxFile file(String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(path.getBytes("UTF-8"));
        out.close();
        return new MxFile(f);
    }

    /**
     * updateSources runs last, so the engine rebuilds its storages from the mounted state and
     * directory set just above, not from what it found before.
     */
    @Before
    public void storage() throws Exception {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
    }

    /** The matches as SearchActivity hands them on: in the application, to the screen it names. */
    private ActivityController<SearchResultsActivity> showAll(MxFile... matches) {
        // Replaces the application's list with a new ArrayList holding the given matches, in the
        // order given.
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        app.setFiles(new ArrayList<MxFile>(Arrays.asList(matches)));
        Intent all = new Intent(app, SearchResultsActivity.class);
        // setup() takes the activity through creation and resume, so its list is filled by the
        // time the test reads it.
        return Robolectric.buildActivity(SearchResultsActivity.class, all).setup();
    }

    /**
     * Builds a set, so the check ignores the order in which the adapter returns its rows.
     */
    private static java.util.Set<String> names(ListView list) {
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int row = 0; row < list.getAdapter().getCount(); row++)
            names.add(name(list, row));
        return names;
    }

    private static String name(ListView list, int row) {
        // Passing no convertView makes the adapter build a new row, so the text is whatever it
        // binds for that position now.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.file_name)).getText().toString();
    }

    @Test
    public void listsEveryMatchAndOpensOne() throws Exception {
        MxFile budget = file("q3/budget.xlsx");
        MxFile old = file("old/budget-2019.xlsx");

        SearchResultsActivity activity = showAll(budget, old).get();

        ListView list = (ListView) activity.findViewById(R.id.file_list);
        assertEquals(new java.util.HashSet<String>(Arrays.asList("budget.xlsx", "budget-2019.xlsx")), names(list));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_file_list_textview).getVisibility());

        // Clicks whichever row shows budget.xlsx instead of assuming row order: if row 0 reads
        // "budget-2019.xlsx", row 1 is clicked.
        shadowOf(list).performItemClick(name(list, 0).equals("budget.xlsx") ? 0 : 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        // Compares by uri rather than by object, since the file comes back out of the intent's
        // extras.
        assertEquals(budget.getUri(), ((MxFile) open.getSerializableExtra("file")).getUri());
    }

    /**
     * A renamed match takes its new name in the list, a deleted one leaves it, and with the last
     * one gone the list says there are no matches.
     */
    @Test
    public void followsRenamesAndDeletes() throws Exception {
        MxFile budget = file("q3/budget.xlsx");
        MxFile old = file("old/budget-2019.xlsx");
        ActivityController<SearchResultsActivity> controller = showAll(budget, old);
        SearchResultsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.file_list);

        // The new name exists on disk, and the activity learns of the rename only from a result
        // carrying oldFile and newFile, under request code 2.
        MxFile renamed = file("q3/budget-final.xlsx");
        Intent rename = new Intent().putExtra("oldFile", budget).putExtra("newFile", renamed);
        activity.onActivityResult(2, Activity.RESULT_OK, rename);
        assertEquals(new java.util.HashSet<String>(Arrays.asList("budget-final.xlsx", "budget-2019.xlsx")), names(list));

        // The list now holds the renamed entry, so the delete result names it instead of budget;
        // nothing is removed from disk, and the activity goes by this result alone.
        Intent deleted = new Intent().putExtra("files", new ArrayList<MxFile>(Arrays.asList(old, renamed)));
        activity.onActivityResult(11, Activity.RESULT_OK, deleted);
        assertEquals(0, list.getAdapter().getCount());
        TextView empty = (TextView) activity.findViewById(R.id.empty_file_list_textview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.text_search_status_no_matches), empty.getText().toString());
    }

    /**
     * The toolbar's title-only items follow the selection: ticking a match turns its Delete on,
     * where a finger can tap it.
     */
    @Test
    public void tickingAMatchTurnsTheToolbarsDeleteOn() throws Exception {
        SearchResultsActivity activity = showAll(file("q3/budget.xlsx")).get();
        // Delete is looked up inside toolbox_placement, the toolbar's own view, so this checks the
        // item a user can tap there.
        View delete = activity.findViewById(R.id.toolbox_placement).findViewById(R.id.menu_item_delete_multiple_selection);
        assertFalse(delete.isEnabled());

        ListView list = (ListView) activity.findViewById(R.id.file_list);
        // The row comes from getView, not from the ListView's children, so ticking its box is
        // enough for the adapter to change the activity's selection.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.file_marked)).setChecked(true);

        assertTrue(delete.isEnabled());
        assertEquals(View.VISIBLE, delete.getVisibility());
    }

    /** When the storage of the matches goes away, they go with it and the screen closes. */
    @Test
    public void closesWhenTheStorageOfItsMatchesGoes() throws Exception {
        SearchResultsActivity activity = showAll(file("q3/budget.xlsx")).get();

        // Reports the storage root itself as updated, which takes every match under it.
        activity.onUriUpdated(Uri.fromFile(root));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Lets the application's queued background tasks finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // AsyncTask.execute runs on the serial executor by default, so get() returns only after
        // every task queued before this empty one has run.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
