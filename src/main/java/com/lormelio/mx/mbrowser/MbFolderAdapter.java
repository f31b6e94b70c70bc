/*
 * Lists the recognized documents directly inside one folder and draws each as a row with a type
 * icon, name and modification time. The constructor builds the extension filter and loads the
 * files. loadFiles wraps the matches as MxFile objects and sorts them by the current
 * MbHomeActivity sort setting. refresh reloads and then notifies MbAdapterObserver listeners;
 * these are its only change notification, because the DataSetObserver hooks do nothing.
 */
package com.lormelio.mx.mbrowser;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class MbFolderAdapter
  implements ListAdapter
{
  private ArrayList files;
  private ArrayList observers;
  private Uri folderUri;
  /**
   * The filter is public and replaceable, but the constructor has already loaded files with the
   * default filter, so a new filter applies only from the next refresh.
   */
  public FileFilter mFileFilter;
  private Context context;
  /**
   * These formatters are static, so every new adapter replaces the ones used by all instances with
   * formatters from its own context.
   */
  private static DateFormat mDateFormatter;
  private static DateFormat mTimeFormatter;
  
  public MbFolderAdapter(Context context, Uri folderUri)
  {
    observers = new ArrayList();
    this.folderUri = folderUri;
    files = new ArrayList();
    this.context = context;
    mDateFormatter = android.text.format.DateFormat.getMediumDateFormat(this.context);
    mTimeFormatter = android.text.format.DateFormat.getTimeFormat(this.context);
    mFileFilter = new FileFilter()
    {
      // Accepts visible files with a known document extension
      @Override
      public boolean accept(File file)
      {
        if (file.isDirectory()) {
          return false;
        }
        String name = file.getName();
        boolean known = false;
        Iterator iterator = MbHomeActivity.KNOWN_EXTENSIONS.iterator();
        while (iterator.hasNext())
        {
          String extension = (String)iterator.next();
          // The name is lower-cased before the suffix test, so case in file names is ignored, but
          // an entry in KNOWN_EXTENSIONS containing upper-case letters can never match.
          if (name.toLowerCase().endsWith(extension))
          {
            known = true;
            break;
          }
        }
        if ((known) && (!file.isHidden())) {
          return true;
        }
        return false;
      }
    };
    loadFiles();
  }
  
  private static ArrayList toMxFiles(File[] fileArray)
  {
    ArrayList result = new ArrayList();
    for (File file : fileArray) {
      result.add(new MxFile(file));
    }
    return result;
  }
  
  private void loadFiles()
  {
    // listFiles returns null when the path is not a readable directory, and that case is treated
    // as an empty folder. Only direct children are listed, not subfolders.
    File[] fileArray = new File(folderUri.getPath()).listFiles(mFileFilter);
    if (fileArray == null) {
      fileArray = new File[0];
    }
    files = toMxFiles(fileArray);
    MxFile.AbstractComparator comparator = new MxFile.CompareByName();
    // Name order is the default, and any sort value other than DATE, SIZE or TYPE keeps it.
    switch (MbHomeActivity.getSortBy())
    {
    case DATE: 
      comparator = new MxFile.CompareByDate();
      break;
    case SIZE: 
      comparator = new MxFile.CompareBySize();
      break;
    case TYPE: 
      comparator = new MxFile.CompareByType();
    }
    Collections.sort(files, comparator);
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }
  
  @Override
  public final int getCount()
  {
    return files.size();
  }
  
  public final Uri getFolderUri()
  {
    return folderUri;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return files.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    return 0;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    MxFile file = (MxFile)files.get(position);
    ViewGroup layout = null;
    // A recycled row is reused and only its contents are rewritten. Both branches assume the row's
    // root is a LinearLayout.
    if (convertView == null)
    {
      LayoutInflater inflater = LayoutInflater.from(context);
      layout = (LinearLayout)inflater.inflate(ResourceHelper.getLayoutId("mb_file_item"), null);
    }
    else
    {
      layout = (LinearLayout)convertView;
    }
    if (layout != null)
    {
      ImageView iconView = (ImageView)layout.findViewById(ResourceHelper.getViewId("icon_image"));
      int drawableId = 0;
      boolean matched = false;
      String name = file.getName().toLowerCase();
      // The type checks run in a fixed order (Word, Excel, Point, PDF, then TXT lists), and the
      // first suffix match picks the icon. A name that matches none shows the unknown icon.
      for (String extension : MbHomeActivity.WORD_EXTENSIONS)
      {
        if (name.endsWith(extension))
        {
          drawableId = ResourceHelper.getDrawableId("doc");
          matched = true;
          break;
        }
      }
      if (!matched)
      {
        for (String extension : MbHomeActivity.EXCEL_EXTENSIONS)
        {
          if (name.endsWith(extension))
          {
            drawableId = ResourceHelper.getDrawableId("xls");
            matched = true;
            break;
          }
        }
      }
      if (!matched)
      {
        for (String extension : MbHomeActivity.POINT_EXTENSIONS)
        {
          if (name.endsWith(extension))
          {
            drawableId = ResourceHelper.getDrawableId("ppt");
            matched = true;
            break;
          }
        }
      }
      if (!matched)
      {
        for (String extension : MbHomeActivity.PDF_EXTENSIONS)
        {
          if (name.endsWith(extension))
          {
            drawableId = ResourceHelper.getDrawableId("pdf");
            matched = true;
            break;
          }
        }
      }
      if (!matched)
      {
        for (String extension : MbHomeActivity.TXT_EXTENSIONS)
        {
          if (name.endsWith(extension))
          {
            drawableId = ResourceHelper.getDrawableId("txt");
            matched = true;
            break;
          }
        }
      }
      if (!matched) {
        drawableId = ResourceHelper.getDrawableId("unknown");
      }
      iconView.setImageResource(drawableId);
      
      TextView nameView = (TextView)layout.findViewById(ResourceHelper.getViewId("file_name"));
      nameView.setText(file.getName());
      
      // Tagging the row with its MxFile lets code that holds only the view get the file back
      // through getTag.
      layout.setTag(file);
      
      TextView modifiedView = (TextView)layout.findViewById(ResourceHelper.getViewId("file_modified"));
      // This uses the static formatters, which hold whatever the most recently constructed adapter
      // set.
      modifiedView.setText(file.getModifiedString(mDateFormatter, mTimeFormatter));
    }
    return layout;
  }
  
  @Override
  public final int getViewTypeCount()
  {
    return 0;
  }
  
  @Override
  public final boolean hasStableIds()
  {
    return false;
  }
  
  @Override
  public final boolean isEmpty()
  {
    return false;
  }
  
  @Override
  public final boolean isEnabled(int position)
  {
    return false;
  }
  
  public final void refresh()
  {
    loadFiles();
    // Observers are told only after the new sorted list is in place, and in registration order.
    Iterator iterator = observers.iterator();
    while (iterator.hasNext())
    {
      MbAdapterObserver observer = (MbAdapterObserver)iterator.next();
      observer.onDataRefreshed();
    }
  }
  
  @Override
  public final void registerDataSetObserver(DataSetObserver observer) {}
  
  public final void registerObserver(MbAdapterObserver observer)
  {
    observers.add(observer);
  }
  
  @Override
  public final void unregisterDataSetObserver(DataSetObserver observer) {}
  
  public final void unregisterObserver(MbAdapterObserver observer)
  {
    // Removes one matching registration, so an observer added twice must be removed twice.
    observers.remove(observer);
  }
  
  public static abstract interface MbAdapterObserver
  {
    public abstract void onDataRefreshed();
  }
}
