/*
 * Drives the registration and notify-me screens against an MxServerStub started on the port of the
 * register URL from resources, since that string is where these screens take their address from.
 * Registering a well-formed address must reach the server, which records it in registrations.txt,
 * and must set the registered preference. A notify-me request sent while the server is down must
 * show the could-not-connect error and leave the screen open.
 */
package com.lormelio.mx.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.lormelio.mx.stub.MxServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Registration against the stand-in server, started here at the registration address's port.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private MxServerStub server;
    /**
     * The server's storage folder; registrations.txt is read from it.
     */
    private File folder;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("mxserver").toFile();
        server = new MxServerStub(folder);
        // The port comes from the configured register URL, so requests from the screens land on
        // this server.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.QO_REGISTER_URL)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Register from the welcome screen's register entry; the address reaches the service. */
    @Test
    public void registerAnAddress() throws Exception {
        // register_auto_start set to false keeps the screen from acting before the test fills in
        // the address.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RegisterActivity.class.getName())
                .putExtra("register_auto_start", false);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        EditText email = (EditText) register.findViewById(R.id.edit_registration_email);

        // Text that is not an address must be refused with the incorrect-email alert before
        // anything is sent.
        email.setText("not an address");
        ((Button) register.findViewById(R.id.button_register_now)).performClick();
        assertEquals(register.getString(R.string.text_incorrect_email),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        email.setText("ann@example.org");
        ((Button) register.findViewById(R.id.button_register_now)).performClick();
        // Polls up to 2000 times at 25 ms, about 50 seconds, running main-thread work until the
        // screen finishes.
        for (int i = 0; i < 2000 && !register.isFinishing(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
        assertTrue(register.getBooleanOption(RegisterActivity.PREFERENCES_KEY_IS_REGISTERED, false));
        // One registration must leave exactly the address followed by a newline in the server's
        // file.
        assertEquals("ann@example.org\n",
                new String(Files.readAllBytes(new File(folder, "registrations.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A notify-me request that cannot reach the service is reported, not taken for a registration. */
    @Test
    public void failedNotifyMeIsNotTakenForARegistration() throws Exception {
        // Stopping the server first makes the notify-me request fail to connect.
        server.stop();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NotifyMeActivity.class.getName())
                .putExtra("register_auto_start", false);
        NotifyMeActivity notify = Robolectric.buildActivity(NotifyMeActivity.class, intent).setup().get();
        ((EditText) notify.findViewById(R.id.notify_me_email_id)).setText("ann@example.org");
        ((Button) notify.findViewById(R.id.notify_me_btn)).performClick();
        // Waits only while the latest dialog is still the progress dialog, so the loop ends as
        // soon as another dialog replaces it or the screen finishes.
        for (int i = 0; i < 2000 && !notify.isFinishing()
                && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed request must not finish the screen the way a success would.
        assertFalse(notify.isFinishing());
        assertEquals(notify.getString(R.string.error_could_not_connect),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
