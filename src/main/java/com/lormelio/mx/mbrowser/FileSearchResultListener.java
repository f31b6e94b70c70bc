/*
 * Callbacks for a folder search: its start, each folder found along with its adapter, and the
 * final result.
 */
package com.lormelio.mx.mbrowser;

import java.io.File;

public abstract interface FileSearchResultListener
{
  public abstract void onSearchStart();
  
  public abstract void onFolderFound(File folder, MbFolderAdapter adapter);
  
  public abstract void onSearchFinish(boolean found);
}
