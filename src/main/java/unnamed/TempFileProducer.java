package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Sets up a save: the save task gets the document's state in nine steps (activity, file types,
 * extension, URI, name, handler, then size, stream and cookie reset), and createFile writes the
 * document into the temp file the task hands it.
 */
public abstract class TempFileProducer {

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

    final void step1() {
        applyActivity();
    }

    final void step2() {
        applyFileFilters();
    }

    final void step3() {
        applyExtension();
    }

    final void step4() {
        applyUri();
    }

    final void step5() {
        applyFileName();
    }

    final void step6() {
        applyHandler();
    }

    final void step7() {
        resetFileSize();
    }

    final void step8() {
        resetInputStream();
    }

    final void step9() {
        resetCookie();
    }
}
