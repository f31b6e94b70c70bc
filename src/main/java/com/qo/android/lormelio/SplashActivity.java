/*
 * Shows a splash dialog when the activity is created, wired to a listener built from this
 * activity. A volatile flag records dismissal: the static onSplashDismissed sets it when given a
 * SplashActivity, and isSplashDone reads it.
 */
package com.qo.android.lormelio;

import android.app.Activity;
import android.os.Bundle;

import unnamed.SplashDialog;
import unnamed.SplashDialogListener;

public class SplashActivity extends Activity {

    /**
     * Volatile, so a value set through onSplashDismissed is visible to isSplashDone callers on any
     * thread.
     */
    private volatile boolean splashDone;

    /**
     * Marks the splash of a SplashActivity as done; other activities show the splash without
     * waiting on it.
     */
    public static void onSplashDismissed(Activity activity) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).splashDone = true;
        }
    }

    public static boolean isSplashDone(SplashActivity activity) {
        return activity.splashDone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreloadDialog();
    }

    private void PreloadDialog() {
        SplashDialog scd = new SplashDialog(SplashActivity.this);
        SplashDialogListener lst = new SplashDialogListener(SplashActivity.this);
        scd.setListener(lst);
        scd.show();
    }

}
