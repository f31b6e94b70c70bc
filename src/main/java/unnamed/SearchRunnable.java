/*
 * Built with a provider, a file system and a filter, and run on a thread of its own; several of
 * these may feed one provider at once, since each passes the provider straight to doSearch.
 */
package unnamed;

import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.search.SearchProvider;
import com.qo.logger.Logger;

/**
 * One search thread of the search suggestions: searches one file system from its root for the
 * filter, hands each match to the provider, and always reports back when it ends, so the waiting
 * query can return (a file system that cannot search, or fails, reports no matches).
 */
public final class SearchRunnable implements Runnable {
    private static final String TAG = SearchRunnable.class.getSimpleName();

    private final SearchProvider provider;
    private final FileSystem fileSystem;
    private final String filter;

    public SearchRunnable(SearchProvider provider, FileSystem fileSystem, String filter) {
        this.provider = provider;
        this.fileSystem = fileSystem;
        this.filter = filter;
    }

    @Override
    public void run() {
        try {
            fileSystem.doSearch(fileSystem.getRoot(), filter, provider);
        } catch (Exception e) {
            Logger.getLogger().debug(TAG, "No search in " + fileSystem.getName() + ": " + e);
        } finally {
            // Runs on every exit, even when an Error escapes the catch; without it the provider
            // would never be told that this thread has ended.
            SearchProvider.onSearchThreadDone(provider);
        }
    }
}
