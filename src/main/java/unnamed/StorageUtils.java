package unnamed;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private static File tempDir;

    /**
     * Sets up the application's temporary folder, named by prefix in the cache folder; clean empties
     * what an earlier run left there.
     */
    public static void init(Context context, String prefix, boolean clean) {
        tempDir = new File(context.getCacheDir(), prefix);
        if (clean) {
            deleteContents(tempDir);
        }
        tempDir.mkdirs();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
