/*
 * Built around one file manager instance, it refreshes storage state for each card event it
 * receives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * A card was mounted, unmounted or ejected: the storages are read again, and a folder on a card
 * that is gone falls back to the root.
 */
public final class MediaMountReceiver extends BroadcastReceiver {

    private final LormelioFileManager fileManager;

    public MediaMountReceiver(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FileUtils.initStorage(context);
        // Storages are read first so that the check for a missing card sees the new list.
        fileManager.handleSdcardUnavailable(false);
    }
}
