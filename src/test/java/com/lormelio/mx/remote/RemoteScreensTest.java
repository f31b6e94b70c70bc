/*
 * Drives the remote account screens from start to finish under Robolectric, against a local server
 * over a fresh temporary folder. The engine finds that server through a system property. Each step
 * reads the intent that one activity started from its shadow and builds the next activity from
 * that intent, because Robolectric does not start it by itself. Requests finish off the test
 * thread, so waitFor polls a condition while idling the main looper. The addAccount helper signs a
 * user up and registers the account directly, so the browsing tests start past the sign-in
 * screens, and open and startNext walk through file lists.
 */
package com.lormelio.mx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.ServerData;
import com.lormelio.mx.stub.MxServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The remote account screens against the stand-in server, started here on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class RemoteScreensTest {
    /**
     * Recreated for each test and stopped in stopServer, so no server outlives its test.
     */
    private MxServerStub server;
    /**
     * Kept as a field because the share test reads the outbox that the server writes under this
     * folder.
     */
    private File serverFolder;
    private MxApplication app;

    @Before
    public void startServer() throws Exception {
        // A new temporary folder per test gives the server no accounts or mail left over from
        // earlier tests.
        serverFolder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(serverFolder);
        // Port 0 lets the system pick a free port, so getUrl is only meaningful after start, which
        // is why the property is set on the next line.
        server.start(0);
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        // Drops any OAuth consumer kept from an earlier test, so requests in this test get one
        // from this server.
        ServerData.setOAuthConsumer(null);
        app = (MxApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Stopping first and then clearing the property leaves the next test's setup to point the
        // engine at its own server.
        server.stop();
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds, for the engine's background requests. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 25 ms each, about 20 seconds, before giving up; the loop ends as
        // soon as the condition holds.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Running the main looper's queued work lets results posted back from background
            // requests reach their listeners; without it the condition could never become true.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so that a timeout fails the test with an assertion instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * From the storage list's "add account", pick the service from the list the server
     * sends, sign in; a wrong password shows the login failure; creating the account adds it, and
     * the storage list shows it.
     */
    @Test
    public void addAnAccountFromTheServiceList() throws Exception {
        // setup runs create, start and resume; the explicit class name on the intent makes it the
        // same launch intent the storage list is opened with.
        com.lormelio.mx.FileSystemListActivity storages = Robolectric.buildActivity(com.lormelio.mx.FileSystemListActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, "com.lormelio.mx.FileSystemListActivity")).setup().get();
        storages.findViewById(R.id.menu_item_add_account).performClick();
        // The menu click only records the intent for the result-returning launch, so the test
        // builds the service list from it.
        Intent listIntent = Shadows.shadowOf(storages).getNextStartedActivityForResult().intent;
        final ActivityController<RepositoryServiceListActivity> list =
                Robolectric.buildActivity(RepositoryServiceListActivity.class, listIntent).setup();
        final ListView services = list.get().getListView();
        // The adapter appears only once the server's list has arrived, and exactly one service is
        // expected from this server.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 1);
        assertEquals("MX Drive", ((TextView) services.getAdapter().getView(0, null, services)).getText().toString());

        // Choosing the only service opens the credentials screen for it.
        Shadows.shadowOf(services).performItemClick(0);
        // That screen is also launched for a result, which the test delivers by hand further down.
        Intent credentialsIntent = Shadows.shadowOf(list.get()).getNextStartedActivityForResult().intent;
        final CredentialsActivity credentials =
                Robolectric.buildActivity(CredentialsActivity.class, credentialsIntent).setup().get();
        ((EditText) credentials.findViewById(R.id.credentials_user_name)).setText("ann");
        ((EditText) credentials.findViewById(R.id.credentials_password)).setText("wrong");
        ((Button) credentials.findViewById(R.id.credentials_sign_in)).performClick();
        // the progress goes and the error the code has for a refused login shows
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.error_login_failure)
                .equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        ((EditText) credentials.findViewById(R.id.credentials_password)).setText("secret");
        ((Button) credentials.findViewById(R.id.credentials_create_account)).performClick();
        // The screen finishes only after the account has been created and added, so the checks
        // below can run right away.
        waitFor(() -> credentials.isFinishing());
        // A successful add sets RESULT_OK; a refused sign-in above left the screen open.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(credentials).getResultCode());
        Account[] accounts = app.getAccountManager().getAccountList();
        assertEquals(1, accounts.length);
        assertEquals("mx://mxdrive/ann/root", accounts[0].getRootUri().toString());
        // After the add the engine knows a file system for the account's root, so the account can
        // be browsed.
        assertTrue(app.getEngine().sourceFromUri(accounts[0].getRootUri()) != null);

        // Robolectric does not pass results between activities, so the credentials result is
        // handed to the list, which then finishes.
        list.get().onActivityResult(RepositoryServiceListActivity.REQUEST_CREDENTIALS, Activity.RESULT_OK,
                Shadows.shadowOf(credentials).getResultIntent());
        assertTrue(list.get().isFinishing());
        // The list's own result is passed on to the storage list the same way, so the storage list
        // can show the new account.
        Shadows.shadowOf(storages).receiveResult(listIntent, Shadows.shadowOf(list.get()).getResultCode(),
                Shadows.shadowOf(list.get()).getResultIntent());
        ListView rows = (ListView) storages.findViewById(R.id.file_list);
        boolean listed = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The or-assign makes listed true as soon as any row carries an account.
            listed |= ((com.lormelio.mx.engine.FileSystemInfo) rows.getAdapter().getItem(i)).m_account != null;
        }
        assertTrue(listed);
    }

    /** Share a file from the list of share services; the server sends it. */
    @Test
    public void shareAFileThroughAnAccount() throws Exception {
        // Signing up directly with a request object, not through the screens, yields the token the
        // account needs.
        com.lormelio.mx.engine.MxEngine$LoginResult login = (com.lormelio.mx.engine.MxEngine$LoginResult)
                new com.lormelio.mx.engine.remote.CreateAccountRequest(app, "ann", "pw").call();
        com.lormelio.mx.engine.remote.Service service =
                ((com.lormelio.mx.engine.remote.Service[]) new com.lormelio.mx.engine.remote.ServiceListRequest(app, false).call())[0];
        // null restrictions here, unlike the read-back test in the engine tests.
        app.getAccountManager().addAccount(service, "ann", "Ann", login.token, "root", false, null);
        app.getEngine().updateSources();
        File local = new File(Files.createTempDirectory("local").toFile(), "plan.txt");
        Files.write(local.toPath(), "the plan".getBytes("UTF-8"));
        // The files to share travel to the share list as a list extra.
        ArrayList<MxFile> files = new ArrayList<MxFile>();
        files.add(new MxFile(local));

        Intent pick = new Intent(app, ShareServiceListActivity.class).putExtra("com.lormelio.android.Files", files);
        ShareServiceListActivity services = Robolectric.buildActivity(ShareServiceListActivity.class, pick).setup().get();
        // The first row is taken as the share service whose screen comes next.
        Shadows.shadowOf(services.getListView()).performItemClick(0);
        Intent shareIntent = Shadows.shadowOf(services).getNextStartedActivityForResult().intent;

        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        ((EditText) share.findViewById(R.id.share_to)).setText("bob@example.org");
        ((EditText) share.findViewById(R.id.share_from)).setText("ann@example.org");
        ((EditText) share.findViewById(R.id.share_subject)).setText("Plans");
        ((Button) share.findViewById(R.id.share_send_button)).performClick();
        // The server writes each sent mail as one file in this folder; one file means exactly one
        // mail went out.
        final File outbox = new File(serverFolder, "outbox");
        waitFor(() -> outbox.exists() && outbox.list().length == 1);
        // The success dialog shows only after the server answered, so waiting on it as well keeps
        // the test from ending mid-request.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.dlg_share_successful)
                .equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        String mail = new String(Files.readAllBytes(outbox.listFiles()[0].toPath()), "UTF-8");
        // The mail text is the failure message, so a missing recipient, file name or subject shows
        // what was actually sent.
        assertTrue(mail, mail.contains("bob@example.org") && mail.contains("plan.txt") && mail.contains("Plans"));
    }

    /**
     * Error paths of adding an account: without the server the service list tells that it
     * could not connect; an empty password is refused before anything is sent.
     */
    @Test
    public void addingAnAccountWithoutServerOrPasswordShowsTheError() throws Exception {
        // The service is fetched while the server still runs, because the credentials intent below
        // needs its tag and JSON.
        com.lormelio.mx.engine.remote.Service service =
                ((com.lormelio.mx.engine.remote.Service[]) new com.lormelio.mx.engine.remote.ServiceListRequest(app, false).call())[0];
        // Stopping the server before the list screen is built makes the list's own request fail to
        // connect.
        server.stop();
        final RepositoryServiceListActivity list =
                Robolectric.buildActivity(RepositoryServiceListActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.error_could_not_connect),
                String.valueOf(Shadows.shadowOf(error).getMessage()));
        // A failed request leaves the list with no rows.
        assertEquals(0, list.getListView().getCount());

        // The credentials screen reads the service from these two extras, the same way the list
        // screen passes it on.
        Intent intent = new Intent(app, CredentialsActivity.class).putExtra("serviceTag", service.getTag())
                .putExtra("service", com.lormelio.mx.engine.JSONUtils.toString(service.toJSONObject()));
        CredentialsActivity credentials = Robolectric.buildActivity(CredentialsActivity.class, intent).setup().get();
        ((EditText) credentials.findViewById(R.id.credentials_user_name)).setText("ann");
        ((Button) credentials.findViewById(R.id.credentials_sign_in)).performClick();
        // No password was entered, and the error is checked without waiting, so the empty password
        // is refused on the main thread before any request.
        assertEquals(app.getString(R.string.error_credentials_null_text),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(!credentials.isFinishing());
        // Nothing was added, as the refusal came before any sign-up.
        assertEquals(0, app.getAccountManager().getAccountList().length);
    }

    /** Signs ann up on the server and adds her account, as the credentials screen does. */
    public static Account addAccount(MxApplication app) throws Exception {
        // Same steps as the share test: sign up, fetch the service list, add the account, then
        // update the engine's sources.
        com.lormelio.mx.engine.MxEngine$LoginResult login = (com.lormelio.mx.engine.MxEngine$LoginResult)
                new com.lormelio.mx.engine.remote.CreateAccountRequest(app, "ann", "pw").call();
        com.lormelio.mx.engine.remote.Service service =
                ((com.lormelio.mx.engine.remote.Service[]) new com.lormelio.mx.engine.remote.ServiceListRequest(app, false).call())[0];
        app.getAccountManager().addAccount(service, "ann", "Ann", login.token, "root", false, null);
        // Updating the sources lets the engine find a file system for the new root uri, which the
        // browsing tests rely on.
        app.getEngine().updateSources();
        // The fresh application has no other accounts, so the only one is returned.
        return app.getAccountManager().getAccountList()[0];
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the intent the last click started and checks it targets the expected class before
        // building that activity.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the row of the file named in a file list, once the list shows it. */
    private static void open(final com.lormelio.mx.FileListActivity list, final String name) throws Exception {
        // Rows load in the background, so the model is polled until it has at least one.
        waitFor(() -> com.lormelio.mx.FileListActivity.getListModel(list).getCount() > 0);
        com.lormelio.mx.FileListModel model = com.lormelio.mx.FileListActivity.getListModel(list);
        int row = -1;
        for (int i = 0; i < model.getCount(); i++) {
            // If more than one row matches, the last one is kept; if none matches, row stays -1
            // and the assert names the missing file.
            if (model.getItem(i).getName().equals(name)) {
                row = i;
            }
        }
        assertTrue(name, row >= 0);
        ((ListView) list.findViewById(R.id.file_list)).performItemClick(null, row, row);
    }

    /** The account's folders open from the storage list; a document on the server downloads and opens in its viewer. */
    @Test
    public void browseAnAccountAndOpenADocument() throws Exception {
        // room in the download cache
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        Account account = addAccount(app);
        com.lormelio.mx.engine.FileSystem fs = app.getEngine().sourceFromUri(account.getRootUri());
        // createFolder returns the new folder's uri, which becomes the parent of the file created
        // next.
        android.net.Uri reports = fs.createFolder(account.getRootUri(), "Reports", new java.util.Date(), true);
        byte[] text = "first quarter".getBytes("UTF-8");
        fs.createFile(reports, new com.lormelio.mx.engine.FileInfo("q1.txt", "text/plain", new java.util.Date(), (long) text.length),
                new java.io.ByteArrayInputStream(text), false, null, true);

        com.lormelio.mx.FileSystemListActivity storages = Robolectric.buildActivity(com.lormelio.mx.FileSystemListActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, "com.lormelio.mx.FileSystemListActivity")).setup().get();
        ListView rows = (ListView) storages.findViewById(R.id.file_list);
        int row = -1;
        // Picks the last row that carries an account, which is the account added above.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((com.lormelio.mx.engine.FileSystemInfo) rows.getAdapter().getItem(i)).m_account != null) {
                row = i;
            }
        }
        rows.performItemClick(rows.getChildAt(row), row, row);
        com.lormelio.mx.FileListActivity top = startNext(storages, com.lormelio.mx.FileListActivity.class);
        open(top, "Reports");
        com.lormelio.mx.FileListActivity folder = startNext(top, com.lormelio.mx.FileListActivity.class);
        open(folder, "q1.txt");
        final com.lormelio.mx.OpenActivity opening = startNext(folder, com.lormelio.mx.OpenActivity.class);
        // The open screen finishes once it has handed the file on, by then downloaded into the
        // cache.
        waitFor(() -> opening.isFinishing());
        Intent view = Shadows.shadowOf(opening).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.qo.android.lormelio.LormelioDispatcher", view.getComponent().getClassName());
        // the dispatcher gets the content uri the engine hands on; the document came down from
        // the server into the file cache
        MxFile q1 = com.lormelio.mx.FileListActivity.getListModel(folder).getItem(0);
        // The viewer gets a content uri built from the file's own uri, not a file path.
        assertEquals(com.lormelio.mx.MxContentProvider.getContentUriFromMxUri(q1), view.getData());
        // The cache is keyed by the file's uri, so the download can be found and its bytes
        // compared.
        File cached = MxApplication.getFileCache(app).get(q1.getUri());
        assertEquals("first quarter", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
        // the dispatcher starts the viewer for the type, which shows the downloaded document
        com.qo.android.lormelio.LormelioDispatcher dispatcher = Robolectric.buildActivity(com.qo.android.lormelio.LormelioDispatcher.class, view).setup().get();
        Intent viewer = Shadows.shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(com.qo.android.quickword.Quickword.class.getName(), viewer.getComponent().getClassName());
        com.qo.android.quickword.Quickword quickword = Robolectric.buildActivity(com.qo.android.quickword.Quickword.class, viewer).setup().get();
        // Loading runs in the background, so the test waits until the model reports it is loaded
        // before reading its text.
        waitFor(() -> quickword.getDocumentModel() != null && quickword.getDocumentModel().isLoaded());
        assertEquals("first quarter", quickword.getDocumentModel().getText().trim());
    }

    /** An application package on the account is copied into the application's own storage and handed on from there. */
    @Test
    public void openAnApplicationPackageFromAnAccount() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        Account account = addAccount(app);
        byte[] apk = "PK tool".getBytes("UTF-8");
        app.getEngine().sourceFromUri(account.getRootUri()).createFile(account.getRootUri(), new com.lormelio.mx.engine.FileInfo("tool.apk",
                "application/vnd.android.package-archive", new java.util.Date(), (long) apk.length), new java.io.ByteArrayInputStream(apk), false, null, true);
        com.lormelio.mx.FileSystemListActivity storages = Robolectric.buildActivity(com.lormelio.mx.FileSystemListActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, "com.lormelio.mx.FileSystemListActivity")).setup().get();
        ListView rows = (ListView) storages.findViewById(R.id.file_list);
        // Scans up from the bottom until it reaches a row that carries an account; the added
        // account is known to be listed.
        int row = rows.getAdapter().getCount() - 1;
        while (((com.lormelio.mx.engine.FileSystemInfo) rows.getAdapter().getItem(row)).m_account == null) {
            row--;
        }
        rows.performItemClick(rows.getChildAt(row), row, row);
        com.lormelio.mx.FileListActivity top = startNext(storages, com.lormelio.mx.FileListActivity.class);
        open(top, "tool.apk");
        final com.lormelio.mx.OpenActivity opening = startNext(top, com.lormelio.mx.OpenActivity.class);
        waitFor(() -> opening.isFinishing());
        Intent view = Shadows.shadowOf(opening).getNextStartedActivity();
        // Resolving the handed-on content uri gives the staged file's real path.
        File staged = new File(com.lormelio.mx.MxContentProvider.resolveContentUri(view.getData()).getPath());
        // The package must sit under the application's cache folder and not at its place in the
        // account.
        assertTrue(staged.getPath(), staged.getPath().startsWith(app.getCacheDir().getPath()));
        assertEquals("PK tool", new String(Files.readAllBytes(staged.toPath()), "UTF-8"));
        // The read grant lets the activity that receives the content uri open it.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
