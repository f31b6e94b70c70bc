/*
 * Holds the rows of a file screen in one sorted array and the checked rows in an insertion-ordered
 * set of the same MxFile objects. Each change to rows, order or checks ends in notifyChanged, so
 * the listener redraws. Edits such as removeUri, replaceFile and updateFiles build a new array and
 * pass it to setFiles, which drops checks of files no longer listed and sorts again. The check
 * state is copied into each file's marked flag by setItemChecked and clearSelection. restoreState
 * and restoreSelection find rows by uri, so they only work after setFiles has filled the list.
 */
package com.lormelio.mx;

import android.net.Uri;
import android.os.Bundle;

import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.UriComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;

import unnamed.IntentUtils;

/**
 * The files a list or cover-flow screen shows: kept sorted in the chosen order, folders before
 * files, with the multi-selection the screen allows. The screen's adapter listens for changes.
 * A list of recent documents is ordered by when each was last opened, newest first.
 */
public class FileListModel {

    /** The orders a folder can be sorted in. */
    public enum SortBy {
        NAME, TYPE, SIZE, DATE
    }

    /** Which rows may be checked: none, files only, or files and folders. */
    public enum MultiselectMode {
        MULTISELECT_NONE, MULTISELECT_FILES_ONLY, MULTISELECT_ALL
    }

    /** The adapter of a screen that shows the model. */
    public interface FileListChangeListener {
        void notifyFileListChanged();

        /** Only the adapters that load thumbnails have requests to cancel. */
        default void cancelAllThumbnailRequests() {
        }
    }

    /**
     * Decides what checkable accepts; changing it through setMultiselectMode also drops checks the
     * new mode forbids.
     */
    private MultiselectMode multiselectMode;
    /**
     * May be null: comparator then sorts by name, and saveState stores no order.
     */
    private SortBy sortBy;
    /**
     * Never null, since setFiles turns a null argument into an empty array; it is a private copy
     * that sort reorders in place.
     */
    private MxFile[] files = new MxFile[0];
    /**
     * Holds the same objects as files, matched through MxFile equality; being a set, it keeps each
     * file once however often it is checked.
     */
    private final LinkedHashSet<MxFile> selection = new LinkedHashSet<MxFile>();
    private FileListChangeListener listener;
    /**
     * When set, comparator ignores sortBy and orders by last-opened time; the new order applies at
     * the next sort.
     */
    private boolean recentFileList;

    public FileListModel(MultiselectMode multiselectMode, SortBy sortBy) {
        this.multiselectMode = multiselectMode;
        this.sortBy = sortBy;
    }

    public void setFileListChangeListener(FileListChangeListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        // Before a listener is set, changes still apply to the model but nothing is redrawn.
        if (listener != null)
            listener.notifyFileListChanged();
    }

    /** Shows these files, sorted; checks of files that are still listed stay. */
    public void setFiles(MxFile[] files) {
        // Pending thumbnail requests are cancelled before the array changes, because they were
        // made for the old row positions.
        if (listener != null)
            listener.cancelAllThumbnailRequests();
        // Cloned so that sorting never reorders the caller's array.
        this.files = files == null ? new MxFile[0] : files.clone();
        // Only checks of files equal to a listed file survive; a checked file that is no longer
        // listed loses its check here.
        selection.retainAll(Arrays.asList(this.files));
        // Sorted before the notification, so the listener only ever sees the sorted order.
        sort();
        notifyChanged();
    }

    public MxFile[] getFiles() {
        return files;
    }

    public int getCount() {
        return files.length;
    }

    public MxFile getItem(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return files[position];
    }

    public MxFile getFile(int position) {
        return getItem(position);
    }

    /** The row of the file with this uri, or -1. */
    public int getItemPosition(Uri uri) {
        // A linear scan that compares uris with UriComparator rather than Uri.equals; the first
        // match wins.
        for (int i = 0; i < files.length; i++)
            if (UriComparator.equals(files[i].getUri(), uri))
                return i;
        return -1;
    }

