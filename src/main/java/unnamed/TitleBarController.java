/*
 * Sets the visibility of the file list's multi-selection toolbar for the file manager's two views:
 * hidden at the storage root, and in a folder shown only while at least one row is checked.
 */
package unnamed;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filemanager.LormelioFileManager;

/**
 * The controls under the title: at the root (the storages) the multi-selection toolbar is hidden,
 * in a folder it shows while rows are checked.
 */
public final class TitleBarController {

    private final LormelioFileManager fileManager;

    public TitleBarController(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void showRootControls() {
        View toolbar = fileManager.findViewById(ResourceHelper.getViewId("file_list_toolbar"));
        // A layout without the toolbar is left as it is.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showFolderControls() {
        View toolbar = fileManager.findViewById(ResourceHelper.getViewId("file_list_toolbar"));
        // Without a selection manager, the toolbar keeps whatever visibility it had.
        if (toolbar != null && fileManager.fileSelectionManager != null) {
            // indexOfValue(true) finds any entry set to true. Entries that are present but false
            // do not count, so rows that were unchecked still hide the toolbar.
            toolbar.setVisibility(fileManager.fileSelectionManager.getCheckedItems().indexOfValue(true) >= 0 ? View.VISIBLE : View.GONE);
        }
    }
}
