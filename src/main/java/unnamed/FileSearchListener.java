package unnamed;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Told how a search of the tablet file manager goes.
 */
public interface FileSearchListener {
    void onSearchStarted();

    void onSearchFinished();

    void onSearchError(Exception e, Uri root);

    /** The folders that lead from root to the results, to be kept as the path to restore. */
    void onPathsFound(ArrayList paths, Uri root);

    void onSearching(boolean searching);
}