    /** Takes the files at or under this uri (a file, a folder, a storage) off the list. */
    public void removeUri(Uri uri) {
        ArrayList<MxFile> rest = new ArrayList<MxFile>();
        // Keeps every file whose own uri does not lie at or under the given uri.
        for (MxFile file : files)
            if (!IntentUtils.isWithin(file.getUri(), uri))
                rest.add(file);
        // setFiles runs only when something was dropped, so an unrelated uri causes no redraw and
        // no thumbnail cancellation.
        if (rest.size() != files.length)
            setFiles(rest.toArray(new MxFile[rest.size()]));
    }

    /** Lists newFile in the place of oldFile (a renamed file). */
    public void replaceFile(MxFile oldFile, MxFile newFile) {
        // If the old file is no longer listed, for example after a reload, the call does nothing.
        int position = getItemPosition(oldFile.getUri());
        if (position < 0)
            return;
        // Works on a copy, which setFiles clones again and sorts, so the new name moves to its
        // sorted place.
        MxFile[] replaced = files.clone();
        // The old object's check is removed here; the new file starts unchecked.
        selection.remove(replaced[position]);
        replaced[position] = newFile;
        setFiles(replaced);
    }

    /** Takes the files that are gone (the deleted ones) off the list. */
    public void updateFiles(ArrayList<MxFile> removed) {
        if (removed == null)
            return;
        // Each removal may call setFiles by itself, so deleting n listed files can notify the
        // listener up to n times.
        for (MxFile file : removed)
            removeUri(file.getUri());
    }

    /**
     * What can be done to the checked files, or with none checked to every listed file: only
     * what the engine allows for each of them.
     */
    public EnumSet<FileSystem.Capability> getCapabilities(MxEngine engine) {
        // The targets are all checked files or, when nothing is checked, the whole list.
        Collection<MxFile> targets = selection.isEmpty() ? Arrays.asList(files) : getMultipleSelection();
        // Starts from every capability and intersects: if one target allows three capabilities and
        // another allows two of those, the result is those two.
        EnumSet<FileSystem.Capability> result = EnumSet.allOf(FileSystem.Capability.class);
        for (MxFile file : targets)
            result.retainAll(engine.getCapabilities(file.getUri()));
        // An empty target list gives no capabilities, not the full set the loop would leave
        // behind.
        return targets.isEmpty() ? EnumSet.noneOf(FileSystem.Capability.class) : result;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
        // Sorts and redraws even when the order did not change; a null order sorts by name.
        sort();
        notifyChanged();
    }

    /** The orders this list offers: every one, except that recent documents keep their own. */
    public EnumSet<SortBy> getSortOrders() {
        // Recent lists offer only DATE, which matches comparator's last-opened order.
        return recentFileList ? EnumSet.of(SortBy.DATE) : EnumSet.allOf(SortBy.class);
    }

    public void setIsRecentFileList(boolean recent) {
        // Does not sort; the next setFiles or setSortBy applies the new order.
        this.recentFileList = recent;
    }

    public MultiselectMode getMultiselectMode() {
        return multiselectMode;
    }

    public void setMultiselectMode(MultiselectMode mode) {
        this.multiselectMode = mode;
        // Leaving multiselect drops every check, and files-only drops only the checked folders.
        if (mode == MultiselectMode.MULTISELECT_NONE)
            selection.clear();
        else if (mode == MultiselectMode.MULTISELECT_FILES_ONLY)
            for (MxFile f : files)
                if (f.isDirectory())
                    selection.remove(f);
        notifyChanged();
    }

    private boolean checkable(MxFile file) {
        // Under MULTISELECT_NONE no row is checkable, so setItemChecked can only uncheck.
        return multiselectMode == MultiselectMode.MULTISELECT_ALL
                || (multiselectMode == MultiselectMode.MULTISELECT_FILES_ONLY && !file.isDirectory());
    }

    public boolean isItemChecked(int position) {
        return selection.contains(files[position]);
    }

    /** Checks or unchecks a row; rows the multiselect mode does not allow stay unchecked. */
    public void setItemChecked(int position, boolean checked) {
        MxFile file = files[position];
        // Trying to check a row the mode forbids has the same effect as unchecking it.
        if (checked && checkable(file))
            selection.add(file);
        else
            selection.remove(file);
        // The marked flag is copied from the set's final state, so it always matches isItemChecked
        // for this row.
        file.setMarked(selection.contains(file));
        notifyChanged();
    }

    public void toggleItemChecked(int position) {
        setItemChecked(position, !isItemChecked(position));
    }

