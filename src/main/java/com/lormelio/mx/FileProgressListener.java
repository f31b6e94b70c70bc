/*
 * Drives a ProgressBarDialog from engine progress callbacks. init or setIndeterminate picks
 * determinate or indeterminate mode. update sets the title from the current file name and a
 * message built from formatted sizes. signalError either hands the error to a supplied handler or
 * shows a recoverable error dialog whose buttons call back into the error. Format strings are read
 * from resource ids once in the constructor, and the mode flag set earlier decides which message
 * format update uses.
 */
package com.lormelio.mx;

import android.app.Activity;
import android.content.res.Resources;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.engine.RecoverableError;

public class FileProgressListener implements ProgressListener
{
	private final Activity activity;
	private final ProgressBarDialog progressDialog;
	
	private final String messageFormat;
	private final String titleFormat;
	/**
	 * Null when the six-argument constructor is used; update then falls back to messageFormat with
	 * a total.
	 */
	private final String singleMessageFormat;
	
	private final int errorTitleResId;
	
	private FileProgressListener$ErrorHandlerInterface errorHandler;
	private boolean indeterminate;
	
	/**
	 * Total-size text computed once in indeterminate mode and reused on later updates.
	 */
	private String cachedTotalSize;
	/**
	 * File name last put in the title, so the title is reformatted only when the name changes.
	 */
	private String lastTitle;
	
	public FileProgressListener(Activity activity, ProgressBarDialog progressDialog, int titleFormat, int messageFormat, int errorText, int singleMessageFormat, FileProgressListener$ErrorHandlerInterface errorHandler)
	{
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.titleFormat = this.activity.getString(titleFormat);
		this.messageFormat = this.activity.getString(messageFormat);
		this.singleMessageFormat = this.activity.getString(singleMessageFormat);
		this.errorTitleResId = errorText;
		this.errorHandler = errorHandler;
	}
	
	public FileProgressListener(Activity activity, ProgressBarDialog progressDialog, int titleFormat, int messageFormat, int errorText, FileProgressListener$ErrorHandlerInterface errorHandler)
	{
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.titleFormat = this.activity.getString(titleFormat);
		this.messageFormat = this.activity.getString(messageFormat);
		this.singleMessageFormat = null;
		this.errorTitleResId = errorText;
		this.errorHandler = errorHandler;
	}
	
	@Override
	public void init(long totalWork)
	{
		// Zero or negative total work means the size is unknown: e.g. init(0) hides the message
		// line, while init(5000) sets max to 5000 and shows it.
		indeterminate = totalWork <= 0;
		progressDialog.setIndeterminate(indeterminate);
		if (indeterminate)
		{
			progressDialog.setMessageVisible(false);
		}
		else
		{
			progressDialog.setMax((int) totalWork);
			progressDialog.setMessageVisible(true);
		}
	}
	
	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		this.indeterminate = indeterminate;
		progressDialog.setIndeterminate(this.indeterminate);
		progressDialog.setMessageVisible(!this.indeterminate);
	}
	
	@Override
	public void signalError(final RecoverableError error)
	{
		// Errors are ignored once the activity is finishing; neither the handler nor the dialog is
		// used.
		if (activity.isFinishing() == false)
		{
			if (errorHandler != null)
			{
				errorHandler.onSignalError(error);
			}
			else
			{
				final String title = activity.getString(errorTitleResId);
				// Each dialog button forwards to the matching action on the error.
				ErrorHandler.showRecoverableErrorDialog(activity, error.getException(), title, true, new ErrorHandler.RecoverableErrorActionListener() {
						@Override
						public void cancel()
						{
							error.cancel();
						}
						
						@Override
						public void overwrite()
						{
							error.overwrite();
						}
						
						@Override
						public void retry()
						{
							error.retry();
						}
						
						@Override
						public void skip()
						{
							error.skip();
						}
					});
			}
		}
	}
	
	@Override
	public void update(String file, long progress)
	{
		if ((file != null) && (file.equals(lastTitle) == false))
		{
			final String title = String.format(titleFormat, file);
			progressDialog.setTitle(title);
			lastTitle = file;
		}
		
		final Resources resources = activity.getResources();
		final String message;
		if (indeterminate)
		{
			if (singleMessageFormat == null)
			{
				// The total comes from the dialog's max, which getMax reports as -1 when it is not
				// positive.
				if (cachedTotalSize == null)
				{
					cachedTotalSize = MxFile.getSizeString(progressDialog.getMax(), resources);
				}
				message = String.format(messageFormat, MxFile.getSizeString(progress, resources), cachedTotalSize);
			}
			else
			{
				message = String.format(singleMessageFormat, MxFile.getSizeString(progress, resources));
			}
		}
		else
		{
			// Determinate mode formats the current and maximum sizes on every update rather than
			// caching the total.
			message = String.format(messageFormat, MxFile.getSizeString(progress, resources), MxFile.getSizeString(progressDialog.getMax(), resources));
		}
		
		progressDialog.setMessage(message);
		progressDialog.setProgress((int) progress);
	}
	
	@Override
	public void update(String file, long progress, long secondaryProgress)
	{
		// Reuses the single-progress path for the title, message and primary bar, then sets the
		// secondary bar.
		update(file, progress);
		progressDialog.setSecondaryProgress((int) secondaryProgress);
	}
}
