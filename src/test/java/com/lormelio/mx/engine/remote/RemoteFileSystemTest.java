/*
 * Runs an account's file operations end to end against an MxServerStub that each test starts in a
 * fresh temporary folder, so the assertions can read the server's own files under files/, staging/
 * and outbox/. signIn creates a user on that server and builds an Account from the first listed
 * service and the root properties. It then registers the account with the application's account
 * manager and asks the engine for the file system of its root URI, and every test works through
 * that fs. The helpers child and names clear the listing cache before each listing, so each check
 * sees the server's present state and not an earlier listing.
 */
package com.lormelio.mx.engine.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.OpenFileResult;
import com.lormelio.mx.engine.ServiceLoginWebActivity;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.stub.MxServerStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * An account's files on the stand-in server (started here on a free local port), through the
 * file system that the engine makes for the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class RemoteFileSystemTest {
    /**
     * Started in signIn and stopped in stopServer, so each test gets its own server and storage
     * folder.
     */
    private MxServerStub server;
    /**
     * Root of the server's storage; tests read and change files here directly, either to check
     * what an operation did or to bypass the file system.
     */
    private File serverFolder;
    private MxApplication app;
    private Account account;
    /**
     * The file system the engine hands out for the account's root; every operation in the tests
     * goes through it.
     */
    private FileSystem fs;

    @Before
    public void signIn() throws Exception {
        serverFolder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(serverFolder);
        // Port 0 lets the server take any free port; getUrl is then used as the address for every
        // request.
        server.start(0);
        // Has to be set before the first request below so those requests reach this server;
        // stopServer clears it again.
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        // ServerData keeps the OAuth consumer statically, so an earlier test may have left one
        // set; clearing it makes each test start without one.
        ServerData.setOAuthConsumer(null);
        app = (MxApplication) RuntimeEnvironment.getApplication();
        // room in the download cache
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);

        // what the credentials screen does once the user signs up
        MxEngine$LoginResult login = (MxEngine$LoginResult) new CreateAccountRequest(app, "ann", "pw").call();
        // Takes the first service the server lists; the account is tied to that service's tag.
        Service service = ((Service[]) new ServiceListRequest(app, false).call())[0];
        PropertiesResult root = (PropertiesResult) new RootPropertiesRequest(app, service.getTag(), "ann", login.token).call();
        // The account keeps the login token as its access, plus the root folder's id and
        // restrictions; the root URI built from these is where every test starts.
        account = new Account(service, "ann", "ann", login.token, root.getId(), false, root.getRestrictions());
        app.getAccountManager().addAccount(account);
        // The engine only knows a file system for the new account after its sources are updated,
        // so this must come after addAccount and before sourceFromUri.
        app.getEngine().updateSources();
        fs = app.getEngine().sourceFromUri(account.getRootUri());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the property so it does not outlive this test's server.
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Creates a new file holding the given text in a folder and returns its URI; the size in
     * FileInfo is the UTF-8 byte count, not the character count.
     */
    private Uri upload(Uri folder, String name, String text) throws Exception {
        byte[] data = bytes(text);
        return fs.createFile(folder, new FileInfo(name, "text/plain", new Date(), (long) data.length),
                new ByteArrayInputStream(data), false, null, true);
    }

    /**
     * Returns the named entry of a folder, or null when it is not listed, so a missing file shows
     * up as a NullPointerException at the caller.
     */
    private MxFile child(Uri folder, String name) throws Exception {
        // Without this, a listing cached before a rename, move or delete could be returned.
        fs.clearListingCache(folder);
        for (MxFile file : fs.requestChildren(folder)) {
            if (file.getName().equals(name)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Names come in the order requestChildren returns them; the tests only compare whole lists
     * when they hold one entry or none.
     */
    private List<String> names(Uri folder) throws Exception {
        fs.clearListingCache(folder);
        List<String> names = new ArrayList<String>();
        for (MxFile file : fs.requestChildren(folder)) {
            names.add(file.getName());
        }
        return names;
    }

    /** Browse the account's folders and open a remote document (it downloads). */
    @Test
    public void browseFoldersAndOpenADocument() throws Exception {
        // For an account URI the engine must hand out its remote file system type.
        assertTrue(fs instanceof MxFileSystem);
        Uri reports = fs.createFolder(account.getRootUri(), "Reports", new Date(), true);
        upload(reports, "q1.txt", "first quarter");

        MxFile folder = child(account.getRootUri(), "Reports");
        assertTrue(folder.isDirectory());
        assertTrue(fs.canRequestChildren(folder));
        MxFile document = child(folder.getUri(), "q1.txt");
        // "first quarter" is 5 + 1 + 7 = 13 UTF-8 bytes, the size the upload gave.
        assertEquals(Long.valueOf(13), document.getSize());
        assertEquals(folder.getUri(), fs.getParent(document.getUri()));

        // Opening a remote file downloads it into the application's file cache, keyed by the
        // original file's URI.
        OpenFileResult opened = fs.openFile(document, null);
        File cached = MxApplication.getFileCache(app).get(opened.getOriginalFile().getUri());
        assertEquals("first quarter", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // Other apps are given the document through a content URI and not through the file path.
        assertEquals("content", opened.getExternalFile().getUri().getScheme());
        // the download copy is gone from the server again
        assertArrayEquals(new String[0], new File(serverFolder, "staging").listFiles()[0].list());
    }

    /** Upload, create a folder, rename, copy and move between folders, replace, delete. */
    @Test
    public void changeFilesOnTheServer() throws Exception {
        Uri root = account.getRootUri();
        Uri a = fs.createFolder(root, "A", new Date(), true);
        Uri b = fs.createFolder(root, "B", new Date(), true);
        upload(a, "note.txt", "v1");
        // A second upload under the same name in the same folder must throw
        // FileAlreadyExistsException and leave the first upload in place.
        try {
            upload(a, "note.txt", "again");
            fail("an upload replaced a file without being asked to");
        } catch (FileAlreadyExistsException expected) {
        }

        MxFile note = child(a, "note.txt");
        // After the rename the folder holds only the new name, so the old entry is gone and not
        // duplicated.
        fs.rename(note.getUri(), note.getId(), "memo.txt", true);
        assertEquals(java.util.Arrays.asList("memo.txt"), names(a));

        MxFile memo = child(a, "memo.txt");
        // With false the source stays in A and a copy appears in B.
        fs.copyTo(memo, b, fs, false, false, null);
        assertEquals(java.util.Arrays.asList("memo.txt"), names(b));
        // With true the file is moved: A ends up empty and the root holds it.
        fs.copyTo(memo, root, fs, true, false, null);
        assertEquals(java.util.Arrays.asList(), names(a));
        assertTrue(names(root).contains("memo.txt"));

        MxFile moved = child(root, "memo.txt");
        byte[] v2 = bytes("version two");
        // Replacing keeps the name and writes the new bytes; the file is then checked on disk in
        // the user's folder on the server.
        fs.replaceFile(moved.getUri(), new FileInfo("memo.txt", "text/plain", new Date(), (long) v2.length),
                new ByteArrayInputStream(v2), null);
        assertEquals("version two", new String(Files.readAllBytes(new File(serverFolder, "files/ann/memo.txt").toPath()),
                StandardCharsets.UTF_8));

        // Deleting the copy in B must leave the moved file in the root untouched.
        fs.delete(child(b, "memo.txt"));
        assertFalse(new File(serverFolder, "files/ann/B/memo.txt").exists());
        assertTrue(fs.fileExists(moved.getUri()));
        fs.delete(moved);
        assertFalse(fs.fileExists(moved.getUri()));
    }

    /** Share a remote file and a local one through the account; the server sends them. */
    @Test
    public void shareFiles() throws Exception {
        upload(account.getRootUri(), "plan.txt", "the plan");
        File local = new File(Files.createTempDirectory("local").toFile(), "notes.txt");
        Files.write(local.toPath(), bytes("local notes"));
        // One remote file and one local file go into the same share request.
        MxFile[] files = { child(account.getRootUri(), "plan.txt"), new MxFile(local) };

        // An anonymous class can only write through an effectively final reference, so the outcome
        // goes into a one-element array: "shared" on success or the error.
        final Object[] outcome = new Object[1];
        MxEngine$Request request = app.getEngine().share(app, account.getAccountUri(), "ann@example.org",
                "bob@example.org;", "Plans", null, "Have a look", files, new MxResponseListener<Void>() {
                    public void handleResponse(Void result) {
                        outcome[0] = "shared";
                    }

                    public void handleError(Exception e) {
                        outcome[0] = e;
                    }
                });
        // Blocks until the listener has run, so outcome is set when it is read.
        request.waitForResult();
        assertEquals("shared", outcome[0]);

        // The server writes each sent mail as one file in its outbox, so one share must leave
        // exactly one file.
        File[] mails = new File(serverFolder, "outbox").listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("bob@example.org") && mail.contains("plan.txt") && mail.contains("notes.txt"));
    }

    /** A folder listing comes in pages; every page is read. */
    @Test
    public void longFolderIsReadPageByPage() throws Exception {
        // Files are made straight in the server's storage, bypassing the file system, so the
        // folder can outgrow a page without many uploads.
        File top = new File(serverFolder, "files/ann/Many");
        top.mkdirs();
        // PAGE + 7 entries need one full page and a second page of seven; a client that read only
        // the first page would count PAGE.
        for (int i = 0; i < MxServerStub.PAGE + 7; i++) {
            Files.write(new File(top, "f" + i + ".txt").toPath(), bytes("x"));
        }
        MxFile many = child(account.getRootUri(), "Many");
        // The Many folder has not been listed before, so this listing is read from the server.
        assertEquals(MxServerStub.PAGE + 7, fs.requestChildren(many.getUri()).length);
    }

    /** The server's error codes become the file manager's errors. */
    @Test
    public void serverErrorsBecomeFileErrors() throws Exception {
        upload(account.getRootUri(), "one.txt", "1");
        upload(account.getRootUri(), "two.txt", "2");
        MxFile one = child(account.getRootUri(), "one.txt");
        try {
            // Renaming onto an existing name must fail with FileAlreadyExistsException and must
            // not replace two.txt.
            fs.rename(one.getUri(), one.getId(), "two.txt", true);
            fail("a rename replaced another file");
        } catch (FileAlreadyExistsException expected) {
        }

        // The file is removed behind the file system's back, so the MxFile still held for it is
        // stale.
        assertTrue(new File(serverFolder, "files/ann/one.txt").delete());
        try {
            // The server's refusal for the missing file has to reach the caller as
            // FileNotFoundException.
            fs.openFile(one, null);
            fail("a deleted file opened");
        } catch (FileNotFoundException expected) {
        }
        assertFalse(fs.fileExists(one.getUri()));
    }

    /**
     * An account whose access the server no longer takes asks once for the service's login page;
     * signing in there gives the account a new access.
     */
    @Test
    public void refusedAccountAccessOpensTheServiceLoginOnce() throws Exception {
        // Same service, user and root as the signed-in account, but with an access string the
        // server does not know and no restrictions.
        Account stale = new Account(account.getService(), "ann", "ann", "no-such-access", account.getRootFolderId(), false,
                null);
        try {
            // A direct listing with that account must be refused with the server code the test
            // expects.
            new FileListRequest(app, stale, account.getRootUri(), new ArrayList()).call();
            fail("a refused account listed its files");
        } catch (MxServerException e) {
            assertEquals(1057, e.getCode());
        }
        // the engine asks for the login page in the background and opens it on the main thread
        Intent login = null;
        // Polls up to 100 times at 50 ms, about five seconds, running queued main-thread work each
        // time until an activity start shows up.
        for (int i = 0; i < 100 && login == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            login = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.lormelio.mx.engine.ServiceLoginWebActivity", login.getComponent().getClassName());
        assertEquals(MxServerStub.SERVICE_ID, login.getStringExtra("service_id"));
        assertTrue(login.getData().toString().startsWith(server.getUrl() + "/service/login"));
        // No second start is queued, so the login page is asked for once even though the request
        // failed.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());

        // the login page: the user signs in there and the page leads on with a new access
        ServiceLoginWebActivity page = Robolectric.buildActivity(ServiceLoginWebActivity.class, login).setup().get();
        // The page loads the login URL into its WebView, which the next line checks.
        WebView webView = (WebView) page.findViewById(com.qo.android.R.id.webview);
        assertEquals(login.getData().toString(), Shadows.shadowOf(webView).getLastLoadedUrl());
        // Posts the login form by hand, as the page would, with redirects turned off so the 302
        // and its Location header can be read.
        HttpURLConnection form = (HttpURLConnection) new URL(login.getData().toString()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.getOutputStream().write(bytes("user=ann&password=pw"));
        assertEquals(302, form.getResponseCode());
        String oldAccess = account.getAccountAccess();
        // The page's WebViewClient must take over the redirect and return true, which finishes the
        // page and gives the account a new access.
        assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                form.getHeaderField("Location")));
        assertTrue(page.isFinishing());
        // account is the same object registered with the account manager, so the page changed the
        // registered account's access.
        assertTrue(!oldAccess.equals(account.getAccountAccess()));
        // With the new access, listing the root works again through the same file system.
        assertTrue(fs.requestChildren(account.getRootUri()) != null);
    }
}
