package unnamed;

import com.qo.logger.Logger;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.qo.android.quickword.Quickword;

import java.util.HashMap;

/**
 * Hands out increasing request codes starting at 20000 and keeps the callback for each launched
 * request.
 */
public final class ActivityResultLauncher {
    public final Quickword quickword;
    /**
     * Next request code to be used
     */
    private int nextRequestCode;
    /**
     * Callbacks keyed by their request codes
     */
    public HashMap callbacks;

    public ActivityResultLauncher(Quickword quickword) {
        this.quickword = quickword;
        nextRequestCode = 20000;
        callbacks = new HashMap();
    }

    /**
     * Starts the activity and registers the callback under a new request code
     *
     * @param intent
     * @param callback
     */
    public final void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        Quickword.getLogger().debug("startActivityForResult() intent: " + intent + ", callbacl: " + callback);
        // The code is used up even when the launch fails, so codes are never reused.
        int requestCode = nextRequestCode;
        nextRequestCode = requestCode + 1;
        try {
            quickword.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anfe) {
            Logger.getLogger().log("Activity cannot be executed. ", anfe);
            // A failed launch is reported through onCancel and no callback is registered.
            callback.onCancel();
            return;
        }
        callbacks.put(requestCode, callback);
    }
}
