/*
 * Keeps two folders in static fields set by init: a temp folder named by the prefix under the
 * cache folder, and the app's folder under Android/data on the shared storage. The other methods
 * build subfolders of the temp folder and create them on each call, so init must run before them.
 * deleteContents empties a folder recursively but keeps the folder itself.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private static File tempDir;
    private static File rootDir;

    /**
     * Sets up the application's temporary folder, named by prefix in the cache folder; clean empties
     * what an earlier run left there.
     */
    public static void init(Context context, String prefix, boolean clean) {
        tempDir = new File(context.getCacheDir(), prefix);
        // Only the path is built; this folder is never created here.
        rootDir = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName());
        if (clean) {
            deleteContents(tempDir);
        }
        // Created after the cleaning, so an empty folder exists either way.
        tempDir.mkdirs();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder or a plain file, which leaves nothing to do.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first because File.delete fails on a folder that is not empty.
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * The temp folder set up by init, or null before it.
     */
    public static String getTempDirPath() {
        return tempDir == null ? null : tempDir.getAbsolutePath();
    }

    public static String getTempDir() {
        // Creating it again on each call restores the folder if it was removed since init.
        tempDir.mkdirs();
        return tempDir.getAbsolutePath();
    }

    /**
     * The folder for the copies written for printing, inside the temp folder.
     */
    public static String getPrintDir() {
        File dir = new File(tempDir, "print");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The application's own folder on the shared storage: a document there is one of its working
     * copies, and files copied for sending are put there, where other applications can read them.
     */
    public static String getRootPath() {
        return rootDir.getPath();
    }

    /** The root of the device's shared storage (where an autosave of a document from another app goes). */
    public static String getStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }

    /** Empties the temp folder. */
    public static void cleanUp() {
        // Before init there is nothing to clean.
        if (tempDir != null) {
            deleteContents(tempDir);
        }
    }

    /** The folder that pictures picked from the gallery are copied to, inside the temp folder. */
    public static String getGalleryDir() {
        File dir = new File(tempDir, "gallery");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder that pictures put into a document are copied to, inside the temp folder. */
    public static String getPicturesDir() {
        File dir = new File(tempDir, "pictures");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
