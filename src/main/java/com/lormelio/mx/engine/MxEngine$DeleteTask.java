/*
 * Deletes files one at a time on a worker thread. When a file lacks the delete action or a
 * communication error occurs, it asks through the progress listener how to go on. Each file loops
 * until it is deleted or skipped, and a cancel answer or a thread interrupt ends the whole task
 * with CancellationException. The result holds only the files actually deleted, in input order;
 * for example, two of three when one is skipped.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.exceptions.DeleteDueRestrictionException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxException;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

class MxEngine$DeleteTask implements Callable<MxFile[]> {
    private MxEngine engine;
    private MxEngine$ProgressListenerProxy listener;
    private MxFile[] files;
    private FileSystem system;

    MxEngine$DeleteTask(MxEngine engine, MxEngine$ProgressListenerProxy listener, MxFile[] files, FileSystem system) {
        this.engine = engine;
        this.listener = listener;
        this.files = files;
        this.system = system;
    }

    public MxFile[] call() throws MxException {
        ArrayList<MxFile> deletedFiles = new ArrayList<MxFile>();
        if (listener != null) {
            // Progress is counted in files, not bytes: for three files the maximum is 3.
            listener.init(files.length);
        }

        for (int j = 0; j < files.length; j++) {
            MxFile file = files[j];

            boolean completed = false;

            do {
                // Checked before each attempt, so an interrupt stops the task between files or
                // between retries.
                if (Thread.currentThread().isInterrupted()) {
                    throw new CancellationException();
                }

                // files without the delete action can't be removed
                if (!file.supportsAction(Service.Action.explore_delete)) {
                    if (listener != null) {
                        listener.update(file.getName(), j);
                    }
                    // With a null listener askRecovery throws this exception, so the first
                    // restricted file fails the whole task.
                    RecoverableError$Action action = MxEngine.askRecovery(new DeleteDueRestrictionException(file.getName()), listener);

                    if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        completed = true;
                    }
                    // any other answer asks again
                    continue;
                }

                try {
                    if (listener != null) {
                        listener.update(file.getName(), j);
                    }

                    system.delete(file);
                    deletedFiles.add(file);

                    if (listener != null) {
                        // Reporting j before the delete and j + 1 after it advances progress by
                        // one file per success; for the second of three files it goes from 1 to 2.
                        listener.update(file.getName(), j + 1);
                    }
                    completed = true;
                } catch (MxCommException ex) {
                    assert (!completed);

                    RecoverableError$Action action = MxEngine.askRecovery(ex, listener);

                    // OVERWRITE and RETRY both leave completed false, so the same file is tried
                    // again.
                    if (action == RecoverableError$Action.OVERWRITE) {
                        Logger.getLogger().error("Delete does not support OVERWRITE action.");
                    } else if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        completed = true;
                    }
                }
            } while (!completed);
        }
        return deletedFiles.toArray(new MxFile[deletedFiles.size()]);
    }
}
