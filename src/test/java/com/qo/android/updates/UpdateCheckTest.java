/*
 * Drives the update check end to end under Robolectric. A local stub server serves an updates.xml
 * advertising version 1.0.1, and launching the dispatcher activity schedules an alarm aimed at
 * RepeatingAlarm. Firing that alarm starts NotifyingService, and running a NotificationWorker
 * against the service posts a notification whose content intent carries the parsed update info;
 * the dialog opened from it forwards the download URL. Each receiver, service and worker is
 * invoked by hand in that order, because the shadows only record alarms and started services
 * rather than running them. The server sits in a field so teardown can stop it even after a failed
 * assertion.
 */
package com.qo.android.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qo.android.lormelio.LormelioDispatcher;
import com.qo.stubs.UpdateServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.NotificationWorker;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Stays null if the test fails before the server is constructed, which is why stop() checks
     * for null.
     */
    private UpdateServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startSchedulesTheCheckAndANewerVersionShowsTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The advertised URL is the one the dialog is expected to open at the end of the test.
        File folder = Files.createTempDirectory("updates").toFile();
        Files.write(new File(folder, "updates.xml").toPath(), ("<updates><update version=\"1.0.1\" url=\"http://127.0.0.1/get\">"
                + "<title>Version 1.0.1</title><message>Fixes</message></update></updates>").getBytes("UTF-8"));
        server = new UpdateServer(folder, 8089);

        StartupUpdatesReceiver.getInstance().setUpdateServiceTime(app, 0); // no check yet
        Robolectric.buildActivity(LormelioDispatcher.class, new Intent(app, LormelioDispatcher.class)).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the later peek sees
        // only what the boot receiver adds.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent is unpacked through its shadow to read the receiver it
        // targets.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RepeatingAlarm.class.getName(), fired.getComponent().getClassName());

        // On boot the startup receiver schedules the daily check on the same alarm receiver.
        new MyStartupIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent daily = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RepeatingAlarm.class.getName(), daily.getComponent().getClassName());

        // The intent taken from the first alarm is delivered by hand; the shadow application then
        // records the service start instead of running it.
        new RepeatingAlarm().onReceive(app, fired);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyingService.class.getName(), service.getComponent().getClassName());

        // The service is only created, not started, and its work runs synchronously on the test
        // thread through NotificationWorker.
        NotifyingService notifying = Robolectric.buildService(NotifyingService.class, service).create().get();
        new NotificationWorker(notifying).run();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the service's own NOTIFICATION_ID, so the worker must post under that id.
        Notification notice = shadowOf(manager).getNotification(NotifyingService.NOTIFICATION_ID);
        assertNotNull(notice);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        // The update info travels as a Serializable extra under "updateUrl", and updateExists must
        // be set for the advertised 1.0.1 entry.
        UpdateXMLWrapper info = (UpdateXMLWrapper) open.getSerializableExtra("updateUrl");
        assertTrue(info.updateExists);

        NotifyingDialogActivity dialog = Robolectric.buildActivity(NotifyingDialogActivity.class, open).setup().get();
        // The shadow records the activity the dialog starts, so its data string can be compared
        // with the URL in updates.xml.
        assertEquals("http://127.0.0.1/get", shadowOf(dialog).getNextStartedActivity().getDataString());
    }
}
