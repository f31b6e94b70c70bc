/*
 * Callbacks for a storage root being mounted or unmounted, identified by Uri.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

public interface FileSystemEventObserver {
    public void fileSystemMounted(Uri mountedUri);

    public void fileSystemUnmounted(Uri unmountedUri);
}
