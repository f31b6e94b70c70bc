package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowStatFs;

/**
 * The tablet file manager (FileManagerActivity) on a large screen, reached from the launcher the
 * way the program goes there, over the device storage in a folder each test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletFileManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;
    private MxApplication app;

    @Before
    public void setUp() throws IOException {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        app = (MxApplication) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        app.getEngine().updateSources();
        write(new File(root, "docs/report.docx"), "r");
        write(new File(root, "docs/plans/plan.txt"), "p");
        write(new File(root, "notes.txt"), "n");
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds, for the engine's background requests. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The intent that the launcher's path (dispatcher, welcome) sends to the main screen. */
    private Intent fromLauncher() {
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class,
                new Intent(app, LormelioDispatcher.class)).setup().get();
        Intent welcomeIntent = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        welcome.findViewById(R.id.start_lormelio_view).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** The panels' lists, left to right. */
    private static List<DnDListView> panels(FileManagerActivity activity) {
        LinearLayout inner = FileHorizontalScrollView.getInnerLayout(FileManagerActivity.getPathScrollView(activity));
        List<DnDListView> lists = new ArrayList<DnDListView>();
        for (int i = 0; i < inner.getChildCount(); i++) {
            lists.add((DnDListView) inner.getChildAt(i).findViewById(R.id.files_list));
        }
        return lists;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((MxFile) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static int position(ListView list, String name) {
        return names(list).indexOf(name);
    }

    /** Opens the storage in the folder the test made, from the list of storages. */
    private FileManagerActivity openDeviceStorage(FileManagerActivity activity) throws InterruptedException {
        final DnDListView storages = activity.getListView();
        int device = -1;
        for (int i = 0; i < storages.getCount(); i++) {
            if (Uri.fromFile(root).equals(((FileSystemInfo) storages.getItemAtPosition(i)).m_rootUri)) {
                device = i;
            }
        }
        assertTrue(device >= 0);
        shadowOf(storages).performItemClick(device);
        final FileManagerActivity a = activity;
        waitFor(() -> panels(a).size() == 1 && panels(a).get(0).getCount() == 2);
        return activity;
    }

    /** Job 1: on a large screen the launcher leads to the tablet screen, which lists the storages and a folder's files. */
    @Test
    public void opensWithTheStoragesAndAFoldersFiles() throws Exception {
        Intent main = fromLauncher();
        assertEquals(FileManagerActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(main.getStringArrayExtra("filter"));

        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, main).setup().get();
        assertTrue(activity.getListView().getCount() >= 2);
        openDeviceStorage(activity);
        List<String> files = names(panels(activity).get(0));
        assertTrue(files.toString(), files.contains("docs") && files.contains("notes.txt"));
    }
}
