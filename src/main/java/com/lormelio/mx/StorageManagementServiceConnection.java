/*
 * Holds the binder interface of a storage management service while Android keeps it bound, and
 * forwards three queries to it. A query returns its default of null or false when the service is
 * not connected, when a given path is null or empty, or when the remote call throws
 * RemoteException, which is logged. onServiceConnected stores the interface and then tells the
 * listener. onServiceDisconnected clears it, so later queries fall back to their defaults.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


import java.util.List;

import unnamed.IDocumentService;
import unnamed.StorageManagementProxy;

public class StorageManagementServiceConnection implements ServiceConnection {

    public static final String INTENT_ACTION = "com.android.storage.STORAGE_MANAGEMENT_SERVICE";
    private StorageManagementServiceConnection$ConnectionListener connectionListener;

    public IDocumentService mService;

    /**
     * Returns whatever the service's getFilePath gives for the path.
     */
    public String getStorageState(String path) {
        String result = null;

        if (mService != null && path != null && path.length() > 0) {
            try {
                result = mService.getFilePath(path);
            } catch (RemoteException e) {
                Logger.getLogger().error("Error in getStorageState()", e);
            }
        }

        return result;
    }

    public List getStorages() {
        List result = null;

        if (mService != null) {
            try {
                // Returns the service's listRecentFiles result, or null.
                result = mService.listRecentFiles();
            } catch (RemoteException e) {
                Logger.getLogger().error("Error in getStorages()", e);
            }
        }

        return result;
    }

    public boolean isStorageRemovable(String path) {
        boolean result = false;

        if (mService != null && path != null && path.length() > 0) {
            try {
                result = mService.isAvailable(path);
            } catch (RemoteException e) {
                Logger.getLogger().error("Error in isStorageRemovable()", e);
            }
        }

        return result;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        IDocumentService storageService;
        // A null binder leaves mService null, so every query returns its default.
        if (service == null) {
            storageService = null;
        } else {
            // Use the local implementation if present, otherwise talk to it through a proxy
            IInterface localInterface = service.queryLocalInterface("com.android.storage.IStorageManagementService");
            // A local object of any other type is wrapped in the proxy rather than cast.
            storageService = localInterface instanceof IDocumentService
                    ? (IDocumentService) localInterface
                    : new StorageManagementProxy(service);
        }
        mService = storageService;

        if (connectionListener != null) {
            connectionListener.notifyStorageManagementServiceConnected();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // Queries return their defaults until Android reconnects and onServiceConnected runs
        // again.
        mService = null;
    }

    public void setConnectionListener(StorageManagementServiceConnection$ConnectionListener listener) {
        connectionListener = listener;
    }
}
