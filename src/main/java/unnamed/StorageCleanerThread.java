/*
 * Runs as a daemon named StorageCleaner that keeps draining StorageHelper.storageFIFO. Each key
 * taken from its end is looked up in tempObjectsStore, and a Serializable object found there is
 * handed to storeObjectInternal. When the queue is empty it sleeps 200 ms and tries again.
 */
package unnamed;

import com.qo.android.filesystem.StorageHelper;

import java.io.Serializable;

/**
 * Daemon that moves the objects queued by StorageHelper.storeObject out of the heap: it takes
 * the oldest key off the queue and hands its object to the memory or disk storage.
 */
public class StorageCleanerThread extends Thread {

    public StorageCleanerThread() {
        super("StorageCleaner");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            Object key = null;
            // The queue lock is held only while taking the key, so storing runs without it.
            synchronized (StorageHelper.storageFIFO) {
                if (!StorageHelper.storageFIFO.isEmpty())
                    key = StorageHelper.storageFIFO.removeLast();
            }
            if (key == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            Object value = StorageHelper.tempObjectsStore.get(key);
            if (value instanceof Serializable)
                StorageHelper.storeObjectInternal((Serializable) value);
        }
    }
}
