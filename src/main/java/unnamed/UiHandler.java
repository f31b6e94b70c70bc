/*
 * Every message carries a Pair in obj, and the handler runs on the main looper, so the opens it
 * starts reach views on the UI thread. Before either case runs, the scroll view's last hover is
 * cleared. For message 1000 the folder, the list's index in the strip and the list's model go to
 * openFileInList. For message 1001 the storage is set on the activity first, and then its row is
 * selected.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.DnDListView;
import com.lormelio.mx.tablet.FileHorizontalScrollView;
import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * Delayed opens while a dragged item rests on a target of the panel strip: message 1000 (a pair
 * of panel list and folder) opens the folder in the panel after that list, message 1001 (a pair
 * of storage and its position in the storage list) opens that storage.
 */
public final class UiHandler extends Handler {
    private final FileHorizontalScrollView view;

    public UiHandler(FileHorizontalScrollView view) {
        // The main looper is used, not the caller's, so the handler works on the UI thread
        // whichever thread builds it.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        Pair hover = (Pair) msg.obj;
        FileHorizontalScrollView.clearLastHover(view);
        FileManagerActivity activity = FileHorizontalScrollView.getActivity(view);
        // For any other what, the hover is still cleared but nothing is opened.
        if (msg.what == 1000) {
            DnDListView listView = (DnDListView) hover.first;
            MxFile folder = (MxFile) hover.second;
            // openFileInList is given the list's position within the strip, not the list object.
            FileHorizontalScrollView.openFileInList(view, folder, view.indexOfListView(listView),
                    listView.getListModel());
        } else if (msg.what == 1001) {
            FileManagerActivity.setSelectedInfo(activity, (FileSystemInfo) hover.first);
            // The position is unboxed from the Integer in the pair, after the storage info has
            // been stored on the activity.
            activity.getListView().selectItem(((Integer) hover.second).intValue());
        }
    }
}
