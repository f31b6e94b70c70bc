/*
 * Selection and clipboard state for the file manager's list. Checked rows live in a
 * SparseBooleanArray that clearSelection replaces. The clipboard is a list of paths plus a mode
 * that clears it whenever the mode changes. prepareClipboard stores the list in clipboard.bin and
 * restoreClipboard reads it back, so it survives a pause.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filemanager.LormelioFileManager;
import com.qo.android.filesystem.StorageHelper;

import java.util.ArrayList;

/**
 * The checked rows of the file manager's list and its clipboard (the paths copied or cut, and
 * whether they were cut); the clipboard is kept in clipboard.bin across pauses.
 */
public final class FileSelectionManager {

    /**
     * The file name under which StorageHelper keeps the clipboard list.
     */
    static final String CLIPBOARD_FILE = "clipboard.bin";

    private final LormelioFileManager fileManager;
    private final Handler progressHandler;
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private ArrayList<String> clipboard = new ArrayList<String>();
    /** 1 when the clipboard was copied, 2 when it was cut. */
    private int fileCut;

    public FileSelectionManager(LormelioFileManager fileManager, Handler progressHandler) {
        this.fileManager = fileManager;
        this.progressHandler = progressHandler;
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /** Checks the row, or unchecks it when it is checked. */
    public void toggle(int position) {
        // An unknown position reads as false, so the first toggle checks the row.
        checkedItems.put(position, !checkedItems.get(position));
        Message message = new Message();
        message.what = 46;
        // A message tells the progress handler that the checked rows changed.
        progressHandler.sendMessage(message);
    }

    /** A new empty selection; the array handed out before stays as it was. */
    public void clearSelection() {
        checkedItems = new SparseBooleanArray();
    }

    /** Lists the current folder again. */
    public void refresh() {
        // The old selection is dropped because positions may point at other rows after a reload.
        clearSelection();
        ListView list = (ListView) fileManager.findViewById(ResourceHelper.getViewId("filelist"));
        // The reload happens only when the list is on screen and uses this adapter.
        if (list != null && list.getAdapter() instanceof FileListAdapter) {
            ((FileListAdapter) list.getAdapter()).reload();
        }
        // The progress indicator in the title bar is hidden once listing is done.
        fileManager.setProgressBarIndeterminateVisibility(false);
    }

    public void addToClipboard(int command, String path) {
        // Switching between copy and cut starts a new clipboard. For example, copying A and then B
        // gives [A, B] in mode 1, and cutting C next gives [C] in mode 2.
        if (command != fileCut) {
            clipboard.clear();
            fileCut = command;
        }
        // A path already on the clipboard is not added twice.
        if (!clipboard.contains(path)) {
            clipboard.add(path);
        }
    }

    public ArrayList<String> getClipboard() {
        // The live list is returned, so a caller's changes affect the clipboard.
        return clipboard;
    }

    public void clearClipboard() {
        clipboard.clear();
        // The empty list is stored too, so a later restore does not bring back old paths.
        StorageHelper.storePersistentInfo(CLIPBOARD_FILE, fileManager, clipboard);
    }

    public boolean isClipboardEmpty() {
        return clipboard.isEmpty();
    }

    public void prepareClipboard() {
        StorageHelper.storePersistentInfo(CLIPBOARD_FILE, fileManager, clipboard);
    }

    public void restoreClipboard() {
        Object stored = StorageHelper.getPersistentInfo(CLIPBOARD_FILE, fileManager);
        // Anything that is not a list, including nothing stored, gives an empty clipboard.
        clipboard = stored instanceof ArrayList ? (ArrayList<String>) stored : new ArrayList<String>();
    }

    public int getFileCut() {
        return fileCut;
    }

    public void setFileCut(int fileCut) {
        this.fileCut = fileCut;
    }
}
