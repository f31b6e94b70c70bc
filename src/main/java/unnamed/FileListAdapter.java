/*
 * List adapter for the file manager. reload rebuilds the rows from the current path and the sort
 * settings, then tells the list. At the root the engine's local storages are listed in the
 * engine's order. In a folder the entries are filtered and sorted with directories always first,
 * and only the order within each group is reversed for descending. setPath and setSortOrder change
 * the state and reload at once.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.qo.android.filemanager.LormelioFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;

/**
 * The rows of the file manager: at the root ("") the device's storages from the engine, in a
 * folder its files and subfolders (hidden ones left out, files through the extension filter),
 * folders first, in the chosen order.
 */
public class FileListAdapter extends BaseAdapter {

    /** Sort orders: by name, date modified, size, type. */
    public static final int SORT_NAME = 0;
    public static final int SORT_DATE = 1;
    public static final int SORT_SIZE = 2;
    public static final int SORT_TYPE = 3;

    private final Context context;
    private LormelioFileManager fileManager;
    private Handler handler;
    /**
     * The empty string marks the root, the list of storages, rather than a folder.
     */
    private String path = "";
    /**
     * Rebuilt from scratch on every reload; getView and getItem index into it.
     */
    private final ArrayList<FileItem> items = new ArrayList<FileItem>();
    private int sortOrderMode = SORT_NAME;
    private boolean sortAscending = true;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setFileManager(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setPath(String path) {
        // The reload runs at once, so setFileManager must come before it for the extension filter
        // to apply.
        this.path = path;
        reload();
    }

    public File getCurrentDirectory() {
        // At the root this is a File with an empty path, not a storage.
        return new File(path);
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public int getSortOrderMode() {
        return sortOrderMode;
    }

    public void setSortOrder(int mode, boolean ascending) {
        sortOrderMode = mode;
        sortAscending = ascending;
        reload();
    }

    /** Lists the path again. */
    public void reload() {
        items.clear();
        if ("".equals(path)) {
            MxApplication app = (MxApplication) context.getApplicationContext();
            // An empty capability set is passed, so no capability narrows the storages asked for.
            for (FileSystemInfo info : app.getEngine().getFileSystems(EnumSet.noneOf(FileSystem.Capability.class))) {
                Uri root = info.m_rootUri;
                // Remote storages and roots whose URI is not a file URI are skipped, since a row
                // needs a local path.
                if (!info.isRemoteFs() && root != null && "file".equals(root.getScheme())) {
                    items.add(new FileItem(root.getPath(), info.getDisplayName(context)));
                }
            }
        } else {
            File[] files = new File(path).listFiles();
            // listFiles gives null for a path that is not a readable folder; the list then stays
            // empty instead of failing.
            if (files != null) {
                for (File file : files) {
                    // Names starting with a dot are hidden on the device, so they are left out.
                    if (file.getName().startsWith(".")) {
                        continue;
                    }
                    // Folders are always kept. Files are kept when no file manager is set or when
                    // its filter accepts the name.
                    if (file.isDirectory() || fileManager == null || fileManager.mimeFilterHolder.accepts(file.getName())) {
                        items.add(new FileItem(file));
                    }
                }
            }
            // Directories come first in either direction. For example, a folder B and files a (10
            // bytes) and c (30 bytes), sorted by size descending, give B, c, a.
            Collections.sort(items, new Comparator<FileItem>() {
                public int compare(FileItem a, FileItem b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    int result = compareBy(a, b);
                    return sortAscending ? result : -result;
                }
            });
        }
        // Without this the list would keep drawing the old rows.
        notifyDataSetChanged();
    }

    /**
     * Gives the ascending comparison for the current mode; the caller reverses it for descending.
     */
    int compareBy(FileItem a, FileItem b) {
        switch (sortOrderMode) {
        case SORT_DATE:
            return Long.compare(a.lastModified(), b.lastModified());
        case SORT_SIZE:
            return Long.compare(a.length(), b.length());
        case SORT_TYPE:
            // Extensions are compared case-sensitively; equal extensions fall through to the name
            // comparison below.
            int byType = FileUtils.getExtension(a.getName()).compareTo(FileUtils.getExtension(b.getName()));
            if (byType != 0) {
                return byType;
            }
            // same type: by name
        default:
            // Name order ignores case and serves SORT_NAME and any unknown mode.
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the platform's simple_list_item_1 layout is a single
        // TextView, which makes the cast hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        FileItem item = items.get(position);
        // Folders get a trailing slash so they stand apart from files.
        row.setText(item.isDirectory() ? item.getDisplayName() + "/" : item.getDisplayName());
        return row;
    }
}
