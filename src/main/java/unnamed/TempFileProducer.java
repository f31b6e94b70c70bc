/*
 * Template for a save. Subclasses implement createFile and nine protected steps, and the final
 * package-level fill and clear methods are how code in this package calls those steps. The
 * producer does not order the steps itself; whoever calls them does.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Sets up a save: the save task gets the document's state in nine steps (activity, file types,
 * extension, URI, name, handler, then size, stream and cookie reset), and createFile writes the
 * document into the temp file the task hands it.
 */
public abstract class TempFileProducer {

    /**
     * Public and assigned from outside; nothing in this class sets or reads it.
     */
    public FileSaveTask task;

    public abstract File createFile(File file) throws IOException;

    protected abstract void applyActivity();

    protected abstract void applyFileFilters();

    protected abstract void applyExtension();

    protected abstract void applyUri();

    protected abstract void applyFileName();

    protected abstract void applyHandler();

    protected abstract void resetFileSize();

    protected abstract void resetInputStream();

    protected abstract void resetCookie();

    final void fillActivity() {
        applyActivity();
    }

    final void fillFileFilters() {
        applyFileFilters();
    }

    final void fillExtension() {
        applyExtension();
    }

    final void fillUri() {
        applyUri();
    }

    final void fillFileName() {
        applyFileName();
    }

    final void fillHandler() {
        applyHandler();
    }

    final void clearFileSize() {
        resetFileSize();
    }

    final void clearInputStream() {
        resetInputStream();
    }

    final void clearCookie() {
        resetCookie();
    }
}
