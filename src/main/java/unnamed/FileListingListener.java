/*
 * Interface for a screen that lists storages and can open the server's list of storage services.
 */
package unnamed;

/**
 * A screen listing storages that can add a remote account: it opens the list of the server's
 * storage services.
 */
public interface FileListingListener {
    void openRepositoryList();
}
