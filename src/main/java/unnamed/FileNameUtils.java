/*
 * Path and name helpers for the file screens. Name checks show a toast and return false on
 * failure. getDisplayPath walks the parallel prefix arrays to turn mount paths into shown names.
 * Other methods resolve content URIs to files, tell the media scanner about changed files, and
 * prepare and check the local folder that saved documents go to.
 */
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

    /**
     * Public and mutable so that storage detection can replace them; getDisplayPath reads the
     * slash forms only, checking entries in order.
     */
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
        // Dots and surrounding spaces alone do not count. For example, "..." and " . " both become
        // empty and are refused. A null name throws a NullPointerException here.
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

    /** As isValidFileName (the attachment save dialog's name). */
    public static boolean isValid(Context context, String name) {
        return isValidFileName(context, name);
    }

    /**
     * The extension a file name ends in, with its dot and in lower case ("" when it has none): what
     * the attachment save dialog compares to see whether a new name changes the type.
     */
    public static String normalize(String name) {
        // Locale.US keeps the lower-casing the same whatever the device's language, so the
        // extension comparison does not change with it.
        return PathUtils.getExtension(name).toLowerCase(java.util.Locale.US);
    }

    /**
     * The name a saved document may take in the local folder that saved documents go to: the name
     * itself while no file there has it; else a toast tells so and null comes back.
     */
    public static String resolveConflict(Context context, String extension, String name) {
        // Only the save folder is checked, and only for an exact name; the extension argument is
        // not read.
        if (!new File(com.qo.android.filesystem.StorageHelper.getExternalTempDir(), name).exists()) {
            return name;
        }
        // The toast's format string gets the clashing name filled in.
        android.widget.Toast.makeText(context, context.getString(com.qo.android.base.ResourceHelper.getStringId(
                "error_file_already_exists_format"), name), android.widget.Toast.LENGTH_LONG).show();
        return null;
    }

    /** The path as the user sees it: a storage's mount path replaced by the name it is shown under. */
    public static String getDisplayPath(String path) {
        // Bounding by both lengths keeps the parallel arrays from being read past the shorter one.
        for (int i = 0; i < Prefixes_int_slash.length && i < Prefixes_ext_slash.length; ++i) {
            // The prefix must be the whole path or be followed by a slash. So
            // "/mnt/sdcard/Docs/a.doc" becomes "/SD card/Docs/a.doc", while "/sdcardx" is left
            // alone.
            if (path.startsWith(Prefixes_int_slash[i] + "/") || path.equals(Prefixes_int_slash[i])) {
                return Prefixes_ext_slash[i] + path.substring(Prefixes_int_slash[i].length());
            }
        }
        return path;
    }

    /** The file a content URI stands for (its _data column), as a file URI; null when none. */
    public static Uri getAssociatedUri(Context context, Uri uri) {
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
            // No row, or a null value in the column, gives null, like a failed query.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return Uri.fromFile(new File(c.getString(0)));
            }
        } catch (RuntimeException e) {
            // a provider without a _data column
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /** Makes the local folder that saved documents go to. */
    public static void prepare(Context context) {
        // mkdirs creates missing parent folders too, and it does nothing when the folder already
        // exists.
        new File(com.qo.android.filesystem.StorageHelper.getExternalTempDir()).mkdirs();
    }

    /** The file extension of a MIME type ("pdf" for application/pdf), "" when unknown. */
    public static String getExtension(String mime) {
        String ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // MimeTypeMap returns null for a type it does not know; the empty string is returned
        // instead.
        return ext != null ? ext : "";
    }

    /** The name a saved document of this MIME type gets when it has none. */
    public static String getFileName(String mime) {
        String ext = getExtension(mime);
        // For example, application/pdf gives "document.pdf", and an unknown type gives "document"
        // with no dot.
        return ext.length() > 0 ? "document." + ext : "document";
    }
}
