/*
 * Exercises the tablet file manager on an xlarge-land screen, over a temporary device storage laid
 * out in setUp: a docs folder holding report.docx, agenda.pdf and a plans subfolder with plan.txt,
 * plus notes.txt at the top. Each test reaches FileManagerActivity through the launcher path and
 * opens the storage into a first pane. It then taps, drags and drops as a finger would, starting
 * every screen asked for by hand from the recorded intent. Several helpers are package-private and
 * static, and TabletAccountsTest calls them too. waitFor drives the main looper while the engine's
 * background listings and file operations run.
 */
package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;
import com.lormelio.mx.DeleteActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.RenameActivity;
import com.lormelio.mx.SendAttachmentActivity;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        // The storage must be mounted and pointed at the folder before updateSources, so the
        // engine's storage list includes it.
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Gives the root and the app's cache folder StatFs figures of 1<<20 blocks, with 1<<19
        // (524288) free and available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        app = (MxApplication) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        app.getEngine().updateSources();
        // The contents fix the sizes the size sort depends on: report.docx holds 10 bytes, while
        // agenda.pdf and the other files hold 1 byte each.
        write(new File(root, "docs/report.docx"), "the report");
        write(new File(root, "docs/agenda.pdf"), "a");
        write(new File(root, "docs/plans/plan.txt"), "p");
        write(new File(root, "notes.txt"), "n");
    }

    @After
    public void drainBackgroundTasks() throws Exception {
        // A no-op task on the AsyncTask executor, which runs tasks one by one in order. get()
        // returns only after everything queued before it has finished, so none of this test's work
        // spills into the next.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }

    /**
     * Writes the text as UTF-8, creating parent folders first, and returns the file.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds, for the engine's background requests. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 800 rounds of 25 ms, about 20 seconds. Each round is followed by a looper
        // drain so results posted from background threads are handled, and the final assert fails
        // the test on time-out.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The intent that the launcher's path (dispatcher, welcome) sends to the main screen. */
    static Intent fromLauncher() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The dispatcher starts the welcome screen for a result. Clicking the welcome screen's
        // start view starts the main screen, whose intent is returned.
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class,
                new Intent(app, LormelioDispatcher.class)).setup().get();
        Intent welcomeIntent = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        welcome.findViewById(R.id.start_lormelio_view).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        // Clears the application's record of started activities, so a test's later
        // getNextStartedActivity calls do not pick up the launcher path's intents.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** The panels' lists, left to right. */
    static List<DnDListView> panels(FileManagerActivity activity) {
        // Each pane is a child of the strip's inner layout with its own files_list, and the order
        // of the children runs left to right.
        LinearLayout inner = FileHorizontalScrollView.getInnerLayout(FileManagerActivity.getPathScrollView(activity));
        List<DnDListView> lists = new ArrayList<DnDListView>();
        for (int i = 0; i < inner.getChildCount(); i++) {
            lists.add((DnDListView) inner.getChildAt(i).findViewById(R.id.files_list));
        }
        return lists;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is taken to be an MxFile, so a list holding anything else throws
            // ClassCastException here.
            names.add(((MxFile) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    static int position(ListView list, String name) {
        // Returns -1 when no item has that name.
        return names(list).indexOf(name);
    }

    /** Opens the storage in the folder the test made, from the list of storages. */
    private FileManagerActivity openDeviceStorage(FileManagerActivity activity) throws InterruptedException {
        // Takes the last storage row whose root URI is the test folder and taps it. It then waits
        // for one pane listing the two top entries, docs and notes.txt.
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

    /** On a large screen the launcher leads to the tablet screen, which lists the storages and a folder's files. */
    @Test
    public void opensWithTheStoragesAndAFoldersFiles() throws Exception {
        Intent main = fromLauncher();
        assertEquals(FileManagerActivity.class.getName(), main.getComponent().getClassName());
        // The launcher path adds a "filter" string array extra.
        assertNotNull(main.getStringArrayExtra("filter"));

        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, main).setup().get();
        // There are at least two storages, and one of them is the test folder.
        assertTrue(activity.getListView().getCount() >= 2);
        openDeviceStorage(activity);
        List<String> files = names(panels(activity).get(0));
        assertTrue(files.toString(), files.contains("docs") && files.contains("notes.txt"));
    }

    /**
     * Launcher path, build, then open the storage: this is the starting state for most tests.
     */
    private FileManagerActivity start() throws Exception {
        return openDeviceStorage(Robolectric.buildActivity(FileManagerActivity.class, fromLauncher()).setup().get());
    }

    /**
     * A folder opens in a new pane and a subfolder in the next; a folder of an earlier pane
     * goes back there, closing the panes after it; the order chosen on the sort screen sorts every
     * pane; a search shows its results in a pane of its own.
     */
    @Test
    public void browsesSortsAndSearchesInThePanes() throws Exception {
        final FileManagerActivity activity = start();
        DnDListView first = panels(activity).get(0);
        // Tapping docs opens a second pane. Its three entries are expected with the folder first,
        // then the files by name.
        shadowOf(first).performItemClick(position(first, "docs"));
        waitFor(() -> panels(activity).size() == 2 && panels(activity).get(1).getCount() == 3);
        assertEquals(java.util.Arrays.asList("plans", "agenda.pdf", "report.docx"), names(panels(activity).get(1)));
        DnDListView second = panels(activity).get(1);
        shadowOf(second).performItemClick(position(second, "plans"));
        waitFor(() -> panels(activity).size() == 3 && panels(activity).get(2).getCount() == 1);
        assertEquals("plan.txt", names(panels(activity).get(2)).get(0));

        // Tapping docs again in the first pane goes back to two panes and drops the pane for
        // plans.
        shadowOf(first).performItemClick(position(first, "docs"));
        waitFor(() -> panels(activity).size() == 2 && panels(activity).get(1).getCount() == 3);

        // the sort command opens the sort screen; the order chosen there (by size) sorts the
        // panes: the larger file comes first
        shadowOf(activity).clickMenuItem(R.id.menu_item_file_sort);
        Intent sortIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TableSortFilesActivity sort = Robolectric.buildActivity(TableSortFilesActivity.class, sortIntent).setup().get();
        // Position 2 on the sort screen is SIZE, and the sort screen's result is handed back by
        // hand.
        shadowOf(sort.getListView()).performItemClick(2);
        shadowOf(activity).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // The new order is applied through the looper, so it is drained before the names are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Traced through: plans stays first, then report.docx at 10 bytes comes before agenda.pdf
        // at 1 byte.
        assertEquals(java.util.Arrays.asList("plans", "report.docx", "agenda.pdf"), names(panels(activity).get(1)));

        // the search key opens the search screen, whose text comes back as result 1
        assertTrue(activity.onSearchRequested());
        Intent searchHome = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TabletSearchHomeActivity.class.getName(), searchHome.getComponent().getClassName());
        // Result code 1, with the search text under "tablet_search_text", as the search screen
        // would return it.
        shadowOf(activity).receiveResult(searchHome, 1, new Intent().putExtra("tablet_search_text", "plan"));
        // The search replaces all panes with a single pane that uses TableSearchListAdapter.
        // Waiting on the searcher's isFinished keeps the results from being read while the search
        // is still running.
        waitFor(() -> panels(activity).size() == 1 && panels(activity).get(0).getAdapter() instanceof TableSearchListAdapter
                && FileManagerActivity.getPathScrollView(activity).getSearcher().isFinished());
        assertTrue(activity.isSearchFolder());
        MxFile[] found = FileManagerActivity.getPathScrollView(activity).getSearcher().getResults();
        assertEquals(1, found.length);
        // The folder plans, whose name also contains "plan", is not among the results.
        assertEquals("plan.txt", found[0].getName());
    }

    /** The centre of a view, in the coordinates the drag compares (global visible rectangles). */
    static int[] centre(View view) {
        // getGlobalVisibleRect returns false for a view with nothing on screen, and the assert
        // stops a drop at such a point.
        Rect rect = new Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        return new int[] { rect.centerX(), rect.centerY() };
    }

    static View row(ListView list, String name) {
        // getChildAt indexes only visible children, hence the offset by the first visible
        // position. The result is null if the row is scrolled out of view, and the call fails if
        // the name is absent.
        return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
    }

    /**
     * Drags a file of a pane as the finger does: a long press on its row lifts it, the finger
     * moves over the strip of panes and lets go at the point given.
     */
    static void drag(FileManagerActivity activity, DnDListView from, String name, int[] to) {
        View row = row(from, name);
        int position = position(from, name);
        // The assert requires the long-press listener to return true.
        assertTrue(from.getOnItemLongClickListener().onItemLongClick(from, row, position, position));
        FileHorizontalScrollView strip = FileManagerActivity.getPathScrollView(activity);
        int[] start = centre(row);
        long t = SystemClock.uptimeMillis();
        // The touch events go to the strip, not to the list. The first move lands at the row's own
        // centre, the second moves to the target 50 ms later, and the lift happens there at 100
        // ms.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, start[0], start[1], 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    private static AlertDialog latestAlert() {
        // Fails unless the newest dialog is an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the screen that the tablet screen asked for last, as Android would, and waits until it is done. */
    private <T extends android.app.Activity> T runNext(FileManagerActivity activity, Class<T> type) throws Exception {
        // Reading the next intent started for result also removes it from Robolectric's queue, so
        // each call takes the following request.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Runs start and then taps docs, leaving the top folder in the first pane and docs, with its
     * three entries, in the second.
     */
    private FileManagerActivity startWithDocsOpen() throws Exception {
        final FileManagerActivity activity = start();
        DnDListView first = panels(activity).get(0);
        shadowOf(first).performItemClick(position(first, "docs"));
        waitFor(() -> panels(activity).size() == 2 && panels(activity).get(1).getCount() == 3);
        return activity;
    }

    /**
     * A file dragged from one pane onto a folder of the other is copied there (the first
     * choice of the copy/move question); one dragged onto a file of the other pane moves into
     * that pane's folder.
     */
    @Test
    public void dragsFilesBetweenPanesToCopyOrMoveThem() throws Exception {
        final FileManagerActivity activity = startWithDocsOpen();
        DnDListView first = panels(activity).get(0);
        DnDListView second = panels(activity).get(1);

        // Dropping notes.txt on the plans row asks whether to copy or move, in a three-item list,
        // and item 0 copies.
        drag(activity, first, "notes.txt", centre(row(second, "plans")));
        AlertDialog question = latestAlert();
        assertEquals(3, question.getListView().getCount());
        shadowOf(question).clickOnItem(0);
        // Waiting for PasteActivity to finish lets its background copy complete before the files
        // are checked.
        final PasteActivity copy = runNext(activity, PasteActivity.class);
        waitFor(() -> copy.isFinishing());
        assertTrue(new File(root, "docs/plans/notes.txt").isFile());
        assertTrue(new File(root, "notes.txt").isFile());

        // Dropping agenda.pdf on notes.txt, which is a file, targets the first pane's folder, the
        // storage root. Item 1 moves the file out of docs.
        drag(activity, second, "agenda.pdf", centre(row(first, "notes.txt")));
        shadowOf(latestAlert()).clickOnItem(1);
        final PasteActivity move = runNext(activity, PasteActivity.class);
        waitFor(() -> move.isFinishing());
        assertTrue(new File(root, "agenda.pdf").isFile());
        assertTrue(!new File(root, "docs/agenda.pdf").exists());
    }

    /**
     * A file dragged onto the actions bar's rename button is renamed, one dragged onto its
     * delete button is deleted.
     */
    @Test
    public void dragsFilesOntoRenameAndDelete() throws Exception {
        final FileManagerActivity activity = startWithDocsOpen();
        DnDListView second = panels(activity).get(1);

        drag(activity, second, "report.docx", centre(activity.findViewById(R.id.rename_button)));
        // The rename button starts RenameActivity, and typing the new name then pressing OK
        // renames the file in place within docs.
        RenameActivity rename = runNext(activity, RenameActivity.class);
        ((EditText) rename.findViewById(R.id.file_name)).setText("summary.docx");
        ((Button) rename.findViewById(R.id.file_name_editor_ok_button)).performClick();
        waitFor(() -> rename.isFinishing());
        assertTrue(new File(root, "docs/summary.docx").isFile());

        drag(activity, second, "agenda.pdf", centre(activity.findViewById(R.id.delete_button)));
        // DeleteActivity asks for confirmation in an AlertDialog, and the positive button confirms
        // it.
        DeleteActivity delete = runNext(activity, DeleteActivity.class);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> delete.isFinishing());
        assertTrue(!new File(root, "docs/agenda.pdf").exists());
        // summary.docx survives, so only the dragged file was deleted.
        assertTrue(new File(root, "docs/summary.docx").isFile());
    }

    /**
     * A file tapped in a pane opens through the dispatcher; the files ticked in a pane,
     * dragged onto the send button, go to the attachment sender.
     */
    @Test
    public void opensAndSendsFiles() throws Exception {
        final FileManagerActivity activity = startWithDocsOpen();
        DnDListView second = panels(activity).get(1);

        // Tapping a file starts OpenActivity. That activity finishes after starting an ACTION_VIEW
        // intent at LormelioDispatcher, carrying the content URI that MxContentProvider makes for
        // the file.
        shadowOf(second).performItemClick(position(second, "report.docx"));
        final OpenActivity open = runNext(activity, OpenActivity.class);
        waitFor(() -> open.isFinishing());
        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LormelioDispatcher.class.getName(), view.getComponent().getClassName());
        assertEquals(com.lormelio.mx.MxContentProvider.getContentUriFromMxUri(new com.lormelio.mx.engine.MxFile(new File(root, "docs/report.docx"))), view.getData());

        // two files ticked in the pane go together
        ((android.widget.CheckBox) row(second, "agenda.pdf").findViewById(R.id.file_marked)).performClick();
        ((android.widget.CheckBox) row(second, "report.docx").findViewById(R.id.file_marked)).performClick();
        // Dragging one ticked row onto send takes every ticked file, two here, in the "files"
        // extra.
        drag(activity, second, "agenda.pdf", centre(activity.findViewById(R.id.send_button)));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SendAttachmentActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<?> sent = (ArrayList<?>) next.getSerializableExtra("files");
        assertEquals(2, sent.size());
        assertTrue(sent.contains(new MxFile(new File(root, "docs/agenda.pdf"))));
        assertTrue(sent.contains(new MxFile(new File(root, "docs/report.docx"))));
    }

    /**
     * The paste rules the drops rest on: a folder without restrictions (local) takes any file; a
     * server folder takes it unless it forbids writing or is write-locked; the recent documents
     * take nothing; a clash with a file that may not be deleted blocks the paste.
     */
    @Test
    public void pasteRulesFollowTheDestinationsRestrictions() throws Exception {
        com.lormelio.mx.engine.MxEngine engine = app.getEngine();
        MxFile[] notes = { new MxFile(new File(root, "notes.txt")) };
        Uri docs = Uri.fromFile(new File(root, "docs"));
        // The arguments are the files, the destination URI, its restrictions, two flags and the
        // engine. Null restrictions and empty restrictions both allow the paste.
        assertTrue(FileManagerActivity.canPasteAll(notes, docs, null, false, false, engine));
        assertTrue(FileManagerActivity.canPasteAll(notes, docs, new String[0], false, false, engine));
        // Either "write_locked" or "no_write" on its own blocks the paste.
        assertTrue(!FileManagerActivity.canPasteAll(notes, docs, new String[] { "write_locked" }, false, false, engine));
        assertTrue(!FileManagerActivity.canPasteAll(notes, docs, new String[] { "no_write" }, false, false, engine));
        // Setting the first flag to true refuses even an unrestricted local folder.
        assertTrue(!FileManagerActivity.canPasteAll(notes, docs, new String[0], true, false, engine));
        // An empty array of files also gives false.
        assertTrue(!FileManagerActivity.canPasteAll(new MxFile[0], docs, null, false, false, engine));

        MxFile kept = new MxFile.Builder(new MxFile(new File(root, "notes.txt")))
                .setRestrictions(new String[] { "no_delete" }).build();
        // An entry at the destination with the same name and "no_delete" counts as a conflict. An
        // entry with a different name does not.
        assertTrue(!FileManagerActivity.noneConflicting(notes, new MxFile[] { kept }));
        assertTrue(FileManagerActivity.noneConflicting(notes, new MxFile[] { new MxFile(new File(root, "docs")) }));
    }

    /**
     * A drag that ended on a pane leaves nothing behind for the actions bar: the next file dragged
     * onto delete is the only one deleted.
     */
    @Test
    public void aDragOntoDeleteTakesOnlyTheFileDraggedThen() throws Exception {
        final FileManagerActivity activity = startWithDocsOpen();
        DnDListView first = panels(activity).get(0);
        DnDListView second = panels(activity).get(1);
        // This drop on a pane row is cancelled at the copy or move question.
        drag(activity, first, "notes.txt", centre(row(second, "plans")));
        latestAlert().cancel();

        drag(activity, second, "agenda.pdf", centre(activity.findViewById(R.id.delete_button)));
        Intent delete = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeleteActivity.class.getName(), delete.getComponent().getClassName());
        // Only agenda.pdf is in the delete request, and notes.txt from the cancelled drag is not
        // carried along.
        ArrayList<?> files = (ArrayList<?>) delete.getSerializableExtra("files");
        assertEquals(1, files.size());
        assertEquals("agenda.pdf", ((MxFile) files.get(0)).getName());
    }

    /** A folder that is gone when it is opened shows the error the screen has for it. */
    @Test
    public void aFolderGoneWhenOpenedShowsTheError() throws Exception {
        final FileManagerActivity activity = start();
        DnDListView first = panels(activity).get(0);
        File docs = new File(root, "docs");
        // The contents are removed first, deepest first, because File.delete does not remove a
        // folder that still holds entries. The assert then confirms that docs itself is gone.
        new File(docs, "plans/plan.txt").delete();
        new File(docs, "plans").delete();
        new File(docs, "report.docx").delete();
        new File(docs, "agenda.pdf").delete();
        assertTrue(docs.delete());

        // The first pane still lists docs from before, so the tap reaches a folder that no longer
        // exists.
        shadowOf(first).performItemClick(position(first, "docs"));
        // The listing fails in the background, and waiting until an AlertDialog is showing catches
        // the error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals("docs could not be found.", message);
    }
}
