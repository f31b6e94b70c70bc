/*
 * The contract every storage implements, so that the engine and screens can list, open, create,
 * copy, rename, delete, search and share files without knowing where they live. Operations are
 * addressed by uri or by MxFile, and the long ones take a ProgressListener. Most of them may throw
 * MxException; createFile declares no checked exception.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.exceptions.MxException;

import java.io.InputStream;
import java.util.Date;
import java.util.EnumSet;

/**
 * A storage the file manager can browse: the device, an SD card, an archive, recent documents,
 * search results or a remote account. Each one handles the uris under its root.
 */
public interface FileSystem {

    /** The operations a file system offers on a file or inside a folder. */
    public enum Capability {
        /**
         * These are returned as EnumSets by getCapabilities for a single file and by
         * getContainerCapabilities for a folder's contents.
         */
        CREATE_FILE, CREATE_FOLDER, DELETE, GET_FILE, RENAME, SEARCH, CREATE_ARCHIVE
    }

    boolean canRequestChildren(MxFile file);

    void clearListingCache(Uri container);

    /**
     * copyTo takes the destination file system as well as a folder uri, so a copy can cross
     * storages; move is a flag on the same call, not a separate operation.
     */
    void copyTo(MxFile file, Uri folder, FileSystem destination, boolean move, boolean preferTempRename, ProgressListener listener) throws MxException;

    void createArchive(MxFile[] files, Uri uri, String name, ProgressListener progress) throws MxException;

    /**
     * This overload adds an overwrite choice as a Boolean; the other overload takes none.
     */
    void createArchive(MxFile[] files, Uri uri, String name, Boolean overwrite, ProgressListener progress) throws MxException;

    /**
     * Returns the new file's uri and, unlike createFolder, declares no checked exception.
     */
    Uri createFile(Uri container, FileInfo info, InputStream stream, boolean preferTempRename, ProgressListener listener, boolean checkForbiddenNames);

    Uri createFolder(Uri container, String name, Date lastModified, boolean checkForbiddenNames) throws MxException;

    void delete(Uri container, String name) throws MxException;

    void delete(MxFile file) throws MxException;

    void doSearch(Uri root, String filter, SearchListener callback) throws MxException;

    boolean fileExists(Uri uri) throws MxException;

    Account getAccount();

    EnumSet<Capability> getCapabilities(Uri uri);

    EnumSet<Capability> getContainerCapabilities(Uri container);

    int getIconResourceId();

    FileSystemInfo getInfo();

    String getName();

    Uri getParent(Uri current) throws MxException;

    Uri getRoot();

    Bitmap getThumbnail(MxFile file, int width, int height) throws MxException;

    boolean handlesUri(Uri uri);

    boolean isVisible();

    OpenFileResult openFile(MxFile file, ProgressListener listener) throws MxException;

    /**
     * A rename reports an MxEngine$RenameResult rather than the new uri.
     */
    MxEngine$RenameResult rename(Uri uri, String previous, String newName, boolean checkForbiddenNames) throws MxException;

    Uri replaceFile(Uri uri, FileInfo info, InputStream stream, ProgressListener listener) throws MxException;

    MxFile[] requestChildren(Uri container) throws MxException;

    Bitmap requestIcon(boolean large) throws MxException;

    void share(Context context, Uri uri, String encoded, String title, String message, Meeting meeting, String id, MxFile[] files) throws MxException;
}
