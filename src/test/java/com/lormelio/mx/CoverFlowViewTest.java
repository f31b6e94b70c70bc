/*
 * Robolectric test that opens the file list on a temporary storage root holding one folder and one
 * document, switches to the cover flow, checks which file the centred cover stands for, and
 * switches back. The menu command is called directly through onItemSelected, and the view
 * switcher's current child shows which mode is active.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.MxFile;
import com.qo.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The file list switched to its cover-flow view and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class CoverFlowViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void switchesBetweenListAndCoverFlow() throws Exception {
        // Both entries are written before storage points here and the sources are updated, so the
        // root already holds them when the list first reads it.
        File root = temp.newFolder("storage");
        new File(root, "letters").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(root, "plan.docx"));
        out.write("plan".getBytes("UTF-8"));
        out.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();

        Intent folder = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class).setData(Uri.fromFile(root));
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, folder).setup().get();
        // Polls up to 5000 rounds of 10 ms for both entries, letters and plan.docx, to reach the
        // list's adapter.
        for (int i = 0; i < 5000 && activity.listView.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        activity.onItemSelected(R.id.menu_item_change_view_mode);
        // Idles so anything the switch queued runs before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        CoverFlowView covers = (CoverFlowView) activity.findViewById(R.id.carousel);
        assertTrue(activity.viewSwitcher.getCurrentView() == covers);
        assertEquals(2, covers.getAdapter().getCount());
        // Folders come first, so index 0 is letters and index 1 is plan.docx.
        covers.setSelection(1);
        // Measured and laid out at 480 by 320 so the selected cover exists as a child; without a
        // layout getSelectedView() has no view to return.
        covers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        covers.layout(0, 0, 480, 320);
        // the centred cover is the file the commands act on
        assertEquals("plan.docx", ((MxFile) covers.getSelectedView().getTag()).getName());
        // The same command a second time toggles back to the list, with no idle needed.
        activity.onItemSelected(R.id.menu_item_change_view_mode);
        assertTrue(activity.viewSwitcher.getCurrentView() == activity.listView);
    }

    /** Lets the application's queued background tasks finish before the next test. */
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
