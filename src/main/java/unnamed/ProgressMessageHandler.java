/*
 * Handles the file manager's list messages on the main looper, so views may be touched whatever
 * thread sent them. Code 0 turns on the indeterminate progress. Code 31 scrolls the list to row
 * arg1. Code 46 shows the selection toolbar while any item is checked and hides it otherwise.
 * Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filemanager.LormelioFileManager;

/**
 * Messages of the file manager's list: 0 a listing started, 31 scroll to the row in arg1, 46 the
 * selection changed (the multi-selection toolbar shows while a row is checked).
 */
public final class ProgressMessageHandler extends Handler {

    private final LormelioFileManager fileManager;

    public ProgressMessageHandler(LormelioFileManager fileManager) {
        super(Looper.getMainLooper());
        this.fileManager = fileManager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            fileManager.setProgressBarIndeterminateVisibility(true);
            break;
        case 31:
            ListView list = (ListView) fileManager.findViewById(ResourceHelper.getViewId("filelist"));
            // The list view may be absent from the current layout; the scroll is then skipped.
            if (list != null) {
                list.setSelection(message.arg1);
            }
            break;
        case 46:
            View toolbar = fileManager.findViewById(ResourceHelper.getViewId("file_list_toolbar"));
            if (toolbar != null && fileManager.fileSelectionManager != null) {
                // indexOfValue(true) is at least 0 only if some entry is checked. GONE rather than
                // INVISIBLE also frees the toolbar's space.
                toolbar.setVisibility(fileManager.fileSelectionManager.getCheckedItems().indexOfValue(true) >= 0 ? View.VISIBLE : View.GONE);
            }
            break;
        default:
            break;
        }
    }
}
