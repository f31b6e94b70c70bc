/*
 * Scans external storage in the background for folders that hold recognized documents and reports
 * each one to a listener. doInBackground collects the root and every visible non-empty subfolder,
 * sorts them by path ignoring case, then builds an MbFolderAdapter per folder and passes those
 * with files to onFolderFound. onPostExecute then calls onSearchFinish with whether any folder
 * matched. The listener also serves as the Context for those adapters.
 */
package com.lormelio.mx.mbrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import unnamed.BackgroundTask;

public class FileSearchAsyncTask
  extends BackgroundTask<Void, Integer, Boolean>
{
  private LinkedList<File> folders = new LinkedList();
  private FileSearchResultListener listener;
  private boolean found;
  
  public FileSearchAsyncTask(FileSearchResultListener listener)
  {
    this.listener = listener;
  }
  
  // Collects all visible, non-empty subfolders recursively
  private void searchDirectory(File directory)
  {
    File[] children = directory.listFiles();
    if (children != null)
    {
      for (File child : children) {
        if ((child.isDirectory()) && (!child.isHidden()))
        {
          File[] grandChildren = child.listFiles();
          // A folder qualifies if it has any entry at all, file or subfolder, even if it holds no
          // document; the adapter count filters it later.
          if (grandChildren != null && grandChildren.length > 0) {
            folders.add(child);
          }
          searchDirectory(child);
        }
      }
    }
  }
  
  @Override
  protected Boolean doInBackground(Void... params)
  {
    File root = Environment.getExternalStorageDirectory();
    // The root is added unconditionally, so it is always checked even when it is empty.
    folders.add(root);
    searchDirectory(root);
    Collections.sort(folders, new Comparator<File>()
    {
      @Override
      public int compare(File first, File second)
      {
        return first.getPath().compareToIgnoreCase(second.getPath());
      }
    });
    for (File folder : folders)
    {
      // The listener is cast to Context here, so it must be a Context for the adapters to be
      // built.
      MbFolderAdapter adapter = new MbFolderAdapter((Context)listener, Uri.fromFile(folder));
      // found stays true once any folder has matching files.
      found |= adapter.getCount() != 0;
      if ((listener != null) && (adapter.getCount() != 0)) {
        listener.onFolderFound(folder, adapter);
      }
    }
    return Boolean.valueOf(true);
  }
  
  @Override
  protected void onPostExecute(Boolean result)
  {
    super.onPostExecute(result);
    if (listener != null) {
      listener.onSearchFinish(found);
    }
  }
}