    public void clearSelection() {
        // Flags are reset before the set is emptied, because after clear() there is nothing left
        // to loop over.
        for (MxFile f : selection)
            f.setMarked(false);
        selection.clear();
        notifyChanged();
    }

    /** The checked files in list order. */
    public Collection<MxFile> getMultipleSelection() {
        // Walks files rather than the set, so the result follows the displayed sort order and not
        // the order in which rows were checked.
        ArrayList<MxFile> result = new ArrayList<MxFile>();
        for (MxFile f : files)
            if (selection.contains(f))
                result.add(f);
        return result;
    }

    public ArrayList<MxFile> getSelection() {
        // The cast holds because getMultipleSelection always builds a new ArrayList.
        return (ArrayList<MxFile>) getMultipleSelection();
    }

    /** Tells the screen's adapter that the rows are to be drawn again. */
    public void notifyDataSetChanged() {
        notifyChanged();
    }

    /** Checks again the listed files among these (a selection kept while the list reloaded). */
    public void restoreSelection(MxFile[] selected) {
        // Files are matched by uri, not by object, so copies taken before a reload find their new
        // rows; files not found are skipped, and each match notifies the listener.
        for (MxFile file : selected) {
            int position = getItemPosition(file.getUri());
            if (position >= 0)
                setItemChecked(position, true);
        }
    }

    /** Keeps the sort order and the checked files across a restart of the screen. */
    public void saveState(Bundle state) {
        // A null order writes no key, so restoreState then keeps the current order.
        if (sortBy != null)
            state.putString("sort_by", sortBy.name());
        ArrayList<String> checked = new ArrayList<String>();
        // The checks are stored as uri strings in list order.
        for (MxFile f : getMultipleSelection())
            checked.add(f.getUri().toString());
        state.putStringArrayList("checked_files", checked);
    }

    public void restoreState(Bundle state) {
        String order = state.getString("sort_by");
        // valueOf throws IllegalArgumentException for a stored name that is not a SortBy constant.
        if (order != null)
            setSortBy(SortBy.valueOf(order));
        ArrayList<String> checked = state.getStringArrayList("checked_files");
        if (checked != null)
            for (String uri : checked) {
                // Rows are looked up in the current list, so this must follow setFiles; checks of
                // files that are not listed now are dropped.
                int position = getItemPosition(Uri.parse(uri));
                if (position >= 0)
                    setItemChecked(position, true);
            }
    }

    public MxFile[] getSelectedFiles() {
        Collection<MxFile> selected = getMultipleSelection();
        return selected.toArray(new MxFile[selected.size()]);
    }

    /**
     * A missing date counts as 0, so files never opened sort after every dated file in a recent
     * list.
     */
    private static long time(Date date) {
        return date == null ? 0L : date.getTime();
    }

    private Comparator<MxFile> comparator() {
        if (recentFileList) {
            return new Comparator<MxFile>() {
                @Override
                public int compare(MxFile a, MxFile b) {
                    // The arguments are swapped to put the newest first: comparing a opened at 100
                    // with b opened at 200 gives Long.compare(200, 100) = 1, so b comes first.
                    return Long.compare(time(b.getLastOpened()), time(a.getLastOpened()));
                }
            };
        }
        final SortBy order = sortBy == null ? SortBy.NAME : sortBy;
        // The MxFile comparator is chosen once per sort, not once per comparison.
        final MxFile.AbstractComparator by = order == SortBy.TYPE ? new MxFile.CompareByType()
                : order == SortBy.SIZE ? new MxFile.CompareBySize()
                : order == SortBy.DATE ? new MxFile.CompareByDate() : new MxFile.CompareByName();
        return new Comparator<MxFile>() {
            @Override
            public int compare(MxFile a, MxFile b) {
                // A folder always comes before a file, whatever the order: folder against file
                // returns -1. Only two folders or two files reach by.
                if (a.isDirectory() != b.isDirectory())
                    return a.isDirectory() ? -1 : 1;
                return by.compare(a, b);
            }
        };
    }

    /** Orders the files: folders first, then by the sort order (largest, newest first), then by name. */
    protected void sort() {
        // Sorts the field in place; Arrays.sort on objects is stable, so rows that compare equal
        // keep their previous relative order.
        Arrays.sort(files, comparator());
    }
}
