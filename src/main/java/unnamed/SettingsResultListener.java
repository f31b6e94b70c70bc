/*
 * Forwards a night mode from the settings helper to an optional ResultReceiver.
 */
package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qo.android.dialogs.menu.ExtMenuItemAction;

/** Passes the settings screen's night mode on to the caller's receiver. */
public class SettingsResultListener {

    private final ExtMenuItemAction action;
    private final ResultReceiver callback;

    public SettingsResultListener(ExtMenuItemAction action, ResultReceiver callback) {
        this.action = action;
        this.callback = callback;
    }

    public void onSettingsResult(int nightMode) {
        // With no receiver the result is dropped silently.
        if (callback != null) {
            Bundle data = new Bundle();
            data.putInt(SettingsHelper.NIGHT_MODE, nightMode);
            // The mode goes out twice: as the result code, and in the bundle under
            // SettingsHelper.NIGHT_MODE.
            callback.send(nightMode, data);
        }
    }
}
