/*
 * Builds a FileSystemListAdapter directly, outside its activity, from the engine's storages plus a
 * FakeFileSystemInfo, all sorted by getIndexToSort. It reads each row's name label and checks that
 * the labels are create-new, recent documents and SD card, in that order. It also checks that
 * every row hides its account name. The temporary folder mounted as external storage gives the
 * engine one device storage to report after updateSources.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.qo.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The storage list of the home screen as its adapter shows it: the create-new row of an
 * editor, the recent documents, then the device storage, each row with its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class StorageListTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsEachStorageInItsRow() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(temp.newFolder("storage").toPath());
        MxApplication app = (MxApplication) RuntimeEnvironment.getApplication();
        app.getEngine().updateSources();

        // Copied into a modifiable list, since a list from Arrays.asList cannot take the add
        // below.
        List<FileSystemInfo> infos = new ArrayList<FileSystemInfo>(
                Arrays.asList(app.getEngine().getFileSystems(EnumSet.noneOf(FileSystem.Capability.class))));
        // An extra entry besides those the engine reports; it is sorted in with them below.
        infos.add(new FileSystemInfo.FakeFileSystemInfo());
        // Sorts in ascending getIndexToSort order, and the labels asserted at the end follow the
        // adapter's rows built from this order.
        Collections.sort(infos, new Comparator<FileSystemInfo>() {
            @Override
            public int compare(FileSystemInfo a, FileSystemInfo b) {
                return Integer.compare(a.getIndexToSort(), b.getIndexToSort());
            }
        });
        FileSystemListAdapter adapter = new FileSystemListAdapter(app.getEngine(),
                infos.toArray(new FileSystemInfo[infos.size()]), 0);

        // Serves only as the parent the rows are inflated against.
        FrameLayout parent = new FrameLayout(app);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            rows.add(((TextView) row.findViewById(R.id.file_system_name)).getText().toString());
            // No row here carries an account, so every account-name label must be hidden.
            assertEquals(View.GONE, row.findViewById(R.id.file_system_account_name).getVisibility());
        }
        // Exactly three rows, compared as a list, so both the count and the order are checked.
        assertEquals(Arrays.asList("Create new document", "Recent documents", "SD card"), rows);
    }

    /**
     * Lets the background tasks the application queued (account and recent-file loads and saves)
     * finish before the next test, so none is cut off half way on the serial executor.
     */
    @After
    public void drainBackgroundTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
