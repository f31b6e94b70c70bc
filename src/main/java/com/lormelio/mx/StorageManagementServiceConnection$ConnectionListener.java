/*
 * Called once the storage management service binding has delivered its interface.
 */
package com.lormelio.mx;

public interface StorageManagementServiceConnection$ConnectionListener {
        void notifyStorageManagementServiceConnected();
    }
