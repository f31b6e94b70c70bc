/*
 * Passes storage mount and unmount broadcasts on to registered observers, with the intent's data
 * uri as the storage root. Registering and unregistering lock the receiver. onReceive copies the
 * list under the same lock before it calls out, so an observer may register or unregister from
 * inside its callback without disturbing the loop.
 */
package com.lormelio.mx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lormelio.mx.engine.FileSystemEventObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears storage being mounted and unmounted and tells the observers registered for it, with the
 * uri of the storage's root.
 */
public class SdCardReceiver extends BroadcastReceiver {
    private final List<FileSystemEventObserver> observers = new ArrayList<FileSystemEventObserver>();

    /**
     * Adding an observer that is already registered is ignored, so each observer gets exactly one
     * callback per broadcast.
     */
    public synchronized void registerForSdCardChanges(FileSystemEventObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public synchronized void unregisterForSdCardChanges(FileSystemEventObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri root = intent.getData();
        List<FileSystemEventObserver> current;
        synchronized (this) {
            current = new ArrayList<FileSystemEventObserver>(observers);
        }
        // Any action other than ACTION_MEDIA_MOUNTED counts as an unmount, so every other
        // broadcast this receiver gets is reported through fileSystemUnmounted.
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        for (FileSystemEventObserver observer : current) {
            if (mounted)
                observer.fileSystemMounted(root);
            else
                observer.fileSystemUnmounted(root);
        }
    }
}
