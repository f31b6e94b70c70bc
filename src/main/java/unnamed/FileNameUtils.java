package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Paths as the user sees them, and the media store's view of changed files. The four prefix
 * arrays run in step: entry i of Prefixes_int is a storage's mount path, entry i of Prefixes_ext
 * the name it is shown under; the _slash forms carry a leading slash. The storage detection
 * appends the storages it finds.
 */
public final class FileNameUtils {

    public static String[] Prefixes_int = { "mnt/sdcard", "sdcard" };
    public static String[] Prefixes_ext = { "SD card", "SD card" };
    public static String[] Prefixes_int_slash = { "/mnt/sdcard", "/sdcard" };
    public static String[] Prefixes_ext_slash = { "/SD card", "/SD card" };

    private FileNameUtils() {
    }

    /**
     * Tells the media scanner that the file at this path was added, changed or removed, so that
     * galleries and pickers stop showing a stale entry.
     */
    public static void updateMediaStore(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * A name is valid when it holds something besides dots and none of \\ / : * ? " < > |;
     * otherwise a toast tells why and false comes back.
     */
    public static boolean isValidFileName(Context context, String name) {
        int message;
        if (name.replace(".", "").trim().length() == 0) {
            message = com.qo.android.base.ResourceHelper.getStringId("error_invalid_name");
        } else if (name.matches(".*[\\\\/:*?\"<>|].*")) {
            message = com.qo.android.base.ResourceHelper.getStringId("error_name_contains_invalid_character");
        } else {
            return true;
        }
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
        return false;
    }
}
