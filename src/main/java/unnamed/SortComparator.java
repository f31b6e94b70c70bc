/*
 * Compares storages by sort order first, then by display name ignoring case, with the context
 * given to the constructor supplying the names.
 */
package unnamed;

import android.content.Context;

import com.lormelio.mx.engine.FileSystemInfo;

import java.util.Comparator;

/**
 * Order of the storage list: by the storages' sort order, then by display name.
 */
public final class SortComparator implements Comparator<FileSystemInfo> {
    private final Context context;

    public SortComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(FileSystemInfo first, FileSystemInfo second) {
        int order = first.getSortOrder() - second.getSortOrder();
        // Orders 1 and 3 give -2, so order 1 comes first; equal orders fall back to the names, so
        // "backup" sorts before "Card".
        return order != 0 ? order : first.getDisplayName(context).compareToIgnoreCase(second.getDisplayName(context));
    }
}
