package com.lormelio.mx.engine.recentdocs;

import com.qo.logger.Logger;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.ArchiveUtils;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxFile.Builder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import unnamed.AlertBuilder;
import unnamed.DeviceFeatures;
import unnamed.MimeTypes;
import unnamed.IoUtils;

/**
 * Recently opened files cache.
 */
public class RecentFiles {
  private static final String TAG = RecentFiles.class.getSimpleName();

  /**
   * Maximum number of entries kept. It is sent to the provider as the count parameter after each
   * add.
   */
  private final int count;
  ContentResolver contentResolver;

  /**
   *
   * @param count - number of recent opened files to keep track on.
   */
  public RecentFiles(int count, Context context) {
    this.contentResolver = context.getContentResolver();
    this.count = count;

    // One-time load from file
    File f = new File(context.getFilesDir(), "recentFiles.ser");
    // A serialized list from the app's files directory is imported into the database once, then
    // the file is deleted.
    if (f.exists()) {
      try {
        loadFromFile(f);
        f.delete();
      } catch (Exception e) {
        Logger.getLogger().error(TAG, "Could not load recent files list from file ", e);
      }
    }
  }

  /**
   * Adds a file to the recent files cache.
   *
   * @param file
   */
  public synchronized void add(MxFile file) {
    // Archives and files with unsupported mime types are never recorded.
    if (ArchiveUtils.isArchive(file.getUri()) || !MimeTypes.isSupported(file.getMimeType())) {
        return;
    }

    final int typeOfFile = MxFileHelper.getType(file);

    // Both uri and parent are required, because makeFromCursor parses both columns back.
    if (file.getUri() != null && file.getParentUri() != null) {
      final ContentValues values = MxFileHelper.getContentValues(file, typeOfFile);
      // Insert and trim are queued as separate tasks. add returns before either one finishes.
      new RecentFiles$3(this, values).execute();

      // With per-type recents, trimming is limited to rows of the file's own type, so each type
      // keeps its own count.
      if (DeviceFeatures.hasQORecentTypes) {
        new RecentFiles$DeleteAsyncTask(this, contentResolver, getDeleteUri(count), DataBaseHelper.KEY_RD_TYPE + "=?",
                    new String[] {String.valueOf(typeOfFile)}).execute();
      } else {
        new RecentFiles$DeleteAsyncTask(this, contentResolver, getDeleteUri(count), null , null).execute();
      }
    } else {
      Logger.getLogger().error("Error adding file to recents: Uri=" + file.getUri() + ", ParentUri=" + file.getParentUri());
    }
  }

