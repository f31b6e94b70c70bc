/*
 * Keeps a list of selected files, their source folder and a cut-or-copy flag, and stores them in a
 * file with Java serialization so that a later load returns them. load reads the stored object, or
 * builds an empty clipboard when the file is missing or cannot be read, and that empty clipboard
 * is written out at once. copy, cut, remove and clear all go through save, which replaces all
 * three fields and rewrites the whole file. The file reference is not serialized, so load and
 * createEmpty must set it before any save. getFiles hands out a copy of the array.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.net.Uri;

import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.IoUtils;

public class Clipboard implements Serializable {
  /**
   * A fixed serialVersionUID lets a stored clipboard be read back after recompiling, as long as
   * the serialized fields stay compatible.
   */
  private static final long serialVersionUID = -2576851506957655620L;
  
  private static final String TAG = Clipboard.class.getSimpleName();
  /**
   * Transient, so it is never written to the stored object; load and createEmpty set it by hand,
   * because save has no target without it.
   */
  private transient File file;
  /**
   * Kept as a String and turned back into a Uri with Uri.parse by the getters.
   */
  private String m_sourceFolder;
  private boolean m_cutting;
  
  private MxFile[] m_files;
  
  public static Clipboard load(File file) {
    ObjectInputStream in = null;
    try {
      if (file.exists()) {
        in = new ObjectInputStream(new FileInputStream(file));
        // Any exception while reading, such as a stream from an incompatible class, falls through
        // to the catch and yields an empty clipboard that overwrites the file.
        Clipboard clipboard = (Clipboard)in.readObject();
        clipboard.file = file;
        return clipboard;
      } else {
        return createEmpty(file);
      }
    } catch (Exception e) {
      Logger.getLogger().log(TAG, "Could not load clipboard.", e);
      return createEmpty(file);
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  private static Clipboard createEmpty(File file) {
    Clipboard clipboard = new Clipboard();
    clipboard.file = file;
    clipboard.reset();
    return clipboard;
  }

  private void reset() {
    // The empty state has no source folder, no files and cutting off, so both hasFiles and
    // containsOnlyFolders return false.
    save(null, new MxFile[0], false);
  }
  
  private void save(Uri sourceFolder, MxFile[] files, boolean cutting) {
    m_sourceFolder = sourceFolder == null ? null : sourceFolder.toString();
    // Cloning means the caller's later changes to its own array leave the clipboard unchanged.
    m_files = files.clone();
    m_cutting = cutting;

    ObjectOutputStream out = null;
    try {
      // The whole object is rewritten on each change. A failed write is only logged, so memory and
      // disk can differ until the next successful save.
      out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(this);
    } catch (Exception e) {
      Logger.getLogger().log(TAG, "Could not store clipboard.", e);
    } finally {
      IoUtils.closeQuietly(out);
    }
  }
  
  /**
   * Instances come only from createEmpty or from deserialization in load.
   */
  private Clipboard() {
    
  }
  
  public final boolean hasFiles() {
    return m_files.length > 0;
  }
  
  public final Uri getSourceFolder() {
    return m_sourceFolder == null ? null : Uri.parse(m_sourceFolder);
  }
  
  public final boolean containsOnlyFolders() {
    // An empty clipboard does not count as holding only folders.
    if (m_files.length == 0) {
      return false;
    }
    for (MxFile mxFile : m_files) {
      if (!mxFile.isFolder()) {
        return false;
      }
    }
    return true;
  }

  public final void clear() {    
    reset();
  }

  public final void copy(Uri sourceFolder, MxFile[] files) {    
    save(sourceFolder, files, false);
  }

  public final void remove(MxFile srcFile) {
    if (m_files != null && m_files.length > 0) { 
      // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before anything
      // is removed.
      ArrayList<MxFile> filesList = new ArrayList<MxFile>(Arrays.asList(m_files));    
      // remove matches by equals and drops only the first match. If nothing matches, nothing is
      // saved.
      if (filesList.remove(srcFile)) {
        Uri sourceFolder = m_sourceFolder == null ? null : Uri.parse(m_sourceFolder);
        MxFile[] files = filesList.toArray(new MxFile[filesList.size()]);
        // The source folder and cut flag are kept. Only the file list shrinks.
        save(sourceFolder, files, m_cutting);
      }
    }
  }

  public final boolean isCutting() {    
    return m_cutting;
  }

  public final MxFile[] getFiles() {
    return m_files.clone();
  }

  public final void cut(Uri sourceFolder, MxFile[] files) {    
    save(sourceFolder, files, true);
  }
}
