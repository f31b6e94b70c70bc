/*
 * A broadcast receiver that reloads saved update state and schedules a daily wakeup alarm
 * targeting RepeatingAlarm, first 60 seconds after it runs. It also holds the pending update
 * version and the last update time, persisted under "need_update" and "time_update". The values
 * "0.0.0" and 0 mean not loaded, and getters reload from preferences lazily when they see them.
 * Every construction replaces the static instance, so getInstance returns whichever object was
 * built last, including one built by the system for a broadcast.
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

import com.qo.android.filemanager.LormelioFileManager;

import java.util.Date;


// Here we start AlarmManager that will check for app updates daily
public class MyStartupIntentReceiver extends BroadcastReceiver
{
    private static MyStartupIntentReceiver instance = null;
    private String needUpdateVersion = "0.0.0";
    private long lastUpdateTime = 0;

    public MyStartupIntentReceiver()
    {
        instance = this;
    }

    public static synchronized MyStartupIntentReceiver getInstance()
    {
        if (instance == null)
        {
            instance = new MyStartupIntentReceiver();
        }
        return instance;
    }

    private void loadPrefs(Context context)
    {
        SharedPreferences prefs = LormelioFileManager.getQoPreferences(context);
        // These defaults equal the not-loaded markers, so a fresh install keeps reloading on each
        // check.
        needUpdateVersion = prefs.getString("need_update", "0.0.0");
        lastUpdateTime = prefs.getLong("time_update", 0);
    }

    public void setLastUpdateTime(long aLastUpdateTime)
    {
        lastUpdateTime = aLastUpdateTime;
    }

    public void scheduleUpdateCheck(Context context)
    {
        Intent i = new Intent(context, RepeatingAlarm.class);
        // The intent and request code are always the same, so rescheduling reuses the same
        // PendingIntent and replaces the earlier alarm instead of stacking another.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, i, 0);
        long firstLaunch = SystemClock.elapsedRealtime() + 60000;// 60 seconds
        // after
        // start
        int interval = 1000 * 60 * 60 * 24; // fire every 24 hours
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The elapsed-realtime clock counts from boot, including sleep, and this alarm type wakes
        // the device.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstLaunch, interval, pintent);
    }

    public void storeVersion(boolean success, String version, Context context)
    {
        // The version is persisted together with the current lastUpdateTime, and any update
        // notification is then cleared.
        needUpdateVersion = version;
        savePrefs(context);
        cancelNotification(context);
    }

    public void savePrefs(Context context)
    {
        try
        {
            SharedPreferences prefs = LormelioFileManager.getQoPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("need_update", needUpdateVersion);
            editor.putLong("time_update", lastUpdateTime);
            // commit writes synchronously. Any exception is logged and not rethrown, so in-memory
            // values may differ from stored ones.
            editor.commit();
        }
        catch (Throwable e)
        {
            Logger.getLogger().log(e);
        }
    }

    public void cancelNotification(Context context)
    {

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(NotifyingService.NOTIFICATION_ID);
    }

    public String getNeedUpdateVersion(Context context)
    {
        // Reloads only while the marker value is held. If the preferences also contain "0.0.0",
        // the value is reloaded again on every call.
        if ("0.0.0".equals(needUpdateVersion))
        {
            loadPrefs(context);
            return needUpdateVersion;
        }
        return needUpdateVersion;
    }

    public boolean isUpdateDue(Context context)
    {
        long now = new Date().getTime();
        if (lastUpdateTime == 0)
        {
            loadPrefs(context);
            // Zero after reloading means no check was ever recorded, so one is due immediately.
            if (lastUpdateTime == 0)
            {
                return true;
            }
        }

        // 24*60*60*1000 = 86,400,000 fits in an int. For example, a lastUpdateTime of 1,000,000 is
        // due once now reaches 87,400,000.
        return lastUpdateTime + 24 * 60 * 60 * 1000 <= now; // update has to be made after 24 hours
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Each broadcast refreshes the in-memory state and re-arms the daily alarm.
        loadPrefs(context);
        // set repeating alarm
        scheduleUpdateCheck(context);
    }

    /**
     * The version of this build, as the update descriptions name versions.
     */
    public String getCurrentVersion(Context context)
    {
        return context.getString(com.qo.android.base.ResourceHelper.getStringId("APP_VERSION_LORMELIO"));
    }

    /**
     * The registration prompt stays on until a registration went through.
     */
    public boolean isRegistrationPromptEnabled(Context context)
    {
        return unnamed.PreferenceUtils.getDefaultPreferences(context)
            .getBoolean("com.lormelio.preferences.key.PREFERENCES_KEY_SHOW_REGISTRATION", true);
    }
}
