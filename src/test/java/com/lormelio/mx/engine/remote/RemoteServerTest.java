package com.lormelio.mx.engine.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.stub.MxServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Signing in to the stand-in server (started here on a free local port) and adding an account,
 * through the application's engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class RemoteServerTest {
    private MxServerStub server;
    private MxApplication app;
    private MxEngine engine;

    @Before
    public void startServer() throws Exception {
        File folder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(folder);
        server.start(0);
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        ServerData.setOAuthConsumer(null);
        app = (MxApplication) RuntimeEnvironment.getApplication();
        engine = app.getEngine();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    /** Runs an engine request to its end and hands back its result, or throws its error. */
    private static Object await(Request start) throws Exception {
        final Object[] outcome = new Object[2];
        MxEngine$Request request = start.run(new MxResponseListener() {
            public void handleResponse(Object result) {
                outcome[0] = result;
            }

            public void handleError(Exception e) {
                outcome[1] = e;
            }
        });
        request.waitForResult();
        if (outcome[1] != null) {
            throw (Exception) outcome[1];
        }
        return outcome[0];
    }

    private interface Request {
        MxEngine$Request run(MxResponseListener listener);
    }

    /**
     * Get the services, create an account and sign in, add it; the account's files show
     * among the file systems. A wrong password is refused with the login failure code.
     */
    @Test
    public void addAnAccountOnAServiceFromTheList() throws Exception {
        final Service[] services = (Service[]) await(l -> engine.requestServiceList(l));
        assertEquals(MxServerStub.SERVICE_ID, services[0].getTag());
        assertTrue(services[0].supportsAction(Service.Action.explore_write));

        await(l -> engine.createAccount("ann", "secret", l));
        final MxEngine$LoginResult login = (MxEngine$LoginResult) await(l -> engine.login("ann", "secret", l));
        PropertiesResult root = (PropertiesResult) await(
                l -> engine.requestRepositoryProps(services[0].getTag(), login.userName, login.token, l));
        app.getAccountManager().addAccount(services[0], login.userName, login.userName, login.token, root.getId(), false,
                root.getRestrictions());
        engine.updateSources();

        FileSystemInfo added = null;
        for (FileSystemInfo info : engine.getFileSystems(EnumSet.noneOf(com.lormelio.mx.engine.FileSystem.Capability.class))) {
            if (info.m_account != null) {
                added = info;
            }
        }
        assertNotNull(added);
        assertEquals("mx://mxdrive/ann/root", added.m_rootUri.toString());
        assertTrue(engine.isRemoteFs(added.m_rootUri));

        try {
            await(l -> engine.login("ann", "wrong", l));
            fail("a wrong password signs in");
        } catch (MxServerException e) {
            // 1016 maps to the login failure text; no server message stands in its way
            assertEquals(1016, e.getCode());
            assertNull(e.getUserMessage());
        }
    }

    /** Signing in and creating an account send the password in the request body, not the address. */
    @Test
    public void thePasswordTravelsInTheBody() throws Exception {
        for (HttpUriRequest request : new HttpUriRequest[] { new LoginRequest(app, "ann", "secret").doCreateHttpRequest(),
                new CreateAccountRequest(app, "ann", "secret").doCreateHttpRequest() }) {
            assertNull(request.getURI().getRawQuery());
            String body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity());
            assertEquals("secret", new org.json.JSONObject(body).getString("password"));
        }
    }

    /** An expired token (1084) is renewed once and the request sent again. */
    @Test
    public void expiredTokenIsRenewedAndTheRequestRetried() {
        new CreateAccountRequest(app, "bob", "pw").call();
        Object firstConsumer = ServerData.getOAuthConsumer();
        assertNotNull(firstConsumer);

        server.expireTokens();
        MxEngine$LoginResult login = (MxEngine$LoginResult) new LoginRequest(app, "bob", "pw").call();
        assertNotNull(login.token);
        assertTrue(ServerData.getOAuthConsumer() != firstConsumer);
    }

    /** Accounts are kept in their file: a new manager on it reads them back, service and all. */
    @Test
    public void accountsAreReadBackFromTheirFile() throws Exception {
        Service service = ((Service[]) new ServiceListRequest(app, false).call())[0];
        File file = new File(Files.createTempDirectory("accounts").toFile(), "accounts.txt");
        // the managers' load and save tasks run as they are started
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AccountManager saved = new AccountManager(app, file);
        saved.addAccount(service, "ann", "Ann", "access", "root", false, new String[] { "no_delete" });

        AccountManager loaded = new AccountManager(app, file);
        Account account = loaded.getAccountList()[0];
        assertEquals("mx://mxdrive/ann/root", account.getRootUri().toString());
        assertEquals("Ann", account.getDisplayName(app));
        assertEquals("access", account.getAccountAccess());
        assertEquals("no_delete", account.getRootRestrictions()[0]);
        assertTrue(account.getService().supportsAction(Service.Action.explore_rename));
        assertTrue(account.getService().hasMetadata("comment"));
    }
}
