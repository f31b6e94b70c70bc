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
 * Job 5: the tablet's account screens against the stand-in server, started here on a free local
 * port, on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletAccountsTest {
    private MxServerStub server;
    private MxApplication app;

    @Before
    public void startServer() throws Exception {
        File serverFolder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(serverFolder);
        server.start(0);
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        ServerData.setOAuthConsumer(null);
        app = (MxApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
                new Intent(app, FileManagerActivity.class).putExtra("filter", new String[] { "*" })).setup().get();
        manager.openRepositoryList();
        Intent repos = Shadows.shadowOf(manager).getNextStartedActivityForResult().intent;
        final TabletRepositoryServiceListActivity list =
                Robolectric.buildActivity(TabletRepositoryServiceListActivity.class, repos).setup().get();
        final ListView services = list.getListView();
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 1);

        Shadows.shadowOf(services).performItemClick(0);
        Intent credentialsIntent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TabletCredentialsActivity.class.getName(), credentialsIntent.getComponent().getClassName());
        final TabletCredentialsActivity credentials =
                Robolectric.buildActivity(TabletCredentialsActivity.class, credentialsIntent).setup().get();
        ((EditText) credentials.findViewById(R.id.credentials_user_name)).setText("ann");
        ((EditText) credentials.findViewById(R.id.credentials_password)).setText("secret");
        ((Button) credentials.findViewById(R.id.credentials_create_account)).performClick();
        waitFor(() -> credentials.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(credentials).getResultCode());
        Account[] accounts = app.getAccountManager().getAccountList();
        assertEquals(1, accounts.length);
        assertEquals("ann", accounts[0].getAccountId());

        // the service list passes the result on to the tablet screen
        Shadows.shadowOf(list).receiveResult(credentialsIntent, Activity.RESULT_OK, Shadows.shadowOf(credentials).getResultIntent());
        assertTrue(list.isFinishing());
        Shadows.shadowOf(manager).receiveResult(repos, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        final DnDListView storages = manager.getListView();
        int account = -1;
        for (int i = 0; i < storages.getCount(); i++) {
            if (((FileSystemInfo) storages.getItemAtPosition(i)).m_account != null) {
                account = i;
            }
        }
        assertTrue(account >= 0);

        app.getEngine().sourceFromUri(accounts[0].getRootUri()).createFolder(accounts[0].getRootUri(), "Reports", new Date(), true);
        Shadows.shadowOf(storages).performItemClick(account);
        final FileHorizontalScrollView strip = FileManagerActivity.getPathScrollView(manager);
        waitFor(() -> strip.getListModel() != null && strip.getListModel().getFiles().length == 1);
        assertEquals("Reports", strip.getListModel().getFiles()[0].getName());
    }
}
