/*
 * Decides availability from the URI. Null, non-file and path-less URIs pass; a file path passes
 * when its volume is mounted, mounted read-only, or in an unknown state.
 */
package unnamed;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Whether the storage that holds a location can be used now: a local folder only while its
 * volume is mounted; other locations (remote, recent documents) always.
 */
public final class StorageVolume {
    private StorageVolume() {
    }

    public static boolean isAvailable(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return true;
        }
        // Android reports an unknown state for a path on no known volume, so such paths count as
        // available.
        String state = Environment.getExternalStorageState(new File(uri.getPath()));
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
                || Environment.MEDIA_UNKNOWN.equals(state);
    }
}
