package com.lormelio.mx.engine.recentdocs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qo.android.R;
import com.qo.android.R;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.Meeting;
import com.lormelio.mx.engine.MxEngine$RenameResult;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.OpenFileResult;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.engine.SearchListener;
import com.lormelio.mx.engine.remote.Account;

import java.io.InputStream;
import java.util.Date;
import java.util.EnumSet;

/**
 * A pseudo {@link FileSystem} that lists recently opened files.
 */
public class RecentDocumentsFileSystem implements FileSystem {
  private final Context context;
  private final RecentFiles recentFiles;

  public static final String SCHEME = "recent";

  public static final Uri ROOT_URI = Uri.parse(SCHEME + "://root/");

  /**
   * Checks if the given uri is root of recent documents file system.
   *
   * @param uri
   *          The uri to be checked.
   * @return true if the uri is root for recent documents file system.
   */
  public static boolean isRecentDocumentsFolder(Uri uri) {
    return uri != null && uri.toString().startsWith(ROOT_URI.toString());
  }

  public RecentDocumentsFileSystem(Context context, RecentFiles recentFiles) {
    this.context = context;
    this.recentFiles = recentFiles;
  }

  @Override
  public String getName() {
    return context.getString(R.string.text_recent_docs);
  }

  public Uri getRoot() {
    return ROOT_URI;
  }

  public Uri getParent(Uri uri) {
    // The list is flat, so no uri has a parent.
    return null;
  }

  public EnumSet<FileSystem.Capability> getCapabilities(Uri uri) {
    // No operation is offered on any entry, whatever the uri.
    return EnumSet.noneOf(FileSystem.Capability.class);
  }

  public EnumSet<FileSystem.Capability> getContainerCapabilities(Uri uri) {
    return EnumSet.noneOf(FileSystem.Capability.class);
  }

  public boolean handlesUri(Uri uri) {
    // Same prefix test as isRecentDocumentsFolder.
    return uri != null && uri.toString().startsWith(ROOT_URI.toString());
  }

  /**
   * Like most file operations here, this throws. Entries are added through createFile(MxFile, Uri)
   * and removed through RecentFiles.
   */
  public void copyTo(MxFile mxFile, Uri destinationDocument, FileSystem fileSystem, boolean calculateDeletion, boolean applyToAll, ProgressListener listener) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support copyTo.");
  }

  public Bitmap requestIcon(boolean large) {
    // The large flag is ignored, so both sizes get the same bitmap.
    return BitmapFactory.decodeResource(context.getResources(), R.drawable.recent_documents);
  }

  @Override
  public FileSystemInfo getInfo() {
    return new FileSystemInfo(R.string.text_recent_docs, getRoot(), getAccount());
  }


  @Override
  public boolean isVisible() {
    return true;
  }

  public int getIconResourceId() {
    return -1;
  }

  public Uri replaceFile(Uri uri, FileInfo mxFileInfo, InputStream in, ProgressListener progressListener) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not supprot file replacing.");
  }

  public void delete(Uri fileUri, String fileName) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support delete.");
  }

  public void delete(MxFile fileInfo) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support delete.");
  }

  public void clearListingCache(Uri uri) {
    // No-op.
  }

  public void doSearch(Uri containerUri, String query, SearchListener listener) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support search.");
  }

  public boolean fileExists(Uri uri) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support doesFileExist.");
  }

  public Bitmap getThumbnail(MxFile mxFile, int width, int height) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support getFileIcon");
  }

  public MxEngine$RenameResult rename(Uri parentUri, String oldFileName, String newFileName, boolean ignoreExtension) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support rename.");
  }

  public void share(Context context, Uri currentFolderUri, String fileName,
      String mimeType, String subject, Meeting meeting, String idToShareWith, MxFile[] mxDocs) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support sharing.");
  }

  public Uri createFile(Uri parentUri, FileInfo fileInfo, InputStream in, boolean ignoreExtension, ProgressListener progressListener, boolean shouldReplace) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support createFile.");
  }

  /**
   * Adds a recently opened file to the list of recent documents.
   *
   * @param file The file to be added to recent documents list.
   * @param parentUri Current folder.
   * @return The uri of the file object put to recent locations table.
   */
  public Uri createFile(MxFile file, Uri parentUri) {
    // parentUri is ignored. add works asynchronously and silently skips archives, unsupported mime
    // types and files lacking a uri or parent, yet the uri is returned either way.
    recentFiles.add(file);
    return file.getUri();
  }

  public Uri createFolder(Uri currentFolderUri, String title, Date date, boolean shouldReplace) {
    // Folders cannot be created; this returns null instead of throwing.
    return null;
  }

  public void createArchive(MxFile[] items, Uri uri, String archiveName, ProgressListener listener) {
    // Delegates with overwrite false, which also throws.
    createArchive(items, uri, archiveName, false, listener);
  }

  public void createArchive(MxFile[] items, Uri uri, String archiveName, Boolean overwrite, ProgressListener listener) {
      throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support creating archive");
  }

  public Account getAccount() {
    // Not tied to any account; getInfo passes this null on.
    return null;
  }

  /**
   * Checks whether a file can request children
   *
   * @param file The file to be checked.
   * @return True if the file can be expanded.
   */
  public boolean canRequestChildren(MxFile file) {
    // Recent entries never expand into children.
    return false;
  }

  /**
   * Retrieves the children of a container.
   *
   * @param uri The uri of the container.
   * @return The list of children.
   */
  public MxFile[] requestChildren(Uri uri) {
      // The uri is ignored and the whole list is returned. Both calls block until their database
      // tasks finish. The result is null if waiting is interrupted or the query fails.
      recentFiles.updateLocalFiles();
      return recentFiles.get();
  }

  public OpenFileResult openFile(MxFile fileInfo, ProgressListener listener) {
    throw new UnsupportedOperationException("RecentDocumentsFileSystem does not support #openFile(FileInfo)");
  }
}
