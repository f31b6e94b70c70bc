/*
 * Follows a name search from the search box to its results. SearchActivityDispatcher turns
 * ACTION_SEARCH into an intent for SearchActivity, and a tapped suggestion goes straight to
 * OpenActivity. SearchActivity fills one list with FileSystemInfo headers, MxFile matches and Pair
 * status rows per storage, and it updates them as the searches run, so the tests poll the adapter.
 * The @Before step mounts a fresh temporary root and refreshes the engine's sources before every
 * test.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;
import com.qo.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A search by name, from the search box to the matches and the file opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class SearchActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;

    /**
     * Creates any missing parent folders and writes the text as UTF-8.
     */
    private static void touch(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Before
    public void storage() throws Exception {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
    }

    /**
     * Reads the text of one view inside a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The search box hands the dispatcher the query and the screen's MIME filter; the summary
     * shows the matches of the filter's types with a finished status, a match opens, and the
     * status row shows all the matches.
     */
    @Test
    public void searchesOpensAndShowsAllMatches() throws Exception {
        // Only Budget.xlsx matches both the name and the filter's type: budget.docx has the wrong
        // type and notes.xlsx the wrong name, so the count is 1.
        touch(new File(root, "q3/Budget.xlsx"), "sheet");
        touch(new File(root, "budget.docx"), "doc");
        touch(new File(root, "notes.xlsx"), "other");
        Intent search = new Intent(Intent.ACTION_SEARCH);
        search.setClass(RuntimeEnvironment.getApplication(), SearchActivityDispatcher.class);
        search.putExtra(SearchManager.QUERY, "budget");
        Bundle appData = new Bundle();
        // The MIME filter goes as a parcelable in the APP_DATA bundle, the way the search box
        // hands over an app's data.
        appData.putParcelable("com.lormelio.mx.MimeTypeFilter", new MimeTypeFilter(new String[] {
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" }));
        search.putExtra(SearchManager.APP_DATA, appData);

        SearchActivityDispatcher dispatcher = Robolectric.buildActivity(SearchActivityDispatcher.class, search).setup().get();
        Intent forwarded = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), forwarded.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, forwarded).setup().get();
        ListView list = activity.getListView();
        // Polls up to 200 rounds of 20 ms until the last row's status reads done with 1 match;
        // getView with a null view builds a fresh row each time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getCount() > 0 && text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list),
                    R.id.search_status).equals(activity.getString(R.string.text_search_status_done, 1)))
                break;
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.text_search_results) + ": budget", activity.getTitle().toString());

        // file ends as the last MxFile row, and status as the first Pair after a match. For rows
        // header 0, file 1 and status 2, they are 1 and 2.
        int file = -1;
        int status = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MxFile)
                file = i;
            if (item instanceof Pair && file >= 0 && status < 0)
                status = i;
        }
        View row = list.getAdapter().getView(file, null, list);
        assertEquals("Budget.xlsx", text(row, R.id.file_name));
        assertEquals(activity.getString(R.string.text_search_status_done, 1),
                text(list.getAdapter().getView(status, null, list), R.id.search_status));

        shadowOf(list).performItemClick(file);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "q3/Budget.xlsx")), ((MxFile) open.getSerializableExtra("file")).getUri());

        // The status row puts the matches on the application, read back with getFiles, and starts
        // the results screen.
        shadowOf(list).performItemClick(status);
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), all.getComponent().getClassName());
        ArrayList results = ((MxApplication) activity.getApplication()).getFiles();
        assertEquals(1, results.size());
        assertEquals("Budget.xlsx", ((MxFile) results.get(0)).getName());
    }

    /**
     * Each storage says how its search went: one that cannot search says so, one without matches
     * says that and offers nothing more; tapping its status row starts nothing.
     */
    @Test
    public void saysWhatEachStorageFound() throws Exception {
        // The only file does not match, so the storage can answer with no matches.
        touch(new File(root, "notes.docx"), "doc");
        Intent search = new Intent(Intent.ACTION_SEARCH);
        search.putExtra(SearchManager.QUERY, "budget");
        // Started without the dispatcher, so there is no MIME filter.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView list = activity.getListView();
        String noMatches = activity.getString(R.string.text_search_status_no_matches);
        String unsupported = activity.getString(R.string.text_search_status_not_supported);
        String found = "";
        // Rebuilds the joined status texts each round, up to 2000 rounds of 20 ms, until one says
        // no matches.
        for (int i = 0; i < 2000 && !found.contains(noMatches); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = "";
            for (int row = 0; row < list.getAdapter().getCount(); row++)
                if (list.getAdapter().getItem(row) instanceof Pair)
                    found += text(list.getAdapter().getView(row, null, list), R.id.search_status) + "|";
            Thread.sleep(20);
        }
        assertTrue(found, found.contains(noMatches));
        assertTrue(found, found.contains(unsupported));
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            // With no match, only storage headers and status rows remain.
            assertTrue(item instanceof Pair || item instanceof com.lormelio.mx.engine.FileSystemInfo);
            if (item instanceof Pair) {
                View status = list.getAdapter().getView(row, null, list);
                // The view-more text is hidden, and the click that follows must start nothing, as
                // checked below.
                assertEquals(View.GONE, status.findViewById(R.id.search_view_more_text).getVisibility());
                shadowOf(list).performItemClick(row);
            }
        }
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    /** A tapped suggestion opens the file it names, with the type and folder the provider gave. */
    @Test
    public void aSuggestionOpensItsFile() throws Exception {
        File sheet = new File(root, "q3/Budget.xlsx");
        touch(sheet, "twelve bytes");
        Uri uri = Uri.fromFile(sheet);
        // The content URI carries the file's URI encoded; the extra holds the name, parent URI and
        // MIME type, each URL-encoded and joined by File.separator, so slashes inside the URIs
        // stay apart from the separators.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.lormelio.mx.search/file/" + Uri.encode(uri.toString())));
        view.setClass(RuntimeEnvironment.getApplication(), SearchActivityDispatcher.class);
        view.putExtra(SearchManager.EXTRA_DATA_KEY, URLEncoder.encode("Budget.xlsx", "utf-8") + File.separator
                + URLEncoder.encode(Uri.fromFile(sheet.getParentFile()).toString(), "utf-8") + File.separator
                + URLEncoder.encode("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "utf-8"));

        SearchActivityDispatcher dispatcher = Robolectric.buildActivity(SearchActivityDispatcher.class, view).setup().get();

        Intent open = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        MxFile file = (MxFile) open.getSerializableExtra("file");
        assertEquals(uri, file.getUri());
        assertEquals("Budget.xlsx", file.getName());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", file.getMimeType());
        assertEquals(Uri.fromFile(sheet.getParentFile()), file.getParentUri());
        // "twelve bytes" is 12 ASCII characters, so 12 bytes; the size is read from the file,
        // because the extra carries none.
        assertEquals(Long.valueOf(12), file.getSize());
        // The suggestion starts exactly one screen.
        assertTrue(shadowOf(dispatcher).getNextStartedActivity() == null);
    }

    /** Lets the application's queued background tasks finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // The serial executor runs this empty task after any queued earlier, so get() waits for
        // them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
