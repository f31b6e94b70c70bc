/*
 * Dispatches the toolbar's clicks to the file manager by view id. Delete goes to the batch action,
 * and copy and cut go to one clipboard action with codes 1 and 2.
 */
package unnamed;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filemanager.LormelioFileManager;

/**
 * The multi-selection toolbar's buttons: delete, copy or cut the checked rows.
 */
public final class MultiSelectionButtonListener implements View.OnClickListener {

    private final LormelioFileManager fileManager;

    public MultiSelectionButtonListener(LormelioFileManager fileManager, Object unused) {
        this.fileManager = fileManager;
    }

    public void onClick(View view) {
        // Ids are looked up by resource name on every click; a view whose id matches none of the
        // three does nothing.
        int id = view.getId();
        if (id == ResourceHelper.getViewId("delete_multiple_selection")) {
            fileManager.batchSelectedItems();
        } else if (id == ResourceHelper.getViewId("copy_multiple_selection")) {
            // Code 1 copies and code 2 cuts; these numbers must agree with applyClipboardAction.
            fileManager.applyClipboardAction(1);
        } else if (id == ResourceHelper.getViewId("cut_multiple_selection")) {
            fileManager.applyClipboardAction(2);
        }
    }
}
