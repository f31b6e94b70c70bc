/*
 * Tests SearchResultsModel searching every storage the engine knows. Each test creates empty files
 * in a temporary folder mounted as external storage and calls updateSources so the engine covers
 * it. It then starts a search and polls until the model reports it is finished, idling the main
 * looper each round so work posted there runs. Finally it compares the names of getResults(). One
 * test restricts results with a MimeTypeFilter, while the other passes no filter and a query with
 * a doubled space.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A search by name over every searchable storage, kept to the types the caller asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class SearchResultsModelTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Only names are searched, so an empty file is enough; missing parent folders are created
     * first.
     */
    private static void touch(File f) throws IOException {
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
    }

    @Test
    public void findsMatchingDocumentsOfTheAskedTypes() throws Exception {
        File root = temp.newFolder("storage");
        touch(new File(root, "q3/Budget.xlsx"));
        touch(new File(root, "q3/old/budget.docx"));
        touch(new File(root, "budget.png"));
        touch(new File(root, "notes.xlsx"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        app.getEngine().updateSources();

        // Only spreadsheet and document types are allowed: budget.png matches the name but is left
        // out by type, and notes.xlsx has the right type but the wrong name.
        MimeTypeFilter documents = new MimeTypeFilter(new String[] {
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" });
        SearchResultsModel model = new SearchResultsModel(app.getEngine(), documents, app);
        model.search("budget");
        // Polls for at most 2000 rounds of 20 ms, about 40 seconds, and idles the main looper each
        // round so results posted there are delivered; the assertion below fails if the limit is
        // hit.
        for (int i = 0; i < 2000 && !model.isFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(model.isFinished());
        Set<String> names = new HashSet<String>();
        for (MxFile f : model.getResults())
            names.add(f.getName());
        // Budget.xlsx is matched by "budget", so case is ignored, and q3/old/budget.docx is found
        // two folders down, so the search descends into subfolders.
        assertEquals(new HashSet<String>(Arrays.asList("Budget.xlsx", "budget.docx")), names);
    }

    /** Two spaces between the words: each word is looked for, and no other file is found. */
    @Test
    public void twoSpacesBetweenWordsDoNotMatchEveryFile() throws Exception {
        File root = temp.newFolder("storage");
        touch(new File(root, "budget.xlsx"));
        touch(new File(root, "q3/notes.xlsx"));
        touch(new File(root, "other.xlsx"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        app.getEngine().updateSources();

        SearchResultsModel model = new SearchResultsModel(app.getEngine(), null, app);
        // The two spaces leave an empty word between "budget" and "notes".
        model.search("budget  notes");
        for (int i = 0; i < 2000 && !model.isFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(model.isFinished());
        Set<String> names = new HashSet<String>();
        for (MxFile f : model.getResults())
            names.add(f.getName());
        // Each file matches one of the two words, so the words are looked for separately, and
        // other.xlsx staying out shows that the empty word matches nothing.
        assertEquals(new HashSet<String>(Arrays.asList("budget.xlsx", "notes.xlsx")), names);
    }

    /**
     * Lets the background tasks the application queued (account and recent-file loads and saves)
     * finish before the next test, so none is cut off half way on the serial executor.
     */
    @After
    public void drainBackgroundTasks() throws Exception {
        // An empty task on the default serial executor; get() blocks until everything queued
        // before it has run.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
