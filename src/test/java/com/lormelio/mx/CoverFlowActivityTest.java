/*
 * Robolectric tests of the cover-flow screen on a temporary folder set up as mounted external
 * storage. Each test opens the screen on a file URI with show(), which runs the main looper until
 * the wanted number of covers appears, an error dialog shows or the screen finishes. The first
 * test checks the order read from the stored sort preference, each cover's tag and reflected
 * bitmap, and that a picture's thumbnail is loaded and then reused. The second checks the error
 * path for a missing folder. After each test the background task queue is drained.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileOutputStream;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.PreferenceUtils;

/** A folder shown as a cover flow, in the order the sort screen stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class CoverFlowActivityTest {

    /**
     * A fresh folder per test, deleted afterwards, so each test starts with empty storage.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;

    @Before
    public void storage() throws Exception {
        // Storage is marked mounted and moved to the temporary folder first, and the engine's
        // sources are updated after, so they are built from this root.
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
    }

    /**
     * Waits at most 2000 rounds of 20 ms, about 40 seconds, then returns whatever state it
     * reached; the caller's assertions decide whether that is a failure.
     */
    private static CoverFlowActivity show(Uri folder, int covers) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverFlowActivity.class).setData(folder);
        CoverFlowActivity activity = Robolectric.buildActivity(CoverFlowActivity.class, intent).setup().get();
        for (int i = 0; i < 2000 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null
                && coverFlow(activity).getAdapter().getCount() < covers; i++) {
            Thread.sleep(20);
            // Runs the messages queued on the main looper, which Robolectric does not run while
            // the test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static CoverFlowView coverFlow(CoverFlowActivity activity) {
        // The cover-flow view is taken as the first child of the content frame, so the screen must
        // set it as its whole content.
        return (CoverFlowView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsEachFileAsACoverWithItsReflection() throws Exception {
        File pictures = new File(root, "pictures");
        pictures.mkdirs();
        new File(pictures, "old").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "small.png"));
        // A real 40 by 30 PNG, whose width later tells its thumbnail apart from a file icon.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        out = new FileOutputStream(new File(pictures, "big.docx"));
        // 200000 zero bytes, far larger than the PNG, so size order puts it first among the files.
        out.write(new byte[200000]);
        out.close();
        // commit() writes at once, so the screen reads size order when it starts.
        PreferenceUtils.getMXPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(SortFilesActivity.PREF_SORT_BY, FileListModel.SortBy.SIZE.name()).commit();

        // Three covers expected: the folder old and the two files.
        CoverFlowActivity activity = show(Uri.fromFile(pictures), 3);

        CoverFlowView coverFlow = coverFlow(activity);
        assertEquals(3, coverFlow.getAdapter().getCount());
        // folders first, then by size, largest first
        assertEquals("old", ((MxFile) coverFlow.getAdapter().getItem(0)).getName());
        assertEquals("big.docx", ((MxFile) coverFlow.getAdapter().getItem(1)).getName());
        assertEquals("small.png", ((MxFile) coverFlow.getAdapter().getItem(2)).getName());
        for (int i = 0; i < 3; i++) {
            ImageView cover = (ImageView) coverFlow.getAdapter().getView(i, null, coverFlow);
            assertEquals(coverFlow.getAdapter().getItem(i), cover.getTag());
            Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
            // the cover stands on its mirror image: half again as high as the icon, plus a gap
            assertTrue(i + ": " + bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getHeight() > bitmap.getWidth());
        }
        // the picture's own thumbnail replaces its icon once loaded, and is kept for the next time
        ImageView picture = (ImageView) coverFlow.getAdapter().getView(2, null, coverFlow);
        Bitmap thumbnail = null;
        // The thumbnail loads in the background; this polls up to about 40 seconds for the shown
        // bitmap to become 40 wide.
        for (int i = 0; i < 2000 && thumbnail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            if (shown.getWidth() == 40)
                thumbnail = shown;
        }
        assertNotNull(thumbnail);
        // 30 pixels of picture, a 4 pixel gap and a 15 pixel reflection, half of 30, make 49.
        assertEquals(30 + 4 + 15, thumbnail.getHeight());
        // a new view of it shows the kept thumbnail at once
        Bitmap again = ((BitmapDrawable) ((ImageView) coverFlow.getAdapter().getView(2, null, coverFlow)).getDrawable()).getBitmap();
        // Both sizes match with no wait, so this view got the kept thumbnail.
        assertEquals(40, again.getWidth());
        assertEquals(30 + 4 + 15, again.getHeight());
    }

    /** A folder that cannot be listed shows the error, and the screen closes when it is dismissed. */
    @Test
    public void closesAfterTheErrorOfAFolderThatIsGone() throws Exception {
        // The folder gone is never made; asking for one cover keeps show() waiting until the error
        // dialog ends the loop.
        CoverFlowActivity activity = show(Uri.fromFile(new File(root, "gone")), 1);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertEquals(0, coverFlow(activity).getAdapter().getCount());
        error.dismiss();
        // Idling lets anything the dismissal posted run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Lets the application's queued background tasks finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // execute() uses the default serial executor, so get() returns only after every task
        // queued before this empty one has run.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
