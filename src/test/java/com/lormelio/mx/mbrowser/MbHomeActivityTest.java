/*
 * Checks that the document browser's home screen lists external-storage folders that hold
 * documents, each folder followed by its documents. It fakes mounted storage on a temporary folder
 * with one document folder and one folder of other files.
 */
package com.lormelio.mx.mbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormelio.mx.MxApplication;
import com.qo.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The document browser's home (declared; nothing opens it): storage's folders with their documents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class MbHomeActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void listsTheFoldersThatHoldDocuments() throws Exception {
        // Storage must read as mounted and point at the temporary folder before the activity is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        File docs = temp.newFolder("Docs");
        new File(docs, "b.pdf").createNewFile();
        new File(docs, "A.docx").createNewFile();
        // notes.bin and the mp3 in Music must not be shown; only the two documents in Docs are.
        new File(docs, "notes.bin").createNewFile();
        new File(temp.newFolder("Music"), "song.mp3").createNewFile();

        MbHomeActivity activity = Robolectric.buildActivity(MbHomeActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup folders = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        // The list fills in after background work, so this polls up to 500 times at 10 ms until
        // three rows exist.
        for (int i = 0; i < 500 && folders.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = (TextView) folders.getChildAt(i).findViewById(R.id.file_name);
            // Document rows carry a file_name view; the folder header row is itself the TextView.
            shown.add(name != null ? name.getText().toString() : ((TextView) folders.getChildAt(i)).getText().toString());
        }
        // The header shows the folder's full path, followed by its documents with A.docx before
        // b.pdf.
        assertEquals(List.of(docs.getPath(), "A.docx", "b.pdf"), shown);
    }
}
