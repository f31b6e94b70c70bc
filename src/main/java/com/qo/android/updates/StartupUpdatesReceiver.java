/*
 * A broadcast receiver that also serves as a singleton store of update state: the last update and
 * upgrade versions acted on and two timestamps, persisted in shared preferences under four keys.
 * Each setter changes one field and saves all four. The version setters reload first so that
 * stored values of the other fields are not overwritten, then cancel the update notification.
 * isUpdateCheckDue reports whether a day has passed since updateServiceTime, and
 * scheduleRepeatingAlarm starts a weekly RepeatingAlarm broadcast one hour from now.
 */
package com.qo.android.updates;

import com.qo.logger.Logger;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.Date;

import unnamed.PreferenceUtils;

public class StartupUpdatesReceiver extends BroadcastReceiver{
    private String updateVersion = "0.0.0";

    private String upgradeVersion = "0.0.0";

    private long updateTime = 0;

    private long updateServiceTime = 0;

    private static StartupUpdatesReceiver instance;

    public StartupUpdatesReceiver(){
        // Each construction, including one made by the system for a broadcast, replaces the shared
        // instance.
        instance = this;
    }

    public synchronized static StartupUpdatesReceiver getInstance(){
        if (instance == null) {
            instance = new StartupUpdatesReceiver();
        }
        return instance;
    }

    public static void scheduleRepeatingAlarm(Context context){

        Intent intent = new Intent(context, RepeatingAlarm.class);
        // Request code 0 and flags 0, so repeated calls get the matching existing PendingIntent
        // and the alarm replaces any earlier one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 1000 * 60 * 60; // start 1 hr from now

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Runs on elapsed time, waking the device, and repeats every seven days.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
            AlarmManager.INTERVAL_DAY * 7, sender);

    }

    private void saveState(Context context){
        try {
            SharedPreferences.Editor edt = PreferenceUtils.getMXPrefs(context).edit();
            edt.putString("need_update", updateVersion);
            edt.putString("need_upgrade", upgradeVersion);
            edt.putLong("time_update", updateTime);
            edt.putLong("time_update_service", updateServiceTime);
            // Writes synchronously; any Throwable is logged and the state stays unsaved.
            edt.commit();
        }
        catch (Throwable e) {
            Logger.getLogger().log(e);
        }
    }

    private static void cancelNotification(Context context){
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NotifyingService.NOTIFICATION_ID);
    }

    private void loadState(Context context){
        SharedPreferences prefs = PreferenceUtils.getMXPrefs(context);
        // Missing keys fall back to "0.0.0" and 0, the same values the fields start with.
        updateVersion = prefs.getString("need_update", "0.0.0");
        upgradeVersion = prefs.getString("need_upgrade", "0.0.0");
        updateTime = prefs.getLong("time_update", 0);
        updateServiceTime = prefs.getLong("time_update_service", 0);
    }

    @Override
    public void onReceive(Context context, Intent intent){
        // Only refreshes the in-memory state from preferences.
        loadState(context);
    }

    public final void setUpdateTime(Context context, long updateTime){
        // No reload happens here, so the other in-memory fields are saved as they stand.
        this.updateTime = updateTime;
        saveState(context);
    }

    public final void setUpdateVersion(String version, Context context){
        loadState(context);
        updateVersion = version;
        saveState(context);
        cancelNotification(context);
    }

    public final boolean isUpdateCheckDue(Context ctx){
        boolean checkNow = true;
        long lastUpdate;
        Date d1 = new Date();
        // 1 day
        long diff = 24 * 60 * 60 * 1000;
        lastUpdate = d1.getTime();
        // A value of 0 means no time was recorded; the preferences are read once, and if it is
        // still 0 the check counts as due.
        if (updateServiceTime == 0) {
            loadState(ctx);
            if (updateServiceTime == 0) {
                return checkNow;
            }
        }
        // Example: with a stored time T, now at T + 23 h gives false and T + 24 h gives true,
        // because the test is <=.
        checkNow = updateServiceTime + diff <= lastUpdate;
        return checkNow;
    }

    public final void setUpdateServiceTime(Context context, long updateServiceTime){
        this.updateServiceTime = updateServiceTime;
        saveState(context);
    }

    public final void setUpgradeVersion(String version, Context context){
        loadState(context);
        upgradeVersion = version;
        saveState(context);
        cancelNotification(context);
    }
}
