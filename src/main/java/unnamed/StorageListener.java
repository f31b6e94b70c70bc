/*
 * Forwards a storage change to the file manager's fileSelectionManager, which refreshes its
 * listing; when that is null, the change is dropped.
 */
package unnamed;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * Told when the storages change: the file manager lists its folder again.
 */
public final class StorageListener {

    private final LormelioFileManager fileManager;

    public StorageListener(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void onStorageChanged() {
        if (fileManager.fileSelectionManager != null) {
            fileManager.fileSelectionManager.refresh();
        }
    }
}
