/*
 * Fills the inherited save task with the document state of one office activity. The apply hooks
 * each copy a single value from the activity into the task: the activity itself, its file list,
 * format name, document URI, document name and handler. The reset hooks clear the file size to 0,
 * drop the input stream and set the cookie to -1. createFile hands file creation to the activity's
 * loadFile.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

import java.io.File;
import java.io.IOException;

/**
 * Fills a save task with the activity's document state.
 */
public final class ActivityStateCopier
  extends TempFileProducer
{
  private OfficeActivity activity;
  
  public ActivityStateCopier(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final File createFile(File file)
    throws IOException
  {
    // The result is whatever loadFile returns for the requested file, so it need not be the
    // argument itself.
    return this.activity.loadFile(file);
  }
  
  @Override
  protected final void applyActivity()
  {
    this.task.activity = this.activity;
  }
  
  @Override
  protected final void applyFileFilters()
  {
    this.task.fileFilters = this.activity.getFileList();
  }
  
  @Override
  protected final void applyExtension()
  {
    this.task.extension = this.activity.getFormatName();
  }
  
  @Override
  protected final void applyUri()
  {
    this.task.uri = this.activity.documentUri;
  }
  
  @Override
  protected final void applyFileName()
  {
    this.task.fileName = this.activity.documentName;
  }
  
  @Override
  protected final void applyHandler()
  {
    this.task.handler = this.activity.getHandler();
  }
  
  @Override
  protected final void resetFileSize()
  {
    this.task.fileSize = 0L;
  }
  
  @Override
  protected final void resetInputStream()
  {
    this.task.inputStream = null;
  }
  
  @Override
  protected final void resetCookie()
  {
    this.task.cookie = -1;
  }
}
