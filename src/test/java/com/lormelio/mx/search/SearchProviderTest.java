/*
 * Queries the suggestion provider through the ContentResolver the way the system search dialog
 * does, over files laid out in a temporary folder that stands in as the mounted device storage.
 * Each returned row's extra data is split and URL-decoded into name, folder and type, then keyed
 * by its display text. The After step waits for background work queued on the AsyncTask executor,
 * so that work cannot run into the next test.
 */
package com.lormelio.mx.search;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.lormelio.mx.MxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The search box's suggestions, as the system's search dialog asks the provider for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class SearchProviderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Creates an empty file, making any missing parent folders first, because FileOutputStream
     * fails when the folder is absent.
     */
    private static void touch(File f) throws IOException {
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
    }

    /**
     * Every storage is searched (those that cannot search, recent documents among them, answer
     * nothing instead of holding the query up); only documents the suite opens are suggested, each
     * with its name, its storage, and the name, folder and type that the dispatcher reads back.
     */
    @Test
    public void suggestsTheDocumentsWhoseNamesMatch() throws Exception {
        // Only Budget.xlsx should come back. It matches "budget" in spite of the capital letter
        // and sits one folder down, so the search must look into subfolders. budget.png matches by
        // name but must still be left out.
        File root = temp.newFolder("storage");
        touch(new File(root, "q3/Budget.xlsx"));
        touch(new File(root, "budget.png"));
        touch(new File(root, "notes.docx"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());

        Uri suggestions = Uri.parse("content://com.lormelio.mx.search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/budget");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(suggestions, null, " ?", new String[] { "budget" }, null);

        Map<String, String[]> rows = new HashMap<String, String[]>();
        while (cursor.moveToNext()) {
            String extra = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
            // The extra data holds three URL-encoded fields joined by the path separator. Encoding
            // keeps the slashes inside the folder URI from splitting it, which is why each piece
            // is decoded only after the split.
            String[] parts = extra.split(File.separator);
            for (int i = 0; i < parts.length; i++)
                parts[i] = URLDecoder.decode(parts[i], "utf-8");
            rows.put(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)), parts);
            // This is checked on every row, so any row other than the spreadsheet fails here,
            // before the count below.
            assertEquals(Uri.fromFile(new File(root, "q3/Budget.xlsx")).toString(),
                    cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        }
        cursor.close();
        assertEquals(1, rows.size());
        String[] parts = rows.get("Budget.xlsx");
        assertEquals("Budget.xlsx", parts[0]);
        assertEquals(Uri.fromFile(new File(root, "q3")).toString(), parts[1]);
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", parts[2]);
    }

    /** Lets the application's queued background tasks finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // AsyncTask runs its tasks one at a time in order, so this empty task finishes only after
        // every task queued before it. get() blocks until then.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
