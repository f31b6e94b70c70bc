/*
 * Builds a flat list of search-result rows grouped by file system: for each file system except the
 * search-results one, a header row, at most three matching files, then a status row. getCount and
 * getItem walk the same layout, so each position maps to a header (FileSystemInfo), a file
 * (MxFile) or a status entry (Pair of file system and its results). getView and getItemViewType
 * then choose the row kind by the item's class. File-system icons go through one access-ordered
 * cache keyed by root URI, which is also handed to engine.requestIcon.
 */
package com.lormelio.mx.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.Pair;
import com.lormelio.mx.RequestImageView;
import com.lormelio.mx.SearchResultsModel;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.SearchResultFileSystem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lormelio.mx.engine.NetworkUtils;

public class TableSearchListAdapter extends BaseAdapter implements ListAdapter, BaseTabletModelListAdapter {
    /**
     * Only caps how many file rows a file system gets; the status row still counts every result,
     * because its Pair holds the whole list.
     */
    public static final int MAX_RESULTS_PER_FS = 3;
    public static final int ICON_CACHE_SIZE = 20;
    Context context;
    private FileSystemInfo[] fileSystems;
    private MxEngine engine;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private SearchResultsModel searchResults;
    private FileHorizontalScrollView scrollView;
    /**
     * The third argument true makes the map access-ordered, so each get moves an entry to the end;
     * removeEldestEntry then drops the least recently used icon once a put makes the size 21.
     */
    private LinkedHashMap iconCache = new LinkedHashMap(ICON_CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > ICON_CACHE_SIZE;
        }

    };

    /**
     * The context must be a FileManagerActivity because the engine comes from it; the file-system
     * array is filtered and sorted here before any row is built.
     */
    public TableSearchListAdapter(FileManagerActivity context, SearchResultsModel searchResults, FileHorizontalScrollView scrollView) {
        this.context = context;
        this.engine = context.getEngine();
        this.searchResults = searchResults;
        this.scrollView = scrollView;
        this.fileSystems = engine.getFileSystems(EnumSet.noneOf(Capability.class));
        ArrayList newFileSystems = new ArrayList();
        for (FileSystemInfo fileSystem : fileSystems) {
            // exclude the search results file system from the list
            if (!SearchResultFileSystem.isSearchResultsFolder(fileSystem.m_rootUri)) {
                newFileSystems.add(fileSystem);
            }
        }

        fileSystems = (FileSystemInfo[]) newFileSystems.toArray(new FileSystemInfo[newFileSystems.size()]);
        // Orders by getIndexToSort ascending; equal indexes fall back to comparing display names
        // as strings, so the header order is the same on each rebuild.
        Arrays.sort(fileSystems, new Comparator<FileSystemInfo>() {

            public int compare(FileSystemInfo first, FileSystemInfo second) {
                    if (first.getIndexToSort() == second.getIndexToSort()) {
                        return first.getName(context).compareTo(second.getName(context));
                    }
                    return new Integer(first.getIndexToSort()).compareTo(second.getIndexToSort());
                }
        });
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        this.dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    }

    /**
     * Cancelling first keeps a recycled view from receiving an icon still being fetched for its
     * previous file system. Setting the cached bitmap even when it is null clears the old image,
     * and a request is made only on a cache miss.
     */
    private void loadFileSystemIcon(RequestImageView view, FileSystemInfo fileSystem) {
        Bitmap bitmap = (Bitmap) iconCache.get(fileSystem.m_rootUri);
        view.cancelRequest();
        view.setImageBitmap(bitmap);
        if (bitmap == null) {
            view.setRequest(engine.requestIcon(fileSystem, view, iconCache, fileSystem.m_rootUri));
        }
    }

    public int getCount() {
        // Each file system always has two fixed rows, header and status. Example: two file systems
        // with 5 and 1 results give 2*2 + 3 + 1 = 8 rows.
        int itemCount = fileSystems.length * 2;
        for (FileSystemInfo fileSystem : fileSystems) {
            ArrayList<MxFile> results = searchResults.getResults(fileSystem);
            int realResults = results == null ? 0 : results.size();
            itemCount += Math.min(realResults, MAX_RESULTS_PER_FS);
        }
        return itemCount;
    }

    /**
     * Subtracts each group's rows from the position until it falls inside one group. With groups A
     * (5 results) and B (1): position 4 passes A's three files, becomes 0 and gives A's status; 5
     * becomes 0 at B's header; 6 gives B's only file; 7 gives B's status.
     */
    public Object getItem(int position) {
        assert position > 0;
        for (FileSystemInfo fileSystem : fileSystems) {
            if (position == 0) {
                return fileSystem;
            }
            ArrayList<MxFile> results = searchResults.getResults(fileSystem);
            int itemResults = Math.min(results == null ? 0 : results.size(), MAX_RESULTS_PER_FS);
            if (position <= itemResults) {
                return results.get(position - 1);
            }
            // Skips this group's header and its shown files, so 0 next means the status row.
            position -= itemResults + 1;
            if (position == 0) {
                // A new Pair is made on each call, so two calls for one status row never return
                // the same object.
                return new Pair(fileSystem, results);
            }
            position -= 1;
        }
        // A position at or past getCount ends here and returns null when assertions are off.
        assert false;
        return null;
    }

    /**
     * Picks one status text in order of precedence: file system cannot search; finished but remote
     * with no network; finished with none; finished with a count; still running with none; still
     * running with a count so far.
     */
    public View getStatusView(Pair statusInfo, View convertView, ViewGroup parent) {
        View statusView = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
                ResourceHelper.getLayoutId("search_summary_status_view"), null);
        FileSystemInfo fileSystem = (FileSystemInfo) statusInfo.getLeft();
        ArrayList<MxFile> results = (ArrayList<MxFile>) statusInfo.getRight();
        TextView statusText = (TextView) statusView.findViewById(ResourceHelper.getViewId("search_status"));
        int numberOfResults = results == null ? 0 : results.size();
        String status;
        if (!engine.getContainerCapabilities(fileSystem.m_rootUri).contains(Capability.SEARCH)) {
            status = context.getString(R.string.text_search_status_not_supported);
        } else if (searchResults.isFinished(fileSystem)) {
            if (fileSystem.isRemoteFs() && !NetworkUtils.isNetworkConnectionAvailable(context)) {
                status = context.getString(R.string.error_could_not_connect);
            } else if (numberOfResults == 0) {
                status = context.getString(R.string.text_search_status_no_matches);
            } else {
                status = context.getString(R.string.text_search_status_done, numberOfResults);
            }
        } else {
            if (numberOfResults == 0) {
                status = context.getString(R.string.text_search_status_searching);
            } else {
                status = context.getString(R.string.text_search_status_in_progress, numberOfResults);
            }
        }
        statusText.setText(status);
        // The "view more" text and icon appear only after the search for this file system has
        // ended with at least one match.
        boolean hasMoreResults = searchResults.isFinished(fileSystem) && numberOfResults > 0;
        statusView.findViewById(ResourceHelper.getViewId("search_view_more_text")).setVisibility(
                hasMoreResults ? View.VISIBLE : View.GONE);
        statusView.findViewById(ResourceHelper.getViewId("search_view_more_icon")).setVisibility(
                hasMoreResults ? View.VISIBLE : View.GONE);
        return statusView;
    }

    /**
     * Header for one file system: name, cached or requested icon, and a progress bar.
     */
    public View getGroupHeaderView(FileSystemInfo fileSystem, View convertView, ViewGroup parent) {
        View groupHeaderView = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
                ResourceHelper.getLayoutId("search_summary_group_header_view"), null);
        TextView fileSystemName = (TextView) groupHeaderView.findViewById(ResourceHelper.getViewId("file_system_name"));
        fileSystemName.setText(fileSystem.getName(parent.getContext()));
        RequestImageView fileSystemIcon = (RequestImageView) groupHeaderView.findViewById(ResourceHelper.getViewId("file_system_icon"));
        loadFileSystemIcon(fileSystemIcon, fileSystem);
        // A file system without search support counts as done, so its spinner never shows.
        boolean done = !engine.getContainerCapabilities(fileSystem.m_rootUri).contains(Capability.SEARCH)
                || searchResults.isFinished(fileSystem);
        // INVISIBLE rather than GONE keeps the header's layout the same whether or not the spinner
        // shows.
        groupHeaderView.findViewById(ResourceHelper.getViewId("search_progress_bar")).setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        return groupHeaderView;
    }

    /**
     * Fills a file row from the MxFile: type icon, name, modified date and time, size, and a badge
     * with the icon of the file system that owns the URI.
     */
    public View getFileView(MxFile file, View convertView, ViewGroup parent) {
        View fileView = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
                ResourceHelper.getLayoutId("tbl_search_summary_item_view"), null);
        ImageView fileIcon = (ImageView) fileView.findViewById(ResourceHelper.getViewId("file_icon"));
        RequestImageView fileBadge = (RequestImageView) fileView.findViewById(ResourceHelper.getViewId("file_badge"));
        TextView fileName = (TextView) fileView.findViewById(ResourceHelper.getViewId("file_name"));
        TextView fileDate = (TextView) fileView.findViewById(ResourceHelper.getViewId("file_modified"));
        TextView fileSize = (TextView) fileView.findViewById(ResourceHelper.getViewId("file_size"));
        fileIcon.setImageDrawable(engine.getIcon(file));
        fileName.setText(file.getName());
        fileDate.setText(file.getModifiedString(dateFormat, timeFormat));
        fileSize.setText(file.getSizeString(context.getResources()));
        FileSystemInfo fileSystem = engine.getFileSystemForUri(file.getUri());
        // The badge is only loaded when the engine finds a file system for the file's URI.
        if (fileSystem != null) {
            loadFileSystemIcon(fileBadge, fileSystem);
        }
        return fileView;
    }

    /**
     * The convertView passed in was built for the same view type, as getItemViewType reports, so
     * each builder can reuse it without checking its layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof FileSystemInfo) {
            return getGroupHeaderView((FileSystemInfo) item, convertView, parent);
        } else if (item instanceof MxFile) {
            return getFileView((MxFile) item, convertView, parent);
        } else if (item instanceof Pair) {
            return getStatusView((Pair) item, convertView, parent);
        } else {
            assert false;
            return null;
        }
    }

    /**
     * Must stay equal to the number of distinct values getItemViewType returns: 0 header, 1 file,
     * 2 status.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof FileSystemInfo) {
            return 0;
        } else if (item instanceof MxFile) {
            return 1;
        } else if (item instanceof Pair) {
            return 2;
        } else {
            assert false;
            return -1;
        }
    }

    /**
     * The id is just the position, so an id names a different item once results arrive or file
     * systems change.
     */
    public long getItemId(int position) {
        return position;
    }

    public void setSelPosition(int position, boolean z) {
    }

    /**
     * Scans every row and compares by identity, so it costs a full walk per call. Status rows are
     * never found because getItem builds a new Pair each time, and those give -1.
     */
    public int getPos(Object item) {
        int count = getCount();
        for (int pos = 0; pos < count; ++pos) {
            if (item == getItem(pos)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * With dataSetChanged true the file systems are fetched again, filtered and sorted like in the
     * constructor; without it only the row contents are redrawn from the current array.
     */
    public void refresh(boolean dataSetChanged) {
        if (dataSetChanged) {
            // This reloads the file systems with the same filtering and sorting done in the
            // constructor.
            FileSystemInfo[] allFileSystems = engine.getFileSystems(EnumSet.noneOf(Capability.class));
            ArrayList newFileSystems = new ArrayList();
            for (FileSystemInfo fileSystem : allFileSystems) {
                // exclude the search results file system from the list
                if (!SearchResultFileSystem.isSearchResultsFolder(fileSystem.m_rootUri)) {
                    newFileSystems.add(fileSystem);
                }
            }
            FileSystemInfo[] sortedFileSystems = (FileSystemInfo[]) newFileSystems.toArray(new FileSystemInfo[newFileSystems.size()]);
            Arrays.sort(sortedFileSystems, new Comparator<FileSystemInfo>() {

                public int compare(FileSystemInfo first, FileSystemInfo second) {
                    if (first.getIndexToSort() == second.getIndexToSort()) {
                        return first.getName(context).compareTo(second.getName(context));
                    }
                    return new Integer(first.getIndexToSort()).compareTo(second.getIndexToSort());
                }
            });
            // The array is assigned only after sorting, so getCount and getItem never see a
            // half-built list.
            this.fileSystems = sortedFileSystems;
        }
        // Called in both cases so the list asks again for counts and views.
        notifyDataSetChanged();
    }

    public void notifyFileListChanged() {
    }

    /**
     * The search results change (true) or changed (false): the rows are built again from them.
     */
    public void setSearching(boolean searching) {
        // The argument is not read; every call just redraws the rows from the current results.
        notifyDataSetChanged();
    }

    /**
     * The search results model serves as this list's model.
     */
    public BaseTabletFileListModel getModel() {
        return searchResults;
    }

}
