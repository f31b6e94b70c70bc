/*
 * A bound service that starts a NotificationWorker on its own thread when created and hands out
 * NotifyingServiceBinder on bind. onDestroy opens shutdownSignal, which releases any thread
 * blocked on it.
 */
package com.qo.android.updates;

import com.qo.android.base.ResourceHelper;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.IBinder;

import unnamed.NotificationWorker;
import unnamed.NotifyingServiceBinder;

public class NotifyingService extends Service{
    /**
     * Resolved through a layout resource lookup; StartupUpdatesReceiver cancels notifications by
     * this id.
     */
    public static final int NOTIFICATION_ID = ResourceHelper.getLayoutId("lormelio");
    
    private NotificationManager notificationManager;
    private ConditionVariable shutdownSignal;

    private Runnable worker = new NotificationWorker(this);

    private final IBinder binder = new NotifyingServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent){
        return binder;
    }

    @Override
    public void onCreate(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Thread thread = new Thread(null, worker, "NotifyingService");
        // Created closed, so waits on it block until onDestroy; it is assigned before start(), so
        // it is set once the worker thread runs.
        shutdownSignal = new ConditionVariable(false);
        
        thread.start();
    }

    @Override
    public void onDestroy(){
        shutdownSignal.open();
    }
}
