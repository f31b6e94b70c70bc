/*
 * Shows the wait_kill_apps_activity layout and starts a KillAppsFinisher on a new thread with this
 * activity. onCreate stores the application context in a static field that the static killApps
 * needs, so killApps works only after an instance has been created.
 */
package com.qo.android.quickcommon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.qo.android.base.ResourceHelper;

import java.util.List;

import unnamed.KillAppsFinisher;

/**
 * Asks the user to wait while the application's other processes are ended, then closes
 * (KillAppsFinisher does both, off the main thread).
 */
public class WaitingKillAppsActivity extends Activity {

    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("wait_kill_apps_activity"));
        appContext = getApplicationContext();
        new Thread(new KillAppsFinisher(this)).start();
    }

    /** Ends every process of this application but the one it runs in. */
    public static void killApps() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and in that case no process is ended.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only processes with this application's uid are ended, and the current process is
            // skipped so the caller keeps running.
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
