package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qo.android.R;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.remote.Account;

import java.io.InputStream;
import java.util.Date;
import java.util.EnumSet;

/**
 * Read-only view of the recent documents list as a virtual root; most write and browse operations
 * throw UnsupportedOperationException.
 */
public final class RecentDocumentsFileSystem implements FileSystem {

    /**
     * The root Recent Documents URI.
     */
    public static final Uri ROOT_URI = Uri.parse("recent://root/");

    private final Context context;

    private final RecentDocsManager recentDocsManager;

    /**
     * Creates a new RecentDocumentsFileSystem.
     *
     * @param context
     *            The application context
     */
    public RecentDocumentsFileSystem(Context context, RecentDocsManager recentDocsManager) {
        this.context = context;
        this.recentDocsManager = recentDocsManager;
    }

    /**
     * Returns true if the provided URI is a recent documents URI.
     *
     * @param uri
     *            The URI to check
     * @return true if provided URI is a recent documents URI
     */
    public static boolean isRecentDocumentsFolder(Uri uri) {
        return (uri != null) && uri.toString().startsWith(ROOT_URI.toString());
    }

    @Override
    public Bitmap getFileIcon(MxFile fi, int width, int height) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support getFileIcon");
    }

    @Override
    public Bitmap getRootIcon(boolean large) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.recent_documents);
    }

    @Override
    public Uri getRootUri() {
        return ROOT_URI;
    }

    @Override
    public Uri getParentUri(Uri fileUri) {
        // The recent list is flat and has no parent folder.
        return null;
    }

    @Override
    public Uri replaceFile(Uri fileUri, FileInfo createdFileInfo, InputStream content, ProgressMonitor progress) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not supprot file replacing.");
    }

    @Override
    public Uri createFile(Uri parentUri, FileInfo createdFileInfo, InputStream content,
        boolean overwrite, ProgressMonitor progress, boolean moveFile) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support createFile.");
    }

    @Override
    public Uri createFolder(Uri parentUri, String folderName, Date modifiedDate, boolean isHidden) {
        // Folder creation is rejected by returning null rather than throwing, unlike createFile.
        return null;
    }

    /**
     * Add recent file.
     *
     * @param file
     *            The MxFile to add
     * @return file's uri
     */
    public Uri addRecentFile(MxFile file) {
        // Inserts or refreshes the entry and stamps its last opened time; the returned URI is the
        // file's own, not one under ROOT_URI.
        recentDocsManager.touchRecent(file);
        return file.getUri();
    }

    @Override
    public FileSystemInfo getRootInfo() {
        return new FileSystemInfo(R.string.text_recent_docs, ROOT_URI);
    }

    /**
     * Returns null, the recent documents file system does not have an associated account.
     */
    @Override
    public Account getAccount() {
        return null;
    }

    /**
     * Renaming recent documents is not supported.
     */
    @Override
    public RenameResult rename(Uri uri, String newName, String newNameWithExtension, boolean overwrite) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support rename.");
    }

    @Override
    public OpenedFile openFile(MxFile fi, ProgressMonitor progress) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support #openFile(FileInfo)");
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.text_recent_docs);
    }

    @Override
    public EnumSet getCapabilities(Uri uri) {
        // No capability is offered for any URI.
        return EnumSet.noneOf(FileSystem.Capability.class);
    }

    /**
     * {@inheritDoc}<br>
     * The Recent Documents file system does nothing.
     */
    @Override
    public void prepareFolder(Uri folder) {
        // Do nothing
    }

    /**
     * Search is unsupported.
     */
    @Override
    public void search(Uri startingUri, String searchValue, SearchListener
        searchEngine) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support search.");
    }

    /**
     * Deleting recent documents is not supported.
     */
    @Override
    public void delete(MxFile fi) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support delete.");
    }

    /**
     * Copyto is not supported.
     */
    @Override
    public void copyTo(MxFile src, Uri destinationFolder, FileSystem destinationFileSystem,
        boolean toOtherFileSystem, boolean overwrite, ProgressMonitor progress) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support copyTo.");
    }

    @Override
    public void createArchive(MxFile[] fileNamesToZip, Uri zipFileUrl, String newName, Boolean overwrite,
        ProgressMonitor progress) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support creating archive");
    }

    /**
     * Returns true.
     */
    @Override
    public boolean isRoot() {
        // The file system is always its own root; listFiles never descends.
        return true;
    }

    /**
     * Returns true if the provided URI is a recent documents URI.
     *
     * @param uri
     *            The URI to check
     * @return true if provided URI is a recent documents URI
     */
    @Override
    public boolean isRecentUri(Uri uri) {
        // Same check as isRecentDocumentsFolder, exposed through the FileSystem interface.
        return (uri != null) && uri.toString().startsWith(ROOT_URI.toString());
    }

    /**
     * Returns false.
     */
    @Override
    public boolean isWritable(MxFile fi) {
        return false;
    }

    /**
     * Removes missing files, refreshes updated ones and returns all recent files.
     *
     * @param currentFolderUri
     *            Ignored
     * @return All recent files.
     */
    @Override
    public MxFile[] listFiles(Uri currentFolderUri) {
        // Pruning runs first so the returned list omits deleted local files and carries refreshed
        // modified dates. Each listing scans every local file.
        recentDocsManager.removeMissingFiles();
        return recentDocsManager.getAllFiles();
    }

    @Override
    public EnumSet getCapabilitiesForUri(Uri currentFolderUri) {
        // Like getCapabilities, empty for every URI.
        return EnumSet.noneOf(FileSystem.Capability.class);
    }

    @Override
    public boolean doesFileExist(Uri uri) {
        throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support doesFileExist.");
    }

}
