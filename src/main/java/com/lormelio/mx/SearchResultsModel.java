/*
 * Fans one query out to a search per file system that the engine reports as supporting SEARCH, and
 * gathers their results. The searches are created once, in the constructor. Queries, cancellation,
 * purging and result replacement all walk the same searches list. Changes reach the single
 * listener as a changing notification followed by a changed one, whose flag is true only when
 * purgeResultsStartingWith removes a search. The per-position methods of the tablet model
 * interface return fixed empty values here; results are read per file system or as one combined
 * array.
 */
package com.lormelio.mx;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.UriComparator;
import com.lormelio.mx.tablet.BaseTabletFileListModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

public class SearchResultsModel implements BaseTabletFileListModel {

    static final String TAG = SearchResultsModel.class.getSimpleName();

    private ArrayList searches;

    final MxEngine engine;
    /**
     * This may be null, in which case each search keeps every result.
     */
    final MimeTypeFilter mimeFilter;

    SearchResultsModel$Listener listener;
    /**
     * Each search uses this to check network availability before searching a remote file system.
     */
    Context context;

    public SearchResultsModel(MxEngine engine, MimeTypeFilter mimeFilter, Context context) {
        this.engine = engine;
        this.mimeFilter = mimeFilter;
        this.context = context;

        searches = new ArrayList();

        for (FileSystemInfo fileSystem : this.engine.getFileSystems(EnumSet.of(FileSystem.Capability.SEARCH))) {
            searches.add(new SearchResultsModel$FsSearch(this, fileSystem));
        }
    }

    final void notifyResultsChanging() {
        if (listener != null) {
            listener.notifySearchResultsChanging();
        }
    }

    final void notifyResultsChanged(boolean purged) {
        if (listener != null) {
            listener.notifySearchResultsChanged(purged);
        }
    }

    public void cancel() {
        for (Object object : searches) {
            ((SearchResultsModel$FsSearch) object).cancel();
        }
    }

    public Exception getException(FileSystemInfo fileSystemInfo) {
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            if (search.fileSystem == fileSystemInfo) {
                return search.getException();
            }
        }
        return null;
    }

    public MxFile getItem(int position) {
        return null;
    }

    public int getItemPosition(Uri uri) {
        return 0;
    }

    public MxFile[] getFiles() {
        return new MxFile[0];
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lormelio.mx.tablet.BaseTabletFileListModel#setTrackUri(android
     * .net.Uri)
     */
    public void setTrackUri(Uri uri) {
    }

    /*
     * (non-Javadoc)
     * @see com.lormelio.mx.tablet.BaseTabletFileListModel#getTrackUri()
     */
    public Uri getTrackUri() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.lormelio.mx.tablet.BaseTabletFileListModel#getRootName()
     */
    public String getRootName() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.lormelio.mx.tablet.BaseTabletFileListModel#getRootUri()
     */
    public Uri getRootUri() {
        return null;
    }

    /**
     * Returns the matching search's own list rather than a new one, so callers see later
     * additions. Returns null when no search matches.
     */
    public ArrayList getResults(FileSystemInfo fileSystemInfo) {
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            if (search.fileSystem.equals(fileSystemInfo)) {
                return search.results();
            }
        }
        return null;
    }

    public MxFile[] getResults() {
        ArrayList results = new ArrayList();

        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            if (search.results() != null) {
                // Results are concatenated in searches order, which is the order the engine listed
                // the file systems.
                results.addAll(search.results());
            }
        }
        return (MxFile[]) results.toArray(new MxFile[results.size()]);
    }


    public boolean isFinished() {
        // This is true when every search has finished, and also when there are no searches at all.
        boolean finished = true;
        for (Object object : searches) {
            finished = finished && ((SearchResultsModel$FsSearch) object).isFinished();
        }
        return finished;
    }

    public boolean isFinished(FileSystemInfo fileSystemInfo) {
        // An unknown file system counts as finished.
        boolean finished = true;
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            if (search.fileSystem.equals(fileSystemInfo)) {
                finished = search.isFinished();
                break;
            }
        }
        return finished;
    }

    public void purgeResultsStartingWith(Uri uri) {
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            // Only the first search whose root URI matches is cancelled and removed. The break is
            // required because the list is changed inside the for-each, and continuing would throw
            // ConcurrentModificationException.
            if (UriComparator.equals(search.fileSystem.m_rootUri, uri)) {
                search.cancel();

                notifyResultsChanging();
                searches.remove(search);
                notifyResultsChanged(true);
                break;
            }
        }
    }

    public void search(String query) {
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            search.search(query);
        }
    }

    public void setListener(SearchResultsModel$Listener listener) {
        this.listener = listener;
    }

    public void setResults(FileSystemInfo fileSystemInfo, ArrayList results) {
        notifyResultsChanging();

        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            if (search.fileSystem.equals(fileSystemInfo)) {
                // Replaces that search's list with the given one; a null becomes an empty list.
                search.setResults(results);
                break;
            }
        }

        notifyResultsChanged(false);
    }

    public void setResults(ArrayList results) {
        notifyResultsChanging();

        // Every search is cleared and refilled, and the caller's list is consumed in the process.
        // Each file moves to the first search, in searches order, whose root URI string is a
        // prefix of the file's URI string, and is removed from the argument. Files matching no
        // root stay in the caller's list.
        for (Object object : searches) {
            SearchResultsModel$FsSearch search = (SearchResultsModel$FsSearch) object;

            search.results().clear();
            for (Iterator iterator = results.iterator(); iterator.hasNext();) {
                MxFile file = (MxFile) iterator.next();

                if (file.getUri().toString().startsWith(search.fileSystem.m_rootUri.toString())) {
                    search.results().add(file);
                    iterator.remove();
                }
            }
        }

        notifyResultsChanged(false);
    }

}
