package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

public final class MemoryUtils {

    private static ActivityManager activityManager;

    public static void init(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * What the system says of its memory; false before init.
     */
    public static boolean isMemoryLow() {
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.lowMemory;
    }

    /**
     * The file path of a file: URI; a plain path or another URI comes back as it is.
     */
    public static String getFilePath(String documentPath) {
        if (documentPath != null && documentPath.startsWith("file:")) {
            return Uri.parse(documentPath).getPath();
        }
        return documentPath;
    }
}
