package com.qo.android.am.pdflib.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filesystem.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static class used to manage the processing of operations such as
 * append, copy, delete, rename and send.
 */
public class FileOperation
{
	private static final int    REQUIRED_TEMP_SPACE = 20 * 1024 * 1024; // 20 MB required
	/**
	 * Three days in milliseconds, 259,200,000, which fits in an int before widening to long.
	 */
	private static final long   CACHE_TIME_OUT      = 3 * 24 * 60 * 60 * 1000; // purge send files after 3 days
	
	/**
	 * Interface used for posting the file operation results
	 */
	public interface FileOperationListener
	{
		void onFileCopied(File src, File dest);
		void onFileDeleted(File file);
		void onFileRenamed(File file, File newFile);
	}
	
	/**
	 * Append the data from one file to another
	 * @param ctx the context
	 * @param output the destination file
	 * @param input the source file
	 * @param showAlert show an alert if the operation fails
	 */
	public static void append(Context ctx, File output, File input, boolean showAlert)
	{
		try
		{
			// The output is opened in append mode, so existing contents of the destination are
			// kept and the input is added after them.
			FileOutputStream out = new FileOutputStream(output, true);
			FileInputStream in = new FileInputStream(input);
			byte[] buffer = new byte[1024];
			int len;
			// Streams are closed only on success; an exception leaves them open.
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		}
		catch (Exception e)
		{
			if (showAlert)
			{
				Utils.showAlertDlg(ctx, ResourceHelper.getStringId("cer_err_operation_failed"), false);
			}
		}
	}
	
	/**
	 * Copy a source file to a destination
	 * @param ctx the context
	 * @param listener the file operation listener
	 * @param src the source file
	 * @param dest the destination file
	 * @param showAlert show an alert if the operation fails
	 */
	public static void copy(Context ctx, FileOperationListener listener, File src, File dest, boolean showAlert)
	{
		try
		{
			FileInputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			if (listener != null)
			{
				listener.onFileCopied(src, dest);
			}
		}
		catch (Exception e)
		{
			// A partly written destination is removed so a failed copy leaves no truncated file
			// behind.
			if (dest.exists())
			{
				try
				{
					dest.delete();
				}
				catch (SecurityException se){}
			}
			if (showAlert)
			{
				Utils.showAlertDlg(ctx, ResourceHelper.getStringId("cer_err_operation_failed"), false);
			}
		}
	}
	
	/**
	 * Creates a send file in a new time-stamped directory of the send file system
	 * @param ctx the context
	 * @param name the filename to create
	 * @return the file object for the requested path
	 */
	public static File createSendFile(Context ctx, String name)
	{
		File file = null;
		try
		{
			long time = System.currentTimeMillis();
			// Each send file gets its own directory named by the current time in milliseconds, so
			// equal names do not collide and purgeSendFiles can age out whole directories.
			String path = getSendDir(ctx, Long.toString(time)) + File.separator + Utils.sanitizeFilename(name);
			file = new File(path);
			// On IOException the File is still returned even though it may not exist on disk.
			file.createNewFile();
		}
		catch (IOException ioe)
		{
		}
		
		return file;
	}
	
	/**
	 * Creates and returns a temporary file in the temp directory, adding a
	 * counter to the name until an unused one is found
	 * @param ctx the context
	 * @param name the filename to create
	 * @param needRandomAccess a boolean flag indicating that the caller requires random access to the file
	 * @return the file that was created, or the last file tried if an error occurred
	 */
	public static File createTempFile(Context ctx, String name, boolean needRandomAccess)
	{
		File file = null;
		try
		{
			String s = name;
			String baseName = name;
			String ext = null;
			int i = name.lastIndexOf('.');
			if (i != -1)
			{
				baseName = name.substring(0, i);
				ext = name.substring(i);
			}
			
			int cnt = 0;
			String path;
			
			do
			{
				// The first try uses the name unchanged; later tries add a counter, as "doc
				// (1).pdf", or "(1) notes" when there is no extension.
				if (cnt == 0)
				{
					s = name;
				}
				else if (i != -1) // has an extension
				{
					s = baseName + " (" + Integer.toString(cnt) + ")" + ext;
				}
				else
				{
					s = "(" + Integer.toString(cnt) + ") " + name;
				}
				
				path = getTempDir(ctx, needRandomAccess) + File.separator + Utils.sanitizeFilename(s);
				file = new File(path);
				++cnt;
				// The loop ends only when createNewFile reports a new file; an IOException ends it
				// early and returns the last file tried.
				if (file.createNewFile())
				{
					break;
				}
			} while (true);
		}
		catch (IOException ioe)
		{
		}
		
		return file;
	}

