/*
 * Loads the recent-files list through the given file manager on its own thread once started, so
 * the caller does not wait for that load.
 */
package unnamed;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * Work the file manager does off the main thread at start: the recent documents are opened, so
 * their database is ready when the first document is added.
 */
public final class BackgroundInitThread extends Thread {

    private final LormelioFileManager fileManager;

    public BackgroundInitThread(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void run() {
        RecentFilesManager.getInstance().load(fileManager);
    }
}
