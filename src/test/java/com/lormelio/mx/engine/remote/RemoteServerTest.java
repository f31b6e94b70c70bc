package com.lormelio.mx.engine.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.stub.MxServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote requests against the stand-in server, started here on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServerTest {
    private MxServerStub server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        File folder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(folder);
        server.start(0);
        System.setProperty(ServerData.SERVER_PROPERTY, server.getUrl());
        ServerData.setOAuthConsumer(null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerData.SERVER_PROPERTY);
    }

    /** Job 1: create an account, sign in to it, get the services; a wrong password is refused. */
    @Test
    public void createAccountSignInAndListServices() {
        MxEngine$LoginResult created = (MxEngine$LoginResult) new CreateAccountRequest(context, "ann", "secret").call();
        assertNotNull(created.token);

        MxEngine$LoginResult login = (MxEngine$LoginResult) new LoginRequest(context, "ann", "secret").call();
        assertNotNull(login.token);
        assertEquals("ann", login.userName);

        Service[] services = (Service[]) new ServiceListRequest(context, false).call();
        assertEquals(1, services.length);
        assertEquals(MxServerStub.SERVICE_ID, services[0].getTag());
        assertTrue(services[0].supportsAction(Service.Action.explore_write));

        try {
            new LoginRequest(context, "ann", "wrong").call();
            fail("a wrong password signs in");
        } catch (MxServerException e) {
            // 1016 maps to the login failure text; no server message stands in its way
            assertEquals(1016, e.getCode());
            assertNull(e.getUserMessage());
        }
    }

    /** Job 4: an expired token (1084) is renewed once and the request sent again. */
    @Test
    public void expiredTokenIsRenewedAndTheRequestRetried() {
        new CreateAccountRequest(context, "bob", "pw").call();
        Object firstConsumer = ServerData.getOAuthConsumer();
        assertNotNull(firstConsumer);

        server.expireTokens();
        MxEngine$LoginResult login = (MxEngine$LoginResult) new LoginRequest(context, "bob", "pw").call();
        assertNotNull(login.token);
        assertTrue(ServerData.getOAuthConsumer() != firstConsumer);
    }
}
