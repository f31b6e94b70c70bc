/*
 * A print helper whose availability check always answers false and whose print and not-found hooks
 * do nothing, so nothing reaches print after checking availability.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for a device maker's print service, which this build does not have: it is never
 * available, so the print menu does not offer it.
 */
public class MotoPrintHelper {

    public static boolean isAvailable(Context context) {
        return false;
    }

    public static void print(Uri uri, String mimeType, Context context) {
    }

    public static void onServiceNotFound(Context context) {
    }
}
