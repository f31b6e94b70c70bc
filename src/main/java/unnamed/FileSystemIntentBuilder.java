/*
 * Copies a storage's name into the caller's intent as the "name" extra, and adds its restrictions
 * as "folder_restrictions" only when the storage reports some; nothing is returned.
 */
package unnamed;

import android.content.Intent;

import com.lormelio.mx.engine.FileSystemInfo;

/**
 * The extras a file list gets for the storage it shows: the storage's name and, when it has them,
 * the restrictions of its root folder.
 */
public final class FileSystemIntentBuilder {

    private FileSystemIntentBuilder() {
    }

    public static void putFileSystemExtras(FileSystemInfo info, Intent intent) {
        intent.putExtra("name", info.m_name);
        if (info.getRestrictions() != null) {
            intent.putExtra("folder_restrictions", info.getRestrictions());
        }
    }
}
