package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;

import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.RequestImageView;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.AccountManager;
import com.lormelio.mx.engine.remote.CreateFolderRequest;
import com.lormelio.mx.engine.remote.RootPropertiesRequest;
import com.lormelio.mx.engine.remote.ServerData;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.engine.remote.ServiceListRequest;
import com.lormelio.mx.engine.remote.ServiceLoginRequest;
import com.lormelio.mx.engine.remote.ShareRequest;
import com.lormelio.mx.exceptions.CopyDueRestrictionException;
import com.lormelio.mx.exceptions.CopyDueServerErrorException;
import com.lormelio.mx.exceptions.CopyDueSizeRestrictionException;
import com.lormelio.mx.exceptions.CopyIntoSelfException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxException;
import com.lormelio.mx.exceptions.MxServerException;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import unnamed.DeviceFeatures;
import unnamed.MimeTypes;

/**
 * The MxEngine provides access to file systems and implements asynchronous
 * methods for file system operations that may take long to complete such as
 * copying, deleting, and creating directories.
 */
public class MxEngine implements Closeable {

    /**
     * Wraps the callable in a background task and starts it at once on the thread pool; the
     * returned task is the handle used to cancel or wait.
     */
    private static MxEngine$Request runAsync(MxResponseListener responseListener, Callable callable) {
        MxEngine$MxEngineAsyncTask task = new MxEngine$MxEngineAsyncTask(responseListener, callable);
        // On the pool, not the serial executor: a task such as the recent documents listing waits
        // for database tasks of its own, which behind it on the serial executor would never run.
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Resets the progress display to the next file's name at position 0, so a skipped file does
     * not leave the old name showing.
     */
    private static void reportFileStart(CopyBytesProgressListener listener, MxFile file) {
        listener.update(file.getName(), 0L);
    }

    /**
     * Copies or moves each file into baseUri, recursing into folders, and asks the listener how to
     * recover from each failure. Runs on a worker thread, because askRecovery blocks until the
     * user answers. A null listener turns every recoverable error into a thrown exception.
     */
    final void copyFiles(MxFile[] files, Uri baseUri, String[] preset_mimes, FileSystem dstFileSystem, boolean move, CopyBytesProgressListener listener) throws MxException {
        for (int j = 0; j < files.length; j++) {
            MxFile file = files[j];
            FileSystem srcFileSystem;

            // Each file may come from a different file system, so the source is looked up per file
            // instead of once for the batch.
            srcFileSystem = sourceFromUri(file.getUri());

            if (srcFileSystem == null) {
                throw new FileNotFoundException(file.getName());
            }

            String[] mimes = preset_mimes;

            boolean finished = false;
            boolean success = false;
            boolean overwrite = false;

            // Repeats one file until it finishes or is skipped. A RETRY or OVERWRITE answer from a
            // catch block falls through and runs the whole attempt again.
            do {
                try {
                    // Setting finished and then continue lands here on the next pass; only this
                    // check sets success and leaves the loop.
                    if (finished) {
                        success = true;
                        break;
                    }

                    // Cancelling the request interrupts this thread, and the check is repeated on
                    // every retry so that a retry loop can still be cancelled.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new CancellationException();
                    }

                    // don't move or copy a directory to itself
                    if (srcFileSystem instanceof LocalFileSystem && srcFileSystem == dstFileSystem) {
                        // Walks up from the target folder; if the source appears among its
                        // ancestors, the copy would recurse into its own output.
                        if (isUriInside(file.getUri(), baseUri, srcFileSystem)) {
                            throw new CopyIntoSelfException();
                        }
                    }

                    Uri wrapped_folder_uri = null;

                    if (!file.isDirectory()) {
                        // check if file is already in target folder
                        if (!UriComparator.equals(srcFileSystem.getParent(file.getUri()), baseUri)) {
                            // if this is a remote file system and explore_copy or explore_move is not set then we have an error
                            // or there is a mime size restriction
                            if ((srcFileSystem.getInfo().isRemoteFs() && (dstFileSystem.getInfo().isRemoteFs()) && (move && !file.supportsAction(Service.Action.explore_move) || !move
                                    && !file.supportsAction(Service.Action.explore_copy))) || hasMimeSizeRestriction(file.getMimeType(), file.getSize(), baseUri)) {
                                // Restricted by the service's action rules or by its upload size
                                // limit. A CANCEL answer aborts the batch, while SKIP moves on to
                                // the next file.
                                RecoverableError$Action action = askRecovery(new CopyDueRestrictionException(file.getName()), listener);

                                if (action == RecoverableError$Action.CANCEL) {
                                    throw new CancellationException();
                                } else if (action == RecoverableError$Action.SKIP) {
                                    if (j < files.length - 1) {
                                        // if this is not the last file, report the start of the next file being copied
                                        reportFileStart(listener, files[j + 1]);
                                    }
                                    // SKIP
                                    finished = true;
                                    // continue in a do-while checks !success, which is still
                                    // false, so the loop runs once more and leaves through the
                                    // finished check.
                                    continue;
                                }
                                // any other answer moves on without copying this file
                            } else if (!srcFileSystem.getInfo().isRemoteFs() && (dstFileSystem.getInfo().isRemoteFs()) && hasMimeSizeRestriction(file.getMimeType(), file.getSize(), baseUri)) {
                                RecoverableError$Action action = askRecovery(new CopyDueSizeRestrictionException(file.getName()), listener);

                                if (action == RecoverableError$Action.CANCEL) {
                                    throw new CancellationException();
                                } else if (action == RecoverableError$Action.SKIP) {
                                    if (j < files.length - 1) {
                                        // if this is not the last file, report the start of the next file being copied
                                        reportFileStart(listener, files[j + 1]);
                                    }
                                    // SKIP
                                    finished = true;
                                    continue;
                                }
                                // any other answer moves on without copying this file
                            } else if (dstFileSystem instanceof RecentDocumentsFileSystem) {
                                ((RecentDocumentsFileSystem) dstFileSystem).createFile(file, baseUri);
                            } else {
                                // overwrite is false on the first attempt and becomes true only
                                // after the user answers OVERWRITE in a catch block below.
                                srcFileSystem.copyTo(file, baseUri, dstFileSystem, move, overwrite, listener);
                            }
                        }
                    } else {
                        // folders on remote file systems require special handling
                        if ((srcFileSystem.getInfo().isRemoteFs()) && (dstFileSystem.getInfo().isRemoteFs())) {

                            // if this is a remote file system and explore_copy or explore_move is not set then we have an error
                            if (move && !file.supportsAction(Service.Action.explore_move) || !move && !file.supportsAction(Service.Action.explore_copy)) {
                                RecoverableError$Action action = askRecovery(new CopyDueRestrictionException(file.getName()), listener);

                                if (action == RecoverableError$Action.CANCEL) {
                                    throw new CancellationException();
                                } else if (action == RecoverableError$Action.SKIP) {
                                    if (j < files.length - 1) {
                                        // if this is not the last file, report the start of the next file being copied
                                        reportFileStart(listener, files[j + 1]);
                                    }
                                    // SKIP
                                    finished = true;
                                    continue;
                                }
                                // any other answer moves on without copying this folder

                            } else {
                                // create the folder on the remote side
                                try {
                                    // The remote folder is created under the account's folder
                                    // identified by the last path segment of baseUri.
                                    wrapped_folder_uri = (Uri) new CreateFolderRequest(context, baseUri.getLastPathSegment(), dstFileSystem.getAccount(), file.getName()).call();
                                } catch (MxServerException ex) {
                                    // folder already exists
                                    if (ex.getCode() == 1077 || ex.getCode() == 409) {
                                        RecoverableError$Action action = askRecovery(new FileAlreadyExistsException(file.getName()), listener);

                                        if (action == RecoverableError$Action.CANCEL) {
                                            finished = true;
                                            continue;
                                        }
                                        // keep going
                                        for (MxFile existing : dstFileSystem.requestChildren(baseUri)) {
                                            if (existing.isDirectory() && file.getName().equals(existing.getName())) {
                                                wrapped_folder_uri = existing.getUri();
                                                break;
                                            }
                                        }
                                    } else {
                                        throw ex;
                                    }
                                }
                            }
                        } else {
                            try {

                                // mimes holds the target folder's restrictions. Recursive calls
                                // pass null, which MxFile.isAllowed reads as no restriction.
                                if (!MxFile.isAllowed(Service.Action.explore_addFolder, mimes)) {
                                    RecoverableError$Action action = askRecovery(new CopyDueRestrictionException(file.getName()), listener);

                                    if (action == RecoverableError$Action.CANCEL) {
                                        throw new CancellationException();
                                    } else if (action == RecoverableError$Action.SKIP) {
                                        if (j < files.length - 1) {
                                            // if this is not the last file, report the start of the next file being copied
                                            reportFileStart(listener, files[j + 1]);
                                        }
                                        // SKIP
                                        finished = true;
                                        continue;
                                    }
                                    // any other answer moves on without copying this folder
                                } else {
                                    wrapped_folder_uri = dstFileSystem.createFolder(baseUri, file.getName(), file.getModified(), false);
                                }

                            } catch (FileAlreadyExistsException ex) {
                                if (dstFileSystem instanceof LocalFileSystem) {
                                    // folder already exists, skip creation operation
                                    RecoverableError$Action action = askRecovery(ex, listener);
                                    if (action == RecoverableError$Action.CANCEL) {
                                        finished = true;
                                        continue;
                                    }
                                    // The existing local folder's URI is built as baseUri plus the
                                    // folder name, so the children are merged into it.
                                    Uri.Builder builtUri = baseUri.buildUpon();
                                    builtUri.appendPath(file.getName());
                                    wrapped_folder_uri = builtUri.build();
                                } else {
                                    throw ex;
                                }
                            }
                        }
                        // Stays null when the folder was not created, for example after a
                        // restriction answer other than CANCEL or SKIP, so the children are not
                        // copied.
                        if (wrapped_folder_uri != null) {
                            MxFile[] children = srcFileSystem.requestChildren(file.getUri());
                            // Rescales the shared progress bar to the byte size of this folder's
                            // direct children before recursing.
                            if (listener != null) {
                                listener.setMax(totalSize(children));
                            }
                            copyFiles(children, wrapped_folder_uri, null, dstFileSystem, move, listener);

                            // a move removes the source folder once its children are done
                            if (move && !UriComparator.equals(srcFileSystem.getParent(file.getUri()), baseUri)) {
                                srcFileSystem.delete(file);
                            }
                        }
                    }
                    finished = true;
                } catch (MxServerException ex) {
                    // Every catch block relies on finished being false, since finished is set only
                    // as the last step of a successful attempt.
                    assert (!finished);
                    // convert mx protocol exceptions
                    RecoverableError$Action action = askRecovery(new CopyDueServerErrorException(file.getName(), ex.getUserMessage()), listener);

                    if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        if (j < files.length - 1) {
                            // if this is not the last file, report the start of the next file being copied
                            reportFileStart(listener, files[j + 1]);
                        }
                        finished = true;
                        continue;
                    }
                    // else RETRY
                } catch (MxCommException ex) {
                    assert (!finished);
                    RecoverableError$Action action = askRecovery(ex, listener);

                    if (action == RecoverableError$Action.OVERWRITE) {
                        // Progress already counted for the failed file is rolled back before it is
                        // attempted again.
                        listener.undoLastFile();
                        overwrite = true;
                    } else if (action == RecoverableError$Action.RETRY) {
                        listener.undoLastFile();
                    } else if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        if (j < files.length - 1) {
                            // if this is not the last file, report the start of the next file being copied
                            reportFileStart(listener, files[j + 1]);
                        }
                        finished = true;
                        continue;
                    }
                } catch (CopyDueRestrictionException ex) {
                    assert (!finished);
                    RecoverableError$Action action = askRecovery(ex, listener);

                    if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        if (j < files.length - 1) {
                            // if this is not the last file, report the start of the next file being copied
                            reportFileStart(listener, files[j + 1]);
                        }
                        finished = true;
                        continue;
                    }
                    // else RETRY
                } catch (FileAlreadyExistsException ex) {
                    assert (!finished);
                    RecoverableError$Action action = askRecovery(ex, listener);

                    if (action == RecoverableError$Action.OVERWRITE) {
                        listener.undoLastFile();
                        overwrite = true;
                    } else if (action == RecoverableError$Action.RETRY) {
                        listener.undoLastFile();
                    } else if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        if (j < files.length - 1) {
                            // if this is not the last file, report the start of the next file being copied
                            reportFileStart(listener, files[j + 1]);
                        }
                        finished = true;
                        continue;
                    }
                } catch (FileNotFoundException ex) {
                    assert (!finished);
                    RecoverableError$Action action = askRecovery(ex, listener);

                    if (action == RecoverableError$Action.OVERWRITE) {
                        // These answers are only logged; the loop then tries the same file again.
                        Logger.getLogger().error("Can not OVERWRITE if file has not been found.");
                    } else if (action == RecoverableError$Action.RETRY) {
                        Logger.getLogger().error("Can not RETRY if file has not been found.");
                    } else if (action == RecoverableError$Action.CANCEL) {
                        throw new CancellationException();
                    } else if (action == RecoverableError$Action.SKIP) {
                        if (j < files.length - 1) {
                            // if this is not the last file, report the start of the next file being copied
                            reportFileStart(listener, files[j + 1]);
                        }
                        finished = true;
                        continue;
                    }
                }
            } while (!success);
        }
    }

    /**
     * Returns true if srcUri equals destUri or any ancestor of it, following getParent until it
     * returns null.
     */
    private static boolean isUriInside(Uri srcUri, Uri destUri, FileSystem srcFileSystem) throws FileNotFoundException, MxServerException {

        Uri currentUri = destUri;
        do {
            if (UriComparator.equals(srcUri, currentUri)) {
                return true;
            }
            currentUri = srcFileSystem.getParent(currentUri);
        } while (currentUri != null);
        return false;
    }

    /**
     * Sums the known sizes only; a file with a null size adds 0. For example, sizes 100, null and
     * 50 give 150.
     */
    static long totalSize(MxFile[] files) {
        long totalSize = 0L;

        for (MxFile file : files) {
            if (file.getSize() != null) {
                totalSize += file.getSize();
            }
        }

        return totalSize;
    }

    /**
     * Hands the error to the listener and blocks the calling thread until the UI sets an action
     * and opens cv. This must never be called on the main thread, or the answer can never arrive.
     */
    static RecoverableError$Action askRecovery(MxException error, ProgressListener listener) throws MxException {
        if (listener != null) {
            ConditionVariable cv = new ConditionVariable();
            RecoverableError recoverableError = new RecoverableError(cv, error);
            listener.signalError(recoverableError);
            cv.block();
            return recoverableError.getAction();
        }
        // With no listener there is nobody to ask, so the original error propagates.
        throw error;
    }

    FileSystem[] sources;

    Context context;

    private FileSystemFactory sourceFactory;

    private FileSystemEventObserver sourceObserver;

    Handler handler;

    /**
     * Creates a new engine instance.
     * 
     * @param context
     *            The context to which this engine is tied.
     * @param sourceFactory
     *            A factory used by the engine to initialize the available file
     *            systems.
     */
    public MxEngine(Context context, FileSystemFactory sourceFactory) {
        this.context = context;
        this.sourceFactory = sourceFactory;
        // The observer reloads the source list whenever a volume is mounted or unmounted.
        sourceObserver = new MxEngine$SourceObserver(this);
        loadSources();
        // The Handler binds to the constructing thread's Looper. The proxies post callbacks
        // through it, so the engine must be created on the main thread.
        handler = new Handler();
    }

    public boolean canRequestChildren(MxFile file) {
        FileSystem src = sourceFromUri(file.getUri());
        if (src == null)
            return false;
        else
            return src.canRequestChildren(file);
    }

    /**
     * Checks to see if a directory exists in the listing cache and clears it if
     * so
     * 
     * @param folderUri
     *            The URI to check in the cached listings.
     */
    public void clearListingCache(Uri folderUri) {
        FileSystem src = sourceFromUri(folderUri);
        if (src != null) {
            src.clearListingCache(folderUri);
        }
    }

    /**
     * Stops listening for file system mount and unmount events.
     */
    public void close() {
        // Only the observer is detached; running tasks are left alone.
        LocalFileSystems.getInstance(context).removeObserver(sourceObserver);
    }

    /**
     * Asynchronously copies the specified files to a target parent folder.
     * 
     * @param files
     *            Files to copy.
     * @param baseUri
     *            The target folder.
     * @param mimes
     *            The actions supported by the target folder.
     * @param move
     *            Copy if false, true if move.
     * @param responseListener
     *            The MxResponseListener which will be called on the main
     *            application thread when the operation finishes. May be null.
     * @param progressListener
     *            A ProgressListener instance that will be enclosed in a
     *            ProgressListenerProxy, and will thus receive notifications from
     *            the file server on the main application thread. This variable
     *            may be null if such notifications are not desired.
     */
    @SuppressWarnings("unchecked")
    public MxEngine$Request copyTo(MxFile[] files, Uri baseUri, String[] mimes, boolean move, MxResponseListener responseListener, ProgressListener progressListener) {
        FileSystem dstFileSystem;

        // Null if no file system handles baseUri. The task is still started, and the null target
        // reaches copyFiles.
        dstFileSystem = sourceFromUri(baseUri);

        return runAsync(responseListener, new MxEngine$CopyTask(this, progressListener, files, baseUri, mimes, dstFileSystem, move));
    }

    public MxEngine$Request createAccount(String name, String password, MxResponseListener listener) {
        return runAsync(listener, new MxEngine$CreateAccountTask(this, name, password));
    }

    /**
     * Asynchronously creates an archive in a specified target location from the
     * specified files, without overwriting an existing one. <br>
     * <br>
     * Can be cancelled using the returned Request.
     * 
     * @param files
     *            Files to include in the archive.
     * @param archivePath
     *            The location to place the new archive.
     * @param archiveName
     *            The name to give the archive.
     * @param responseListener
     *            The MxResponseListener which will be called on the main
     *            application thread when the operation finishes. May be null.
     * @param progressListener
     *            A ProgressListener instance that will be enclosed in a
     *            ProgressListenerProxy, and will thus receive notifications from
     *            the file server on the main application thread. This variable
     *            may be null if such notifications are not desired.
     */
    @SuppressWarnings("unchecked")
    public MxEngine$Request createArchive(MxFile[] files, Uri archivePath, String archiveName, MxResponseListener responseListener, ProgressListener progressListener) {
        // overwrite is false here, so an existing archive with that name is not replaced.
        return createArchive(files, archivePath, archiveName, Boolean.valueOf(false), responseListener, progressListener);
    }

    /**
     * Asynchronously creates an archive in a specified target location from the
     * specified files. <br>
     * <br>
     * Can be cancelled using the returned Request.
     * 
     * @param files
     *            Files to include in the archive.
     * @param archivePath
     *            The location to place the new archive.
     * @param archiveName
     *            The name to give the archive.
     * @param overwrite
     *            Whether an existing file with the same name may be
     *            overwritten.
     * @param responseListener
     *            The MxResponseListener which will be called on the main
     *            application thread when the operation finishes. May be null.
     * @param progressListener
     *            A ProgressListener instance that will be enclosed in a
     *            ProgressListenerProxy, and will thus receive notifications from
     *            the file server on the main application thread. This variable
     *            may be null if such notifications are not desired.
     */
    @SuppressWarnings("unchecked")
    public MxEngine$Request createArchive(MxFile[] files, Uri archivePath, String archiveName, Boolean overwrite, MxResponseListener responseListener, ProgressListener progressListener) {
        FileSystem fileSystem = sourceFromUri(archivePath);
        return runAsync(responseListener, new MxEngine$CreateArchiveTask(this, progressListener, files, fileSystem, archivePath, archiveName, overwrite));
    }

    public MxEngine$Request createFile(Uri dstFolder, FileInfo info, InputStream stream, boolean fStream, ProgressListener progressListener, MxResponseListener listener) {
        FileSystem fileSystem = sourceFromUri(dstFolder);
        return runAsync(listener, new MxEngine$CreateFileTask(this, progressListener, fileSystem, dstFolder, info, stream, fStream));
    }

    public MxEngine$Request createFolder(Uri parentUri, String folderName, MxResponseListener listener) {
        FileSystem fileSystem = sourceFromUri(parentUri);
        return runAsync(listener, new MxEngine$CreateFolderTask(this, folderName, fileSystem, parentUri));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request delete(MxFile[] files, MxResponseListener listener, ProgressListener progressListener) {
        // The file system is taken from the first file only, so all files must share one file
        // system. An empty array throws ArrayIndexOutOfBoundsException.
        FileSystem fileSystem = sourceFromUri(files[0].getUri());
        // Unlike the other tasks, delete wraps the listener here, before the task is created.
        MxEngine$ProgressListenerProxy progressProxy = (progressListener == null) ? null : new MxEngine$ProgressListenerProxy(this, progressListener);
        return runAsync(listener, new MxEngine$DeleteTask(this, progressProxy, files, fileSystem));
    }

    public String getAuthenticationToken() {
        return ServerData.getToken();
    }

    public EnumSet<FileSystem.Capability> getCapabilities(Uri uri) {
        FileSystem fileSys = sourceFromUri(uri);

        if (fileSys == null)
            return EnumSet.noneOf(FileSystem.Capability.class);

        return fileSys.getCapabilities(uri);
    }

    public EnumSet<FileSystem.Capability> getContainerCapabilities(Uri uri) {
        FileSystem fileSys = sourceFromUri(uri);

        if (fileSys == null)
            return EnumSet.noneOf(FileSystem.Capability.class);

        return fileSys.getContainerCapabilities(uri);
    }

    /**
     * @return null if no file system handles the uri
     */
    public FileSystemInfo getFileSystemForUri(Uri uri) {
        FileSystem src = sourceFromUri(uri);
        if (src == null)
            return null;
        else
            return src.getInfo();
    }

    public synchronized FileSystemInfo[] getFileSystems(EnumSet<FileSystem.Capability> capabilities) {
        ArrayList<FileSystemInfo> list = new ArrayList<FileSystemInfo>();
        for (FileSystem src : sources) {
            if (src.isVisible()) {

                // Publisher accounts are left out of the list.
                if (src.getAccount() == null || !src.getAccount().isPublisher()) {
                    // Every capability requested must be present at the root; an empty set matches
                    // every visible file system.
                    if (src.isVisible() && src.getCapabilities(src.getRoot()).containsAll(capabilities)) {
                        list.add(src.getInfo());
                    }
                }
            }
        }
        return list.toArray(new FileSystemInfo[list.size()]);
    }

    public synchronized FileSystem getFirstLocalFs() {
        for (FileSystem src : sources) {
            if (!src.getInfo().isRemoteFs() && src.isVisible()) {
                return src;
            }
        }
        return null;
    }

    public Drawable getIcon(MxFile file) {
        if (DeviceFeatures.hasSamsungExternalSdcard && MxFile.isSamsungExternalSdMountFolder(file)) {
            return MimeTypes.getExternalSdcardIcon(context);
        }
        return MimeTypes.getMimeTypeIcon(file.getMimeType(), context);
    }

    /**
     * The folder holding the given one; null for the root of its file system (or an unknown uri).
     */
    public Uri getParentUri(Uri uri) {
        Uri root = getMountPoint(uri);
        if (root == null || UriComparator.equals(root, uri))
            return null;
        String path = uri.getPath();
        int slash = path.replaceAll("/+$", "").lastIndexOf('/');
        return uri.buildUpon().path(slash <= 0 ? "/" : path.substring(0, slash)).build();
    }

    public Uri getMountPoint(Uri uri) {
        FileSystem src = sourceFromUri(uri);
        if (src == null)
            return null;
        else
            return src.getRoot();
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request getParent(Uri uri, MxResponseListener listener) {
        FileSystem src = sourceFromUri(uri);
        return runAsync(listener, new MxEngine$GetParentTask(this, src, uri));
    }

    /**
     * Checks whether the upload limits of the given URI's service account
     * forbid a file of the supplied MIME type and size.
     * 
     * @param mime
     * @param fileLength
     * @param uri
     * @return true if the file is restricted
     */
    public boolean hasMimeSizeRestriction(String mime, Long fileLength, Uri uri) {
        // A null mime or uri, or a file system without an account or service, means no restriction
        // applies.
        if (mime != null && uri != null) {
            FileSystemInfo fs = getFileSystemForUri(uri);
            if (fs != null && fs.m_account != null && fs.m_account.getService() != null) {
                // A null length counts as 0 bytes.
                return hasMimeSizeRestriction(mime, (fileLength != null) ? fileLength : 0, fs.m_account.getService());
            }
        }
        return false;
    }

    /**
     * Checks whether the upload limits of the given service forbid a file of
     * the supplied MIME type and size.
     * 
     * @param mime
     * @param fileLength
     * @param service
     * @return true if the file is restricted
     */
    public boolean hasMimeSizeRestriction(String mime, Long fileLength, Service service) {
        if (service == null) {
            return false;
        }

        // a missing length counts as 0
        if (fileLength == null)
            fileLength = 0L;

        Map<String, String> typesMap = service.getTypesAllowedToUpload();

        if (typesMap != null && typesMap.size() > 0) {
            long mimeLimit = 0;
            long commonAllowedLimit = 0;
            // the default limit comes from "*", else from "*/*"
            String defType = "*";
            if (typesMap.containsKey(defType)) {
                // do nothing, this is already initialized
            } else {
                defType = "*/*";
                if (typesMap.containsKey(defType)) {
                    // do nothing, this is already initialized
                } else {
                    defType = null;
                }
            }

            // limits are given in kilobytes
            if (typesMap.containsKey(mime)) {
                // For example, a value of "500" means 512000 bytes. A value that is not a number
                // throws NumberFormatException.
                mimeLimit = Long.parseLong((typesMap.get(mime))) * 1024;
            }
            if (defType != null)
                commonAllowedLimit = Long.parseLong((typesMap.get(defType))) * 1024;

            // When both a type limit and a default limit are set, the lower one applies. For
            // example, 100 KB and 200 KB give a 102400-byte limit.
            if (commonAllowedLimit > 0 && mimeLimit > 0) {
                if (fileLength >= Math.min(mimeLimit, commonAllowedLimit)) {
                    return true;
                }
            } else {
                // When only one limit is set, the other is 0 and max picks the set one. When
                // neither is set, max is 0, and every file, even an empty one, counts as
                // restricted.
                if (fileLength >= Math.max(mimeLimit, commonAllowedLimit)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when every entry is a file over its limit. A single folder or an allowed file
     * returns false, and an empty array returns true.
     */
    public boolean hasMimeSizeRestriction(MxFile[] files, Uri baseUri) {
        for (MxFile file : files) {
            if (!file.isDirectory()) {
                if (!hasMimeSizeRestriction(file.getMimeType(), file.getSize(), baseUri)) {
                    return false;
                }
            } else { // folder
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isRemoteFs(Uri uri) {
        for (FileSystem src : sources) {
            Account account = src.getInfo().m_account;
            if (uri != null && src.isVisible() && account != null) {
                // A plain string prefix match against each visible account's URI.
                if (uri.toString().startsWith(account.getAccountUri().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    /**
     * Reads the accounts again and brings the storages and accounts listed up to date, off the main
     * thread; the listener hears when they are.
     */
    public MxEngine$Request loadAccounts(MxResponseListener listener) {
        return runAsync(listener, new java.util.concurrent.Callable<Void>() {
            public Void call() {
                updateSources();
                return null;
            }
        });
    }

    public MxEngine$Request login(String name, String password, MxResponseListener listener) {
        return runAsync(listener, new MxEngine$LoginTask(this, name, password));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request openFile(MxFile file, MxResponseListener responseListener, ProgressListener progressListener) {
        FileSystem fileSystem = sourceFromUri(file.getUri());
        return runAsync(responseListener, new MxEngine$OpenFileTask(this, fileSystem, file, progressListener));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request rename(MxFile file, String newName, MxResponseListener listener) {
        FileSystem fileSystem = sourceFromUri(file.getUri());
        return runAsync(listener, new MxEngine$RenameTask(this, newName, fileSystem, file));
    }

    public MxEngine$Request replaceFile(Uri dstFileUri, InputStream srcStream, FileInfo info, ProgressListener progressListener, MxResponseListener listener) {
        FileSystem fileSystem = sourceFromUri(dstFileUri);
        return runAsync(listener, new MxEngine$ReplaceFileTask(this, progressListener, fileSystem, dstFileUri, info, srcStream));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request requestBanner(Service service, MxResponseListener listener, boolean fLarge) {
        return runAsync(listener, new MxEngine$BannerTask(this, service, fLarge));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request requestChildren(Uri folder, MxResponseListener listener) {
        FileSystem src = sourceFromUri(folder);
        return runAsync(listener, new MxEngine$RequestChildrenTask(this, src, folder));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request requestIcon(final FileSystemInfo fileSystemInfo, final RequestImageView imageView, final HashMap imageTable, final Uri uri) {

        // show the currently available icon right away; failures are ignored
        try {
            FileSystem fileSystem = sourceFromUri(uri);
            // Shows whatever icon is available now. Any failure, including a null file system, is
            // ignored, and the asynchronous request below still runs.
            imageView.setImageBitmap(fileSystem.requestIcon(false));
        } catch (Exception ex) {
        }

        MxResponseListener responseListener = new MxEngine$IconResponseListener(this, imageTable, uri, imageView);

        FileSystem fileSystem = sourceFromUri(fileSystemInfo.m_rootUri);
        // The true value is passed as the IconTask's small flag.
        return runAsync(responseListener, new MxEngine$IconTask(this, fileSystem, true));
    }

    public MxEngine$Request requestRepositoryProps(String serviceId, String accountId, String userName, MxResponseListener listener) {
        return runAsync(listener, new RootPropertiesRequest(context, serviceId, accountId, userName));
    }

    /**
     * Asynchronously requests a list of all Services the user can connect from
     * the server
     * 
     * @param listener
     * @return A Request instance that can be used to cancel the request.
     */
    public MxEngine$Request requestServiceList(MxResponseListener listener) {
        return runAsync(listener, new ServiceListRequest(context, false));
    }

    public MxEngine$Request requestThumbnail(MxFile file, int width, int height, long delay_millis, MxResponseListener listener) {
        FileSystem fileSystem = sourceFromUri(file.getUri());
        return runAsync(listener, new MxEngine$ThumbnailTask(this, delay_millis, fileSystem, file, width, height));
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request search(Uri folder, String query, MxResponseListener responseListener, SearchListener searchListener) {
        FileSystem fileSystem = sourceFromUri(folder);
        return runAsync(responseListener, new MxEngine$SearchTask(this, searchListener, fileSystem, folder, query));
    }

    /**
     * Asynchronously searches all file systems supporting the search operation.
     * <br>
     * <br>
     * Returns immediately! The search operation continues on a background
     * thread executing for each file system separately. Results are reported to
     * the delivered search listener.
     * 
     * @param query
     *            The query string.
     * @param responseListener
     *            The MxResponseListener which will be called with null on the
     *            main application thread upon the successful finish of the
     *            search operation for all file systems.
     * @param searchListener
     *            The SearchListener instance which will be notified with search
     *            results.
     * @return A Request instance that is needed in order to cancel the search.
     *         Completion is only reported if this task is not cancelled.
     */
    @SuppressWarnings("unchecked")
    public MxEngine$Request search(String query, MxResponseListener responseListener, SearchListener searchListener) {
        // The aggregating listener is itself the Request; it starts one task per searchable file
        // system.
        MxEngine$AggregatingSearchListener listener = new MxEngine$AggregatingSearchListener(this, responseListener, searchListener);
        listener.execute(query);
        return listener;
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request serviceLogin(Context ctx, String serviceId, MxResponseListener listener) {
        return runAsync(listener, new ServiceLoginRequest(ctx, serviceId));
    }

    public void setAuthenticationToken(String token) {
        ServerData.setToken(token);
    }

    /**
     * Sets the default locale for sorting file names. Note that the locale must
     * be set manually if the application changes its locale settings after
     * engine startup.
     * 
     * @param locale
     *            The Locale to set in the engine's collator instance.
     */
    public void setMxCollatorLocale(Locale locale) {
        MxCollator.getInstance().setLocale(locale);
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request share(Context ctx, ArrayList<MxFile> files, String addressList, Service service, String senderName, String senderEmail, String message, String subject, String options,
            MxResponseListener listener) {
        return runAsync(listener, new ShareRequest(ctx, files, addressList, service, senderName, senderEmail, message, subject, options));
    }

    /**
     * Asynchronously shares files through the account at serviceUri (ShareActivity's form).
     */
    public MxEngine$Request share(Context ctx, Uri serviceUri, String from, String to, String subject, Meeting meeting,
            String message, MxFile[] files, MxResponseListener listener) {
        return runAsync(listener, new MxEngine$ShareTask(this, ctx, serviceUri, from, to, subject, meeting, message, files));
    }

    /**
     * Synchronized with updateSources, so a lookup never sees sources while it is null during a
     * reload.
     */
    public synchronized FileSystem sourceFromUri(Uri uri) {
        FileSystem result = null;
        // the most specific (deepest) root wins
        for (FileSystem src : sources) {
            if (src.handlesUri(uri)) {
                // The root with the most path segments wins. On a tie, the later source in the
                // array wins because of >=.
                if (result == null || src.getRoot().getPathSegments().size() >= result.getRoot().getPathSegments().size()) {
                    result = src;
                }
            }
        }
        return result;
    }

    public void updateSources() {
        synchronized (this) {
            // Cleared inside the same lock so that lookups wait for loadSources to finish.
            sources = null;
            loadSources();
        }
    }

    @SuppressWarnings("unchecked")
    public MxEngine$Request upload(Context ctx, MxFile[] files, AccountManager accountManager, ProgressBarDialog stopDialog, MxResponseListener listener) {
        return runAsync(listener, new MxEngine$UploadTask(this, files, ctx, accountManager, stopDialog));
    }

    private void loadSources() {
        sources = sourceFactory.createSources(context);
        // Called again on every reload, so the same observer may be added more than once.
        LocalFileSystems.getInstance(context).addObserver(sourceObserver);
    }
}