  public static void showConfirmationDialog(
          MxFile[] mxFiles, Context context,
          DialogInterface.OnClickListener onPositiveClickListener,
          DialogInterface.OnClickListener onNegativeClickListener,
          DialogInterface.OnCancelListener onCancelListener) {
    final String message;
    // One file is named in the message; any other length, including zero, shows the count instead.
    if (mxFiles.length == 1) {
      final int singleMessageId = ResourceHelper.getStringId("dlg_deleting_single_file_format");
      message = context.getString(singleMessageId, mxFiles[0].getName());
    } else {
      final int multipleMessageId = ResourceHelper.getStringId("dlg_deleting_multiple_files_format");
      message = context.getString(multipleMessageId, mxFiles.length);
    }
    final AlertBuilder builder = new AlertBuilder(context);
    final int titleId = ResourceHelper.getStringId("text_recent_docs");
    builder.setTitle(titleId);
    builder.setMessage((CharSequence) message)
    .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), onPositiveClickListener)
    .setNegativeButton(ResourceHelper.getStringId("format_cancel"), onNegativeClickListener)
    .setOnCancelListener(onCancelListener)
    .create().show();
  }

  public synchronized void clear() {
      // Uses count 0 and no selection, so it applies to every type. clear(int) limits it to one
      // type.
      new RecentFiles$DeleteAsyncTask(this, contentResolver, getDeleteUri(0), null , null).execute();
  }

  public synchronized void clear(int typeOfElements) {
      new RecentFiles$DeleteAsyncTask(this, contentResolver, getDeleteUri(0), DataBaseHelper.KEY_RD_TYPE + "=?", new String[] {String.valueOf(typeOfElements)}).execute();
  }

  /**
   * Blocks the caller until the query finishes. Returns null, not an empty list, on interruption
   * or failure.
   */
  public synchronized ArrayList get(final int type) {
    try {
        return new RecentFiles$2(this, type).execute().get();
    } catch (InterruptedException e) {
        Logger.getLogger().error("InterruptedException in AsyncTask ", e);
    } catch (ExecutionException e) {
        Logger.getLogger().error("ExecutionException in AsyncTask ", e);
    }
    return null;
  }

  // Query parameter appended to the delete uri
  private String countParam = "?count=";

  /**
   * For example, count 20 gives the delete uri with "?count=20" appended.
   */
  private Uri getDeleteUri(int count) {
      return Uri.parse(RecentDocsProvider.RECENT_FILES_DELETE_URI + countParam + count);
  }

  /**
   * Gets a list of the recently opened files.
   *
   * @return the list of recent files.
   */
  public synchronized MxFile[] get() {
      // Blocks the caller until the query finishes. Returns null, not an empty array, on
      // interruption or failure.
      try {
          return new RecentFiles$1(this).execute().get();
      } catch (InterruptedException e) {
          Logger.getLogger().error("InterruptedException in AsyncTask ", e);
      } catch (ExecutionException e) {
          Logger.getLogger().error("ExecutionException in AsyncTask ", e);
      }
      return null;
  }

  private boolean deleteByUri(Uri uri) {
      try {
          // Waits for the delete result. Returns true only if at least one row stored this exact
          // uri string.
          return (new RecentFiles$DeleteAsyncTask(this, contentResolver, RecentDocsProvider.RECENT_FILES_DELETE_URI,
                  DataBaseHelper.KEY_RD_URI + "=?", new String[] {
                  uri.toString()}).execute().get()) != 0;
      } catch (InterruptedException e) {
          Logger.getLogger().error("InterruptedException in AsyncTask ", e);
      } catch (ExecutionException e) {
          Logger.getLogger().error("ExecutionException in AsyncTask ", e);
      }
      return false;
  }

  /**
   * Removes a list of files from the recent files cache.
   *
   * @param docs
   *          list of files to be removed.
   */
  public synchronized void remove(MxFile[] docs) {
    // Each file gets its own delete task, and each one is awaited in turn.
    for (MxFile file : docs) {
      remove(file.getUri());
    }
  }

  /**
   * Removes a file from the recents files cache.
   *
   * @param uri
   *          uri of the file to be removed.
   */
  public synchronized boolean remove(Uri uri) {
      return deleteByUri(uri);
  }

  private synchronized void loadFromFile(File f) {
      ArrayList<MxFile> list = new ArrayList<MxFile>();
      ObjectInputStream streamReader = null;
      try {
          streamReader = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f), 8096));
          list.addAll((ArrayList) streamReader.readObject());
      } catch (Exception e) {
          Logger.getLogger().error(TAG, "Could not load recent files list from file.", e);
          f.delete();  // This is a one-time load, no need to keep old list.
      } finally {
          IoUtils.closeQuietly((InputStream) streamReader);
      }

      for (MxFile i : list) {
          // Each legacy entry goes through add, so the same filters and the uri and parent check
          // apply.
          add(new MxFile.Builder(i).build());
      }
  }

  /**
   * Removes all files that belong to an account from the recents files cache.
   *
   * @param accountUriPrefix
   *          the account uri.
   */
  public synchronized void removedRecentFilesForDeletedAccount(
      final String accountUriPrefix) {
    // Files of the account are found by their uri prefix.
    final String accountString = accountUriPrefix;
    // Entries are matched by uri string prefix. The loop walks a snapshot from get(), so removals
    // do not disturb it.
    for (MxFile doc : Arrays.asList(this.get())) {
      Uri uri = doc.getUri();
      if (uri.toString().startsWith(accountString)) {
        this.remove(uri);
      }
    }
  }

  /**
   * Synchronizes modified times of the local files in the recent list with
   * the actual file system. Files that no longer exist are removed; if a
   * file has changed since, its date in the recent files list is updated.
   */
  public synchronized void updateLocalFiles() {
    for (MxFile fileInfo : Arrays.asList(this.get())){
      final Uri fileUri = fileInfo.getUri();
      // Only file-scheme entries are checked against disk; all others are left as stored.
      if (fileUri.getScheme().equals("file")) {
        final File originalFile = new File(fileUri.getPath());
        if (!originalFile.exists()) {
          remove(fileUri);
        } else if (originalFile.lastModified() != fileInfo.getModified().getTime()) {
          // The entry is re-added with the file's current modified time. Its stored last-opened
          // time is kept, because add only stamps the current time when none is set.
          RecentFiles.this.add(new MxFile.Builder(fileInfo).setModified(new Date(originalFile.lastModified())).build());
        }
      }
    }
  }
}
