/*
 * Receives an UpdateXMLWrapper under the extra "updateUrl" and prefers its upgrade entry over its
 * update entry. It records the chosen version in the StartupUpdatesReceiver singleton, which also
 * cancels the update notification, and then opens the entry's URL with an ACTION_VIEW intent.
 */
package com.qo.android.updates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class NotifyingDialogActivity extends Activity{
    private UpdateXMLWrapper updateInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        updateInfo = (UpdateXMLWrapper) getIntent().getSerializableExtra("updateUrl");
        Intent intent = new Intent();
        StartupUpdatesReceiver receiver = StartupUpdatesReceiver.getInstance();
        intent.setAction(Intent.ACTION_VIEW);
        String uri = null;
        // The upgrade is checked first, so when both exist only the upgrade version is recorded
        // and opened.
        if (updateInfo.upgradeExists && updateInfo.getUpgradeData() != null) {
            uri = updateInfo.getUpgradeData().url;
            receiver.setUpgradeVersion(updateInfo.getUpgradeData().version, this);
        }
        else if (updateInfo.updateExists && updateInfo.getUpdateData() != null) {
            uri = updateInfo.getUpdateData().url;
            receiver.setUpdateVersion(updateInfo.getUpdateData().version, this);
        }
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

}
