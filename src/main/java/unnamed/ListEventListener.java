/*
 * Collects the file manager list's callbacks in one listener and forwards each to the file
 * manager. Taps and scroll-state changes also report user activity to SessionTracker. Selecting a
 * row records its position; focus changes, plain scrolling and losing the selection do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * Events of the file manager's list: a tap enters a folder, hands a file back to a GET_CONTENT or
 * PICK caller, or opens it; a long press checks or unchecks the row.
 */
public final class ListEventListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, AbsListView.OnScrollListener {

    private final LormelioFileManager fileManager;

    public ListEventListener(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SessionTracker.onUserActivity();
        FileItem item = (FileItem) parent.getAdapter().getItem(position);
        // The action of the intent that started the file manager decides whether a tapped file is
        // returned or opened.
        String action = fileManager.getIntent().getAction();
        // Folders are entered whatever the action, so a picker can still browse.
        if (item.isDirectory()) {
            fileManager.changeDirectory(item.getPath(), position);
        } else if ("android.intent.action.GET_CONTENT".equals(action) || "android.intent.action.PICK".equals(action)) {
            // The item goes back with both its list position and its path.
            fileManager.returnPickedFile(item, position, item.getPath());
        } else {
            fileManager.runFileOperation(item);
        }
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // At the root level nothing is toggled, and returning false leaves the long press
        // unconsumed.
        if (fileManager.isAtRoot()) {
            return false;
        }
        fileManager.fileSelectionManager.toggle(position);
        // Returning true consumes the long press.
        return true;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fileManager.setSavedItemPosition(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onFocusChange(View view, boolean hasFocus) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only changes of scroll state count as activity, not every onScroll call.
        SessionTracker.onUserActivity();
    }
}
