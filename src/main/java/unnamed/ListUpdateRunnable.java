/*
 * Applies the result of listing the saved path's folders. The busy indicator goes off first, and
 * an empty or null result falls back to navigating with no target. Otherwise the first model's
 * root URI picks the file system, whose display name labels that root and whose row is selected in
 * the storage list. All the models are then loaded into the path scroll view, and the model it
 * returns drives the selection menu.
 */
package unnamed;

import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.FileManagerActivity;
import com.lormelio.mx.tablet.FileSystemListAdapter;
import com.lormelio.mx.tablet.TabletFileListModel;

import java.util.ArrayList;

/**
 * The folders of the saved path came back listed (one model a level): they show as the panels,
 * and their storage becomes the chosen one.
 */
public final class ListUpdateRunnable implements Runnable {
    private final FileManagerActivity activity;
    private final ArrayList models;

    public ListUpdateRunnable(FileManagerActivity activity, ArrayList models) {
        this.activity = activity;
        this.models = models;
    }

    @Override
    public void run() {
        // Cleared before any branch, so the busy state ends even when nothing came back.
        activity.setActionBarBusy(false);
        if (models == null || models.isEmpty()) {
            // With nothing listed, navigateTo is given null instead.
            FileManagerActivity.navigateTo(activity, null);
            return;
        }
        TabletFileListModel root = (TabletFileListModel) models.get(0);
        FileSystemInfo info = activity.getEngine().getFileSystemForUri(root.getRootUri());
        // When no file system matches the root URI, the storage update is skipped but the folders
        // still load.
        if (info != null) {
            FileManagerActivity.setCurrentInfo(activity, info);
            root.setRootName(info.getDisplayName(activity));
            FileSystemInfo[] infos = ((FileSystemListAdapter) activity.getListView().getAdapter()).getFileSystems();
            // Rows are matched on root URI with equals, and the first match is selected. If the
            // adapter holds no match, the list's selection stays as it was.
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].m_rootUri.equals(info.m_rootUri)) {
                    activity.getListView().selectItem(i);
                    break;
                }
            }
        }
        // The models, the activity, true and the current URI go to loadItems, which returns a
        // model or null.
        TabletFileListModel last = FileManagerActivity.getPathScrollView(activity).loadItems(models, activity, true,
                FileManagerActivity.getCurrentUri(activity));
        // A null result leaves the selection menu unchanged.
        if (last != null) {
            activity.updateSelectionMenu(last);
        }
    }
}
