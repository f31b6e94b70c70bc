/*
 * Holds the state of one document save and starts it. saveFile builds a SaveTaskWorker, wraps it
 * in a SaveRunnable on a new Thread, and hands that thread to a ThreadProgressDialog. Cancelling
 * the dialog only sets the shared cancelled flag. The worker reads that flag after writing the
 * file. Subclasses supply createFile, which writes the document. The activity, uri, fileName and
 * related fields must be filled before saveFile is called, because activity is used at once.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class FileSaveTask {
	
	public InputStream inputStream;
	ThreadProgressDialog progressDialog;
	boolean cancelled;
	public long fileSize;
	public Handler handler;
	public Uri uri;
	public Activity activity;
	public String fileName;
	public String extension;
	public ArrayList fileFilters;
	public int cookie;
	
	private FileSaveTask() {
	}
	
	/**
	 * The constructor is package-private, so only classes in this package can subclass. The byte
	 * only selects this constructor.
	 */
	FileSaveTask(byte marker) {
		this();
	}
	
	public abstract File createFile(File file) throws IOException;
	
	public final void saveFile(boolean som) {
		final boolean saveAs;
		// Resets the flag so that a cancel from an earlier save cannot suppress this one.
		cancelled = false;
		// A temporary uri has no real destination, so it forces the save-as path even when som is
		// false.
		saveAs = (MemoryUtils.isTempUri(this.uri) || som);
		SaveTaskWorker runnable = new SaveTaskWorker(this, saveAs);
		String saving = this.activity.getString(ResourceHelper.getStringId("saving"));
		Thread thread = new Thread(new SaveRunnable(this, runnable));
		this.progressDialog = new ThreadProgressDialog(this.activity, saving, thread);
		String dialogTitle = this.activity.getString(ResourceHelper.getStringId("progress_dlg_save_file_title"));
		this.progressDialog.setTitle(dialogTitle);
		SaveCancelListener cancelListener = new SaveCancelListener(this);
		this.progressDialog.setOnCancelListener(cancelListener);
		this.progressDialog.start();
	}
	
}
