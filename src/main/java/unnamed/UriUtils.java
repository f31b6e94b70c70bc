/*
 * Static tests on a Uri; most of them return false for null. Only file: uris count as plain device
 * folders: isSpecialUri is true for any other scheme, and for a file: uri that is an archive
 * entry.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * URI helpers.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The name the document's provider shows for it; "" when it names none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        return IntentUtils.getFileName(context, uri);
    }

    /**
     * Whether the location lies inside an archive: its entries are shown as files but cannot be
     * deleted, renamed or copied into.
     */
    public static boolean isVirtual(Uri uri) {
        return uri != null && com.lormelio.mx.engine.ArchiveUtils.isArchiveEntry(uri);
    }

    /**
     * Whether the location is the external SD card that the device shows as the "external_sd"
     * folder of its storage, or lies on it.
     */
    public static boolean isExternalStorage(Uri uri) {
        // A non-file scheme gives a null path here, which the next line turns into false.
        String path = uri == null || !"file".equals(uri.getScheme()) ? null : uri.getPath();
        // Trailing slashes are cut first, so "/mnt/sdcard/external_sd/" matches as the folder
        // itself, and the contains test catches anything below it, such as
        // "/mnt/sdcard/external_sd/a.txt". "/x/my_external_sd" does not end with "/external_sd",
        // so it does not match.
        return path != null && (path.replaceAll("/+$", "").endsWith("/external_sd") || path.contains("/external_sd/"));
    }

    /**
     * Whether the local file behind a file: uri can be read.
     */
    public static boolean isAccessible(Uri uri) {
        // The path is taken whatever the scheme is; a null path gives false before any File is
        // built.
        return uri.getPath() != null && new java.io.File(uri.getPath()).canRead();
    }

    /**
     * Whether the location is on a remote account (the mx scheme).
     */
    public static boolean isRemoteUri(Uri uri) {
        return uri != null && com.lormelio.mx.engine.remote.Account.SCHEME.equals(uri.getScheme());
    }

    /**
     * Whether the location is no plain folder of the device: recent documents, search results, an
     * archive's inside or a remote account.
     */
    public static boolean isSpecialUri(Uri uri) {
        // A non-file scheme is special on its own; a file: uri is special only when isVirtual says
        // so.
        return uri != null && (!"file".equals(uri.getScheme()) || isVirtual(uri));
    }
}
