/*
 * Progress callbacks for a search in the tablet file manager. The default methods map the results
 * model's events onto them: a change beginning means searching, a change done means not searching.
 * An authentication error becomes onSearchError with both arguments null, so implementers must
 * accept nulls there.
 */
package unnamed;

import android.net.Uri;

import com.lormelio.mx.SearchResultsModel$Listener;

import java.util.ArrayList;

/**
 * Told how a search of the tablet file manager goes. As the listener of the search results model,
 * a change of the results counts as searching (while they change) and done searching (once they
 * changed); an authentication error counts as an error of the search.
 */
public interface FileSearchListener extends SearchResultsModel$Listener {
    void onSearchStarted();

    void onSearchFinished();

    void onSearchError(Exception e, Uri root);

    /** The folders that lead from root to the results, to be kept as the path to restore. */
    void onPathsFound(ArrayList paths, Uri root);

    void onSearching(boolean searching);

    @Override
    default void notifySearchResultsChanging() {
        onSearching(true);
    }

    @Override
    default void notifySearchResultsChanged(boolean purged) {
        onSearching(false);
    }

    @Override
    default void notifySearchResultsAuthenticationError() {
        onSearchError(null, null);
    }
}
