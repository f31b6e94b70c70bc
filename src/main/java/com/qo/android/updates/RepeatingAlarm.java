/*
 * On every broadcast it starts NotifyingService with an explicit intent; it ignores the received
 * intent's contents and does no work itself.
 */
package com.qo.android.updates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The weekly alarm that StartupUpdatesReceiver schedules: it starts the update check.
 */
public class RepeatingAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotifyingService.class));
    }
}
