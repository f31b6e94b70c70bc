/*
 * Handles taps on the storage list by first recording the row as the activity's last selection,
 * then checking that row's FileSystemInfo. The create-new-document marker opens the new-document
 * dialog; any other row opens its storage.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lormelio.mx.FileSystemListActivity;
import com.lormelio.mx.engine.FileSystemInfo;

/**
 * A tap on a storage row lists that storage; the create-new-document row asks which document to
 * make.
 */
public final class ItemClickListener4 implements AdapterView.OnItemClickListener {

    private final FileSystemListActivity activity;

    public ItemClickListener4(FileSystemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileSystemListActivity.setLastSelection(activity, position);
        // The position indexes the activity's info list directly, so that list must keep the same
        // order as the adapter's rows.
        FileSystemInfo info = (FileSystemInfo) FileSystemListActivity.getFileSystemInfos(activity).get(position);
        if (info.m_indexToSort == FileSystemInfo.CREATE_NEW_DOCUMENT) {
            FileSystemListActivity.showNewDocumentDialog(activity);
        } else {
            activity.openFileSystem(position);
        }
    }
}
