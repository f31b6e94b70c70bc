/*
 * Walks the tablet's account flows end to end against MxServerStub, which serves a temporary
 * folder on a local port. Each test builds the screens with Robolectric and passes intents and
 * results between them by hand: an intent started for result is read from the shadow and used to
 * build the next activity, and that activity's result is fed back with receiveResult. waitFor
 * sleeps and drains the main looper so the server requests made in the background can finish.
 * Storage rows are found by scanning the storage list for the entry that carries an account.
 */
package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.qo.android.R;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.ServerData;
import com.lormelio.mx.stub.MxServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The tablet's account screens against the stand-in server, started here on a free local
 * port, on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletAccountsTest {
    private MxServerStub server;
    private MxApplication app;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new temporary folder, so the server starts with no folders left from an
        // earlier test.
        File serverFolder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(serverFolder);
        // Port 0 lets the system pick a free port, and getUrl gives the address to use.
        server.start(0);
        // The address is published under ServerData.SERVER_PROPERTY before any screen is built,
        // and stopServer clears it again.
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        ServerData.setOAuthConsumer(null);
        app = (MxApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test in the same JVM does not find the address of a server that
        // is already stopped.
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    /**
     * Polls at most 800 times with 25 ms sleeps, about 20 seconds in all. The main looper is
     * drained after each sleep so results posted back from background threads get delivered. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The tablet screen's "add account" opens the service list, which leads to the tablet
     * sign-in; the account added shows among the storages, and its folder on the server opens in
     * a pane.
     */
    @Test
    public void addAnAccountThroughTheTabletScreensAndBrowseIt() throws Exception {
        final FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                TabletFileManagerTest.fromLauncher()).setup().get();
        // Robolectric only records the intent started for result, so the test builds the service
        // list from it.
        manager.openRepositoryList();
        Intent repos = Shadows.shadowOf(manager).getNextStartedActivityForResult().intent;
        final TabletRepositoryServiceListActivity list =
                Robolectric.buildActivity(TabletRepositoryServiceListActivity.class, repos).setup().get();
        final ListView services = list.getListView();
        // The service list is filled from the server in the background. The test expects exactly
        // one service.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 1);

        Shadows.shadowOf(services).performItemClick(0);
        // Tapping the service asks for the credentials screen for a result, and its class is
        // checked before the screen is built.
        Intent credentialsIntent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TabletCredentialsActivity.class.getName(), credentialsIntent.getComponent().getClassName());
        final TabletCredentialsActivity credentials =
                Robolectric.buildActivity(TabletCredentialsActivity.class, credentialsIntent).setup().get();
        ((EditText) credentials.findViewById(R.id.credentials_user_name)).setText("ann");
        ((EditText) credentials.findViewById(R.id.credentials_password)).setText("secret");
        ((Button) credentials.findViewById(R.id.credentials_create_account)).performClick();
        // Account creation talks to the server off the main thread, so the screen finishes only on
        // a later turn of the looper.
        waitFor(() -> credentials.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(credentials).getResultCode());
        // The account manager now holds exactly one account, whose id is the user name typed
        // above.
        Account[] accounts = app.getAccountManager().getAccountList();
        assertEquals(1, accounts.length);
        assertEquals("ann", accounts[0].getAccountId());

        // the service list passes the result on to the tablet screen
        Shadows.shadowOf(list).receiveResult(credentialsIntent, Activity.RESULT_OK, Shadows.shadowOf(credentials).getResultIntent());
        // Handing the credentials result to the service list makes that list finish too. Its own
        // result is then passed up to the file manager.
        assertTrue(list.isFinishing());
        Shadows.shadowOf(manager).receiveResult(repos, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        final DnDListView storages = manager.getListView();
        // Scans every storage row and keeps the last one that carries an account. The value stays
        // -1 only if no row does.
        int account = -1;
        for (int i = 0; i < storages.getCount(); i++) {
            if (((FileSystemInfo) storages.getItemAtPosition(i)).m_account != null) {
                account = i;
            }
        }
        assertTrue(account >= 0);

        // The folder is made through the engine's source for the account root before the row is
        // opened, so the first listing of the root already contains it.
        app.getEngine().sourceFromUri(accounts[0].getRootUri()).createFolder(accounts[0].getRootUri(), "Reports", new Date(), true);
        Shadows.shadowOf(storages).performItemClick(account);
        final FileHorizontalScrollView strip = FileManagerActivity.getPathScrollView(manager);
        // The strip's list model is filled once the root listing comes back, and a single entry,
        // Reports, is expected.
        waitFor(() -> strip.getListModel() != null && strip.getListModel().getFiles().length == 1);
        assertEquals("Reports", strip.getListModel().getFiles()[0].getName());
    }

    /** The row of the account in the storage list. */
    private static int accountRow(DnDListView storages) {
        // Returns the first row whose storage carries an account, or -1 when none does. The tests
        // in this class add at most one account.
        for (int i = 0; i < storages.getCount(); i++) {
            if (((FileSystemInfo) storages.getItemAtPosition(i)).m_account != null) {
                return i;
            }
        }
        return -1;
    }

    /** A long press lifts the storage row, the finger moves and lifts at the point given. */
    private static void dragStorage(DnDListView storages, int position, int[] to) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible position. A row scrolled out of view gives null.
        android.view.View row = storages.getChildAt(position - storages.getFirstVisiblePosition());
        // Calls the long-press listener directly, as a long press would, and the assert requires
        // it to return true.
        assertTrue(storages.getOnItemLongClickListener().onItemLongClick(storages, row, position, position));
        long t = android.os.SystemClock.uptimeMillis();
        // Unlike the pane drag, these events go to the storage list itself: one move to the
        // target, then the lift at the same point 50 ms later.
        storages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        storages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /**
     * An account whose access the server no longer takes: opening it asks for the service's login
     * page, and the loading dialog does not stay up.
     */
    @Test
    public void aRefusedAccountDoesNotLeaveTheLoadingDialogUp() throws Exception {
        // Fetches the service list synchronously on the test thread and takes the first service.
        com.lormelio.mx.engine.remote.Service service =
                ((com.lormelio.mx.engine.remote.Service[]) new com.lormelio.mx.engine.remote.ServiceListRequest(app, false).call())[0];
        // Adds an account whose access value the server does not accept. The engine's sources are
        // then refreshed so that the storage list built next includes it.
        app.getAccountManager().addAccount(service, "ann", "Ann", "no-such-access", "root", false, null);
        app.getEngine().updateSources();
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                TabletFileManagerTest.fromLauncher()).setup().get();
        DnDListView storages = manager.getListView();
        Shadows.shadowOf(storages).performItemClick(accountRow(storages));
        // Opening the account shows a ProgressDialog at once. The test then waits until the
        // refused request has hidden it.
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    /**
     * An account dragged from the storage list onto the actions bar's rename button gets the name
     * typed in the dialog; dragged onto the delete button and confirmed, it is gone from the
     * storages.
     */
    @Test
    public void anAccountDraggedOntoRenameOrDeleteIsRenamedOrRemoved() throws Exception {
        // RemoteScreensTest.addAccount puts one account in place before the file manager is built,
        // so the storage list already has its row.
        com.lormelio.mx.remote.RemoteScreensTest.addAccount(app);
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                TabletFileManagerTest.fromLauncher()).setup().get();
        DnDListView storages = manager.getListView();

        // The drop point is the rename button's centre in global coordinates.
        dragStorage(storages, accountRow(storages), TabletFileManagerTest.centre(manager.findViewById(R.id.rename_button)));
        android.app.AlertDialog rename = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.account_name)).setText("Team");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so work posted by the rename is done before the checks. The row's own
        // account must carry the new name too, not only the account manager's copy.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Team", app.getAccountManager().getAccountList()[0].getName());
        assertEquals("Team", ((FileSystemInfo) storages.getItemAtPosition(accountRow(storages))).m_account.getName());

        dragStorage(storages, accountRow(storages), TabletFileManagerTest.centre(manager.findViewById(R.id.delete_button)));
        android.app.AlertDialog delete = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        delete.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getAccountManager().getAccountList().length);
        // The storage list no longer holds any row with an account.
        assertEquals(-1, accountRow(storages));
    }

    /**
     * A file dragged from a pane onto the account in the storage list opens
     * the account's folder browser; the folder chosen there gets a copy of it on the server.
     */
    @Test
    public void aFileDraggedOntoTheAccountIsCopiedToTheServer() throws Exception {
        // This class has no storage setup of its own. The test therefore makes and mounts a
        // temporary device storage and registers StatFs figures of 1<<20 blocks, with 1<<19
        // (524288) free and available, for the root and the cache folder.
        File root = Files.createTempDirectory("storage").toFile();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        // notes.txt is the only file on the device storage, so the pane opened below lists exactly
        // one entry.
        Files.write(new File(root, "notes.txt").toPath(), "the notes".getBytes("UTF-8"));
        Account account = com.lormelio.mx.remote.RemoteScreensTest.addAccount(app);
        com.lormelio.mx.engine.FileSystem server = app.getEngine().sourceFromUri(account.getRootUri());
        // Reports is created on the server ahead of time as the copy's destination, and its URI is
        // kept for listing afterwards.
        android.net.Uri reports = server.createFolder(account.getRootUri(), "Reports", new Date(), true);

        final FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(app, FileManagerActivity.class).putExtra("filter", new String[] { "*" })).setup().get();
        final DnDListView storages = manager.getListView();
        int device = -1;
        int remote = -1;
        // Finds two rows in one pass: the one whose root URI is the temporary storage, and one
        // that carries an account.
        for (int i = 0; i < storages.getCount(); i++) {
            FileSystemInfo info = (FileSystemInfo) storages.getItemAtPosition(i);
            if (android.net.Uri.fromFile(root).equals(info.m_rootUri)) {
                device = i;
            } else if (info.m_account != null) {
                remote = i;
            }
        }
        Shadows.shadowOf(storages).performItemClick(device);
        waitFor(() -> TabletFileManagerTest.panels(manager).size() == 1
                && TabletFileManagerTest.panels(manager).get(0).getCount() == 1);
        DnDListView pane = TabletFileManagerTest.panels(manager).get(0);
        // The drop point is the account's row in the storage list, offset by the first visible
        // position as in dragStorage.
        TabletFileManagerTest.drag(manager, pane, "notes.txt",
                TabletFileManagerTest.centre(storages.getChildAt(remote - storages.getFirstVisiblePosition())));

        // Dropping a file onto an account asks for the folder browser for a result, instead of
        // pasting straight away.
        Intent browse = Shadows.shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserListActivity.class.getName(), browse.getComponent().getClassName());
        final FileBrowserListActivity browser = Robolectric.buildActivity(FileBrowserListActivity.class, browse).setup().get();
        final ListView folders = (ListView) browser.findViewById(R.id.list_layout);
        // The server root lists one folder, Reports, and tapping it moves the browser into that
        // folder.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        Shadows.shadowOf(folders).performItemClick(0);
        // Inside the empty Reports folder the adapter holds a single null item. Waiting for it
        // keeps the copy button from being pressed before the browser has moved.
        waitFor(() -> folders.getAdapter().getCount() == 1 && folders.getAdapter().getItem(0) == null);
        browser.findViewById(R.id.copy_button).performClick();
        assertTrue(browser.isFinishing());
        // The browser's result goes back to the file manager, which then starts PasteActivity for
        // the copy.
        Shadows.shadowOf(manager).receiveResult(browse, Shadows.shadowOf(browser).getResultCode(), Shadows.shadowOf(browser).getResultIntent());

        Intent paste = Shadows.shadowOf(manager).getNextStartedActivityForResult().intent;
        final com.lormelio.mx.PasteActivity copy = Robolectric.buildActivity(com.lormelio.mx.PasteActivity.class, paste).setup().get();
        waitFor(() -> copy.isFinishing());
        // Drops the cached listing of Reports, so the check below asks the server again instead of
        // reading the listing from before the copy.
        server.clearListingCache(reports);
        com.lormelio.mx.engine.MxFile[] onServer = server.requestChildren(reports);
        assertEquals(1, onServer.length);
        assertEquals("notes.txt", onServer[0].getName());
        // The local file is still there, so the drop copied the file and did not move it.
        assertTrue(new File(root, "notes.txt").isFile());
    }
}