	/**
	 * Delete the specified file.
	 * @param ctx the context
	 * @param listener the file operation listener
	 * @param file the file to delete
	 */
	public static void delete(final Context ctx, final FileOperationListener listener, final File file)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ResourceHelper.getStringId("cer_app_name"));
		String msg = Utils.replace(ctx, "cer_confirm_delete", "%1", file.getName());
		builder.setMessage(msg);
		builder.setPositiveButton(ResourceHelper.getStringId("cer_misc_yes"), new DialogInterface.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
			 */
			public final void onClick(DialogInterface dialog, int whichButton)
			{
				boolean command = false;
				try
				{
					// Failure is shown whenever command stays false, including when the file is
					// neither a file nor a directory, but the listener is still told the file was
					// deleted.
					if (file.isFile())
					{
						command = file.delete();
					}
					else if (file.isDirectory())
					{
						command = deleteDirectory(file);
					}
					
					if (listener != null)
					{
						listener.onFileDeleted(file);
					}
				}
				catch (Exception e) {}
				
				if (!command) Utils.showAlertDlg(ctx, ResourceHelper.getStringId("cer_err_operation_failed"), false);
			}
		});
		builder.setNegativeButton(ResourceHelper.getStringId("cer_misc_no"), null);
		builder.show();
	}

	/**
	 * Recursively delete the specified directory
	 * @param file the directory to delete
	 * @return true if successful, false otherwise
	 */
	public static boolean deleteDirectory(File file)
	{
		File[] files;
		if (file.exists())
		{
			files = file.listFiles();
			// Children are deleted first because File.delete cannot remove a non-empty directory;
			// failures of single children are ignored and show up only in the final result.
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		// The result reflects only whether the top directory itself was removed.
		return(file.delete());
	}

	/**
	 * @return the hidden directory name, or null if none is used
	 */
	public static String getHiddenDir()
	{
		return null;
	}

	/**
	 * Get the full path of the specified directory in the Send file system:
	 * External Storage Dir/HIDDEN_DIR/send/subDir
	 * The hidden part is omitted if there is no hidden directory, and
	 * subDir is omitted if it is null. The directory will be created if
	 * it does not already exist.
	 * @param ctx the context
	 * @param subDir the directory to append to the path, or null
	 * @return the send directory path
	 */
	private static String getSendDir(Context ctx, String subDir)
	{
		String dirname = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (getHiddenDir() != null)
		{
			// With no hidden directory the "send" part is dropped too, so send subdirectories sit
			// directly under external storage.
			dirname += File.separator + getHiddenDir() + File.separator + "send";
		}
		if (subDir != null)
		{
			dirname += File.separator + subDir;
		}
		
		File dir = new File(dirname);
		dir.mkdirs();
		dir.mkdir();

		return dirname;
	}
	
	/**
	 * If there is a hidden directory, first create a temp directory:
	 * A) If internal storage is not full and random access is not needed, Data Dir/temp
	 * B) Else if external storage is not full or random access is needed, External Storage dir/HIDDEN_DIR/temp
	 * C) Otherwise Data dir/temp
	 * The returned path always comes from the storage helper.
	 * 
	 * @param ctx the context
	 * @param needRandomAccess a boolean flag indicating that the caller requires random access to the file
	 * @return the temp directory
	 */
	private static String getTempDir(Context ctx, boolean needRandomAccess)
	{
		String hiddenDir = getHiddenDir();
		if (hiddenDir != null)
		{
			String internalMemory = ctx.getFilesDir().getAbsolutePath();
			String str = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
			int countAvail = stat.getAvailableBlocks();
			int blockSize = stat.getBlockSize();
			// Blocks times block size is int arithmetic and can overflow on large volumes, which
			// changes which branch is taken below.
			int availIS = countAvail * blockSize;
			
			int availES = 0;
			// default option is to use internal storage
			boolean useES = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (useES)
			{
				stat = new StatFs(str);
				countAvail = stat.getAvailableBlocks();
				blockSize = stat.getBlockSize();

				availES = countAvail * blockSize;
			}

			// Random access always skips internal storage and goes to external storage, even when
			// external storage is not mounted.
			if (availIS > REQUIRED_TEMP_SPACE && !needRandomAccess)
			{// A)
				str = internalMemory + File.separator + "temp";
			}
			else if ((useES && availES > REQUIRED_TEMP_SPACE) || needRandomAccess)
			{// B)
				str += File.separator + hiddenDir + File.separator + "temp";
			}
			else
			{// C)
				str = internalMemory + File.separator + "temp";
			}

			File dir = new File(str);
			dir.mkdirs();
			dir.mkdir();
		}

		
		// The directory prepared above is not what is returned; the path always comes from
		// StorageHelper.
		return StorageHelper.getTempDir(ctx, needRandomAccess);
	}
	
	/**
	 * Delete all directories (and their contents) from the send file system 
	 * that have been cached for more than a certain time interval
	 * @param ctx the context
	 */
	public static void purgeSendFiles(Context ctx)
	{
		if (getHiddenDir() == null)
		{
			return; // without a hidden directory the send dir is the external storage root itself
		}
		final long CURRENT_MS = System.currentTimeMillis();
		String path = getSendDir(ctx, null);
		File dir = new File(path);
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			int sz = files.length;
			for (int i = 0; i < sz; i++)
			{
				File file = files[i];
				// Only subdirectories are aged out, matching the per-send directories made by
				// createSendFile; loose files are left alone.
				if (file.isDirectory()) // send files are stored in subdirectories 
				{
					long fileTime = file.lastModified();
					// Age is judged by the directory's last-modified time, so a directory touched
					// later lives longer.
					if ((CURRENT_MS - fileTime) > CACHE_TIME_OUT)
					{
						deleteDirectory(file);
					}
				}
			}
		}
	}

	/**
	 * Rename the specified file.
	 * @param ctx the context
	 * @param listener the file operation listener
	 * @param file the file to rename
	 */
	public static void rename(Context ctx, FileOperationListener listener, final File file)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(ResourceHelper.getLayoutId("cer_rename"), null);
		final EditText edit = (EditText)v.findViewById(ResourceHelper.getViewId("cer_rename_edit"));
		edit.setText(file.getName());
		builder.setView(v);
		builder.setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new DialogInterface.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
			 */
			public final void onClick(DialogInterface dialog, int whichButton)
			{
				String name = edit.getText().toString();
				if (name.length() == 0)
				{
					Utils.showAlertDlg(ctx, ResourceHelper.getStringId("cer_err_invalid_file_name"), false);
				}
				else
				{
					// Regular files are forced to keep a .pdf extension; directories keep the
					// typed name as is.
					if (file.isFile() && !name.toLowerCase().endsWith(".pdf"))
					{
						name += ".pdf"; // force ext for rename
					}
					File newFile = new File(file.getParentFile(), name);
					// Renaming to the same name is a silent no-op, with no alert and no listener
					// call.
					if (!file.equals(newFile))
					{
						if (newFile.exists())
						{
							String msg = Utils.replace(ctx, "cer_rename_already_exists", "%1",
									newFile.getName());
							Utils.showAlertDlg(ctx, msg, false);
						}
						else
						{
							boolean renamed;
							try
							{
								renamed = file.renameTo(newFile);
							}
							catch (Exception e)
							{
								renamed = false;
							}

							if (renamed)
							{
								if (listener != null)
								{
									listener.onFileRenamed(file, newFile);
								}
							}
							else
							{
								Utils.showAlertDlg(ctx, ResourceHelper.getStringId("cer_err_operation_failed"), false);
							}
						}
					}
				}
			}
		});
		builder.setNegativeButton(ResourceHelper.getStringId("cer_misc_cancel"), null);
		builder.show();
		final Context ctxFinal = ctx;
		// The 100 ms delay lets the dialog appear before focus is requested, otherwise the soft
		// keyboard may not open.
		edit.postDelayed(new Runnable()
		{
			public void run()
			{ // show keyboard after dialog has appeared
				edit.requestFocus();
				InputMethodManager imm = (InputMethodManager)ctxFinal.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit, 0);
			}
		}, 100);
	}
	
	/**
	 * Send a file through a chooser using its Uri
	 * @param ctx the context
	 * @param name the filename used in the subject when sending via email
	 * @param uri the file Uri
	 */
	public static void send(Context ctx, String name, Uri uri)
	{
		String fileText = Utils.replace(ctx, "cer_misc_emailing", "%1", name);
		Intent intent = new Intent(Intent.ACTION_SEND);
	    // The read grant lets the receiving app open the content Uri without holding storage
	    // permissions.
	    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_SUBJECT, fileText);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("application/pdf");
		ctx.startActivity(Intent.createChooser(intent, null));
	}
}
