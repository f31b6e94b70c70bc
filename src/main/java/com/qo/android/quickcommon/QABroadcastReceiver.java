/*
 * Finishes the OfficeActivity given to the constructor when a media unmounted or eject broadcast
 * names the volume its document lives on; all other broadcasts are ignored.
 */
package com.qo.android.quickcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qo.logger.Logger;

/**
 * Watches the storage volumes while a document is open: when the volume that holds the document
 * is unmounted or ejected, the editor can no longer read or save it and closes.
 */
public class QABroadcastReceiver extends BroadcastReceiver {

    private final OfficeActivity activity;

    public QABroadcastReceiver(OfficeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_MEDIA_UNMOUNTED.equals(action) && !Intent.ACTION_MEDIA_EJECT.equals(action)) {
            return;
        }
        Uri volume = intent.getData();
        String path = activity.getDocumentPath();
        // The match is a path prefix test: volume /mnt/sdcard and document /mnt/sdcard/docs/a.pdf
        // finish the activity. A missing volume URI, volume path or document path finishes
        // nothing.
        if (volume != null && volume.getPath() != null && path != null && path.startsWith(volume.getPath())) {
            Logger.getLogger().warning("Storage of the open document was removed: " + volume);
            activity.finish();
        }
    }
}
