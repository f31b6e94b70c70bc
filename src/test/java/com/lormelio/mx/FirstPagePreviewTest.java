/*
 * Builds the first-page preview screen with a file in its extra and waits until it either finishes
 * or hides its progress view. For a PNG it expects the file's name as the title and a bitmap in
 * the image view. For a file without a picture, or a start without a file, it expects the screen
 * to close, and for the file a toast with the no-preview text. Each preview call first mounts the
 * temporary root as storage and refreshes the engine's sources.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first-page preview of a file, started with the file in its extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class FirstPagePreviewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls at most 1000 rounds of 20 ms, about 20 s, stopping early once the screen is finishing
     * or its progress view is no longer visible. The controller is returned even on timeout, so
     * the test's assertions report the failure.
     */
    private ActivityController<FirstPagePreviewActivity> preview(File file) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstPagePreviewActivity.class);
        // With a null file the extra is left out, which covers a start without any file.
        if (file != null)
            intent.putExtra("com.lormelio.mx.file", new MxFile(file));
        ActivityController<FirstPagePreviewActivity> controller = Robolectric.buildActivity(FirstPagePreviewActivity.class, intent).setup();
        for (int i = 0; i < 1000 && !controller.get().isFinishing()
                && controller.get().findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void showsThePictureOfTheFile() throws Exception {
        // A blank 64 by 48 ARGB image saved as PNG, so there is a real picture to decode.
        File picture = temp.newFile("cover.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FirstPagePreviewActivity activity = preview(picture).get();

        // The title is the file's name.
        assertEquals("cover.png", activity.getTitle().toString());
        ImageView image = (ImageView) activity.findViewById(R.id.preview);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    /** A file with no picture to show says so and closes; so does a start without a file. */
    @Test
    public void closesWhenThereIsNothingToShow() throws Exception {
        // newFile makes an empty plan.docx, which holds no picture to show.
        File document = temp.newFile("plan.docx");

        FirstPagePreviewActivity activity = preview(document).get();

        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_preview_available),
                ShadowToast.getTextOfLatestToast());
        // A second preview in the same test, this time with no file extra at all.
        assertTrue(preview(null).get().isFinishing());
    }

    /** Lets the application's queued background tasks finish before the next test. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // On the serial executor this empty task runs after all earlier ones, so get() waits for
        // them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
