/*
 * Runs once per service start. It fetches the update description, compares the advertised versions
 * with the app's own, records the check time, and posts a notice when something is newer. The
 * service is stopped afterwards whatever happened. read fills an UpdateXMLWrapper from the XML,
 * check sets its exists flags from isNewer, and notify picks the entry to show.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.qo.android.base.ResourceHelper;
import com.qo.android.updates.NotifyingDialogActivity;
import com.qo.android.updates.NotifyingService;
import com.qo.android.updates.StartupUpdatesReceiver;
import com.qo.android.updates.UpdateXMLWrapper;
import com.qo.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update check of NotifyingService: reads the update description at QO_UPDATES_URL and, when
 * it names a version newer than this one, posts the notice that opens NotifyingDialogActivity.
 * The description: {@code <updates><update version="" url=""><title/><message/></update>
 * <upgrade .../></updates>}, each element optional.
 */
public final class NotificationWorker implements Runnable {

    /**
     * The channel id used both to create the channel and to build the notice, so the two must stay
     * equal.
     */
    private static final String CHANNEL = "updates";

    private final NotifyingService service;

    public NotificationWorker(NotifyingService service) {
        this.service = service;
    }

    public void run() {
        try {
            UpdateXMLWrapper info = check(service);
            // The check time is recorded even when nothing newer was found, but not when fetching
            // or parsing threw.
            StartupUpdatesReceiver.getInstance().setUpdateTime(service, System.currentTimeMillis());
            if (info.updateExists || info.upgradeExists) {
                notify(info);
            }
        } catch (Exception e) {
            // Any failure, network, parse or version number, is only logged; no notice is posted.
            Logger.getLogger().log(e);
        }
        // Outside the try, so the service stops on success and on failure alike.
        service.stopSelf();
    }

    /**
     * Reads the update description at QO_UPDATES_URL and marks what is newer than this version.
     */
    public static UpdateXMLWrapper check(Context context) throws Exception {
        UpdateXMLWrapper info = read(new URL(context.getString(ResourceHelper.getStringId("QO_UPDATES_URL"))));
        String current = context.getString(ResourceHelper.getStringId("APP_VERSION_LORMELIO"));
        // An entry counts only when it was complete (ready) and strictly newer; an equal version
        // is no update.
        info.updateExists = info.getUpdateData().ready && isNewer(info.getUpdateData().version, current);
        info.upgradeExists = info.getUpgradeData().ready && isNewer(info.getUpgradeData().version, current);
        return info;
    }

    public static UpdateXMLWrapper read(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            UpdateXMLWrapper info = new UpdateXMLWrapper();
            // The status code is stored, but parsing goes ahead regardless; getInputStream throws
            // for an error status, ending the read.
            info.code = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            UpdateXMLWrapper.UpdateData data = null;
            // Only start tags matter. data tracks the last update or upgrade element, so a title
            // or message goes to the entry it follows.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("update") || name.equals("upgrade")) {
                    data = name.equals("update") ? info.getUpdateData() : info.getUpgradeData();
                    data.version = parser.getAttributeValue(null, "version");
                    data.url = parser.getAttributeValue(null, "url");
                    // ready needs both attributes; an entry without a version or url is never
                    // announced.
                    data.ready = data.version != null && data.url != null;
                } else if (data != null && name.equals("title")) {
                    data.title = parser.nextText();
                } else if (data != null && name.equals("message")) {
                    data.message = parser.nextText();
                }
            }
            return info;
        } finally {
            // Disconnects whether parsing succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    public static boolean isNewer(String version, String current) {
        // Parts compare numerically: "2.10" against "2.9" answers true, since 10 > 9, and "1.2"
        // against "1.2.0" answers false. A non-numeric part throws NumberFormatException.
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private void notify(UpdateXMLWrapper info) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id does not make a second one, so
        // calling it on every notice is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                service.getString(ResourceHelper.getStringId("Updates")), NotificationManager.IMPORTANCE_DEFAULT));
        // When both exist the upgrade's title and message are shown.
        UpdateXMLWrapper.UpdateData data = info.upgradeExists ? info.getUpgradeData() : info.getUpdateData();
        Intent intent = new Intent(service, NotifyingDialogActivity.class);
        intent.putExtra("updateUrl", info);
        // FLAG_UPDATE_CURRENT puts this wrapper into any pending intent already issued with
        // request code 0, so the notice always opens the latest result.
        PendingIntent pending = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(service, CHANNEL)
                .setSmallIcon(ResourceHelper.getDrawableId("app_icons"))
                .setContentTitle(data.title != null ? data.title : service.getString(ResourceHelper.getStringId("Update_available")))
                .setContentText(data.message)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        // A fixed id, so a new notice replaces the previous one instead of stacking.
        manager.notify(NotifyingService.NOTIFICATION_ID, notification);
    }
}
