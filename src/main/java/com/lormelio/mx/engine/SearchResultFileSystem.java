package com.lormelio.mx.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.remote.Account;

import java.io.InputStream;
import java.util.Date;
import java.util.EnumSet;

//CHECKSTYLE IGNORE LocalVariableName FOR 500 LINES
public class SearchResultFileSystem implements FileSystem {

    public static final Uri ROOT_URI = Uri.parse("searchrslt://root/");
    /**
     * Used by getName to resolve the string and by requestIcon to decode the drawable.
     */
    private final Context context;

    public SearchResultFileSystem(Context context) {
        this.context = context;
    }

    /**
     * Static form of the handlesUri test, so callers can check a Uri without an instance; null
     * gives false.
     */
    public static boolean isSearchResultsFolder(Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.toString().startsWith(ROOT_URI.toString());
    }

    @Override
    public boolean canRequestChildren(MxFile file) {
        return false;
    }

    @Override
    public void clearListingCache(Uri folderUri) {
        // no cache to clear
    }

    @Override
    public void copyTo(MxFile file, final Uri destFolderUri, final FileSystem destFs, boolean overwriteFlag,
            boolean recursiveFlag,
            final ProgressListener progress) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support copyTo.");
    }

    /**
     * Passes subFolders as false to the other overload, which throws, so both overloads fail the
     * same way.
     */
    @Override
    public void createArchive(final MxFile[] files, final Uri outputFolder, final String outputFileName, ProgressListener progress) {
        createArchive(files, outputFolder, outputFileName, false, progress);

    }

    @Override
    public void createArchive(final MxFile[] files, final Uri outputFolder, final String outputFileName, final Boolean subFolders,
            ProgressListener progress) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support creating archive");

    }

    @Override
    public Uri createFile(Uri uri, FileInfo info, InputStream inputStream, boolean areThereIssuesFlag, ProgressListener progress,
            boolean overwrite) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support createFile.");
    }

    @Override
    public Uri createFolder(Uri dstUri, String name, Date lastModified, boolean areThereIssuesFlag) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support folder creation.");
    }

    @Override
    public void delete(Uri uri, String name) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support delete.");
    }

    @Override
    public void delete(MxFile file) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support delete.");
    }

    @Override
    public void doSearch(Uri srcUri, final String query, final SearchListener searchListener) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support search.");
    }

    @Override
    public Account getAccount() {
        return null;
    }

    /**
     * Empty sets tell callers that no operation is offered on any folder or container here.
     */
    @Override
    public EnumSet getCapabilities(Uri srcFolderUri) {
        return EnumSet.noneOf(Capability.class);
    }

    @Override
    public EnumSet getContainerCapabilities(Uri folder) {
        return EnumSet.noneOf(Capability.class);
    }

    @Override
    public int getIconResourceId() {
        // Returns -1 instead of a resource id; the icon comes as a bitmap from requestIcon.
        return -1;
    }

    @Override
    public FileSystemInfo getInfo() {
        // Combines the search-results string id, the root Uri and the null account.
        return new FileSystemInfo(ResourceHelper.getStringId("text_search_results"), getRoot(), getAccount());
    }

    @Override
    public String getName() {
        // Resolved through the Context on each call from the same string resource that getInfo
        // uses.
        return context.getString(ResourceHelper.getStringId("text_search_results"));
    }

    @Override
    public Uri getParent(Uri folder) {
        // search results have no parent folders as they are not browsable
        return null;
    }

    @Override
    public Uri getRoot() {
        return ROOT_URI;
    }

    @Override
    public Bitmap getThumbnail(MxFile file, int width, int height) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support getFileIcon");
    }

    @Override
    public boolean handlesUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.toString().startsWith(ROOT_URI.toString());
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public OpenFileResult openFile(MxFile file, ProgressListener progressListener) {
        throw new UnsupportedOperationException("SearchRsltFileSystem does not support #openFile(FileInfo)");
    }

    @Override
    public MxEngine$RenameResult rename(Uri srcFile, final String currentName, final String newName, final boolean attemptMerge) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support rename.");
    }

    @Override
    public Uri replaceFile(Uri uri, FileInfo info, InputStream inputStream, ProgressListener progress) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not supprot file replacing.");
    }

    @Override
    public MxFile[] requestChildren(Uri uri) {
        // Returns null rather than an empty array, so callers must handle null.
        return null;
    }

    @Override
    public boolean fileExists(Uri uri) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support doesFileExist.");
    }

    @Override
    public Bitmap requestIcon(boolean thumbnails) {
        // Decodes a new bitmap on every call; the thumbnails flag is not used.
        return BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getDrawableId("tbl_folder_search"));
    }

    @Override
    public void share(Context context, Uri fileUri, String shareText, String subject, String optionalTitle, Meeting meeting,
            String attachName, MxFile[] files) {
        throw new UnsupportedOperationException("SearchResultFileSystem does not support sharing.");
    }
}
