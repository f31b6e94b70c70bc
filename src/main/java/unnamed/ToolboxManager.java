/*
 * Holds a single shared manager, created eagerly when the class loads, with a path and an optional
 * RestoreFile handler. discardRestore deletes the restore file through that handler and does
 * nothing when no handler is set.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ToolboxManager {

    /** The one manager of the running program. */
    public static final ToolboxManager instance = new ToolboxManager();

    public String path;

    public RestoreFile restoreFileHandler = null;

    private Executor executor;

    private Refreshable2 restoreSource = null;

    private ToolboxManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public final void discardRestore() {
        if (restoreFileHandler != null) {
            restoreFileHandler.discard();
        }
    }
}
