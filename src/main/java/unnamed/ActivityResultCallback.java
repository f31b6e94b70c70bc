package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the outcome of an activity started through ActivityResultLauncher.
 */
public abstract class ActivityResultCallback {
    /**
     * Called with the result of the started activity
     *
     * @param resultCode
     * @param data
     */
    public abstract void onResult(int resultCode, Intent data, Context context);

    /**
     * Called when the activity could not be started
     */
    public void onCancel() {
    }
}
