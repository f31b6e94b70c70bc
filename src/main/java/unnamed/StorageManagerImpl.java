/*
 * Registers, for the application's lifetime, a receiver for media mount, unmount, removal and
 * bad-removal broadcasts. Each broadcast makes the engine rescan its sources and then calls every
 * registered AccountChangeListener with the volume's root URI. getVolumes asks the same engine for
 * its file systems and keeps the local ones. Listeners live in a list guarded by this object's
 * lock.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.MxEngine;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The storage manager of the running program: hears storage being mounted and removed, brings the
 * engine's storages up to date and tells the screens listening (a mounted storage updates the
 * content at its root; a removed one changes it).
 */
final class StorageManagerImpl extends StorageManager {

    private final Context context;
    private final ArrayList<AccountChangeListener> listeners = new ArrayList<AccountChangeListener>();

    StorageManagerImpl(Context context) {
        // The application context is kept so that the receiver is not tied to an activity, and so
        // that engine() can cast it to MxApplication.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file URI; without a data scheme the filter would match none of
        // them.
        filter.addDataScheme("file");
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only a mount counts as mounted; unmount, removal and bad removal all pass false.
                storageChanged(intent.getData(), Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()));
            }
        }, filter);
    }

    private MxEngine engine() {
        return ((MxApplication) context).getEngine();
    }

    void storageChanged(Uri root, boolean mounted) {
        // Sources are updated before the listeners run, so they see the new state.
        engine().updateSources();
        ArrayList<AccountChangeListener> current;
        synchronized (this) {
            // A copy taken under the lock lets listeners add or remove themselves during the
            // callbacks, which run without the lock.
            current = new ArrayList<AccountChangeListener>(listeners);
        }
        for (AccountChangeListener listener : current) {
            if (mounted) {
                listener.onUriUpdated(root);
            } else {
                listener.onUriChanged(root);
            }
        }
    }

    @Override
    public LocalFileSystem[] getVolumes() {
        ArrayList<LocalFileSystem> volumes = new ArrayList<LocalFileSystem>();
        for (FileSystemInfo info : engine().getFileSystems(EnumSet.noneOf(FileSystem.Capability.class))) {
            FileSystem fs = engine().sourceFromUri(info.m_rootUri);
            if (fs instanceof LocalFileSystem) {
                volumes.add((LocalFileSystem) fs);
            }
        }
        return volumes.toArray(new LocalFileSystem[volumes.size()]);
    }

    @Override
    public synchronized void addListener(AccountChangeListener listener) {
        // Adding a listener twice keeps one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(AccountChangeListener listener) {
        listeners.remove(listener);
    }
}
