package unnamed;

import com.qo.logger.Logger;
import java.io.File;
import java.util.Date;

/**
 * Pairs a document with its .quickrestore file, which sits beside it.
 */
public final class RestoreFile {

    /**
     * Both are built in the constructor, so neither is null afterwards.
     */
    private File restoreFile, originalFile;

    /**
     * The constructor takes the original file path as input. If the input path doesnt have a extension, the extension of Restore file wont be appended. It will be assigned to the input
     * with substring ".quickrestore" concatenated to it.
     */
    public RestoreFile(String origPath) {
        // The extension is replaced. Example: /a/b.xls becomes /a/b.quickrestore, and /a.d/b
        // becomes /a.d/b.quickrestore.
        String restorePath;
        int periodIndex = origPath.lastIndexOf('.');
        int slashIndex = origPath.lastIndexOf(File.separatorChar);
        // A period before the last separator belongs to a folder name, so the whole path is kept.
        if (periodIndex != -1 && periodIndex > slashIndex) { // make sure the found period is for extension and not from inside a folder name.
            restorePath = origPath.substring(0, periodIndex) + ".quickrestore";
        } else {
            restorePath = origPath + ".quickrestore";
        }

        originalFile = new File(origPath);
        restoreFile = new File(restorePath);
    }

    /**
     * Returns null for a missing file.
     */
    private static Date lastModifiedDate(File f) {
        return f.exists() ? new Date(f.lastModified()) : null;
    }

    /**
     * False unless both files exist and the restore file's modification time is strictly later.
     */
    public synchronized boolean isRestoreNewer() {
        if (originalFile.exists() && restoreFile.exists()) {
            Date originalFileLastModified = lastModifiedDate(originalFile);
            Date restoreFileLastModified = lastModifiedDate(restoreFile);
            // Both null checks test the original date; the restore date is not checked here.
            if (originalFileLastModified != null && originalFileLastModified != null)
                return originalFileLastModified.before(restoreFileLastModified);
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Nothing happens when the file is missing; a failed delete is not reported.
     */
    public synchronized void discard() {
        try {
            if (restoreFile != null && restoreFile.exists()) {
                restoreFile.delete();
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught and logged.
            Logger.getLogger().error("discard Restore : error in discarding/deleting  - " + e.getMessage());
        }
    }
}
