/*
 * Static helpers over file paths and the storage list. Type and extension questions go to
 * MimeUtils. init and setStorageListener keep the application context and one listener in static
 * fields that later calls read. initStorage first asks the engine to update its sources and only
 * then notifies the listener, so the listener sees the refreshed list.
 */
package unnamed;

import android.content.Context;

import com.lormelio.mx.MxApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * File names and storages for the file manager: extensions, types, which files the picker hands
 * out, and the engine's storage list.
 */
public final class FileUtils {

    /**
     * Only one listener is held: a second setStorageListener replaces the first, and null turns
     * notification off.
     */
    private static StorageListener storageListener;
    private static Context appContext;

    private FileUtils() {
    }

    public static void setStorageListener(StorageListener listener) {
        storageListener = listener;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Reads the storages again and tells the listener. */
    public static void initStorage(Context context) {
        Context app = context.getApplicationContext();
        // Only an MxApplication has the engine to update. With any other application class the
        // sources stay as they were, but the listener is still told.
        if (app instanceof MxApplication) {
            ((MxApplication) app).getEngine().updateSources();
        }
        if (storageListener != null) {
            storageListener.onStorageChanged();
        }
    }

    /** The lower-case extension without its dot, or "" when the name has none. */
    public static String getExtension(String path) {
        // Only the part after the last slash counts, so a dot in a folder name is ignored.
        // "a.b/readme" gives "", "x/Photo.JPG" gives "jpg", and "x/file." gives "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getMimeType(String path) {
        return MimeUtils.getMimeType(path);
    }

    /** A file whose type the suite knows no handler for. */
    public static boolean isBlacklisted(Context context, String path) {
        return MimeUtils.getMimeType(path) == null;
    }

    public static ArrayList<String> getSupportedExtensions() {
        return MimeUtils.getSupportedExtensions();
    }

    public static boolean isExtensionEnabled(String extension) {
        return FeatureFlags.isEnabled();
    }

    /** Documents of the suite's own types go into the recent documents. */
    public static boolean isRecentFileType(String extension) {
        return getSupportedExtensions().contains(extension);
    }

    /** A path that is no folder on the device: an account's or another source's uri. */
    public static boolean isVirtualPath(String path) {
        return path.contains("://");
    }
}
