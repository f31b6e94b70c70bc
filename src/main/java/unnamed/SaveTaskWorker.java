/*
 * Background job that performs a save. First it optionally posts message 99 to the handler. For a
 * normal save to a plain file uri, it checks that the parent folder exists and has enough free
 * space. The owner's createFile then writes to a file named after the document in the temp
 * directory. If the result is non-empty and the dialog was not cancelled, it starts one of two
 * activities for a result. A normal save uses request code 5; save-as uses request code 6. Any
 * exception deletes the temp file and reports an error string id, through the handler or on the UI
 * thread.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.text.TextUtils;

import com.qo.android.quickcommon.PdfActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.util.exceptions.NoSDCardException;
import org.apache.poi.util.exceptions.StorageException;

final class SaveTaskWorker extends BackgroundTask {
	
	final FileSaveTask owner;
	private boolean saveAs;
	
	SaveTaskWorker(FileSaveTask owner, boolean saveAs) {
		super();
		this.owner = owner;
		this.saveAs = saveAs;
	}
		
	@Override
	public final void run() {
		File fileToDelete;
		Message message = new Message();
		message.what = 99;
		if (this.owner.handler != null) {
			this.owner.handler.sendMessage(message);
		}
		String tempDir = StorageUtils.getTempDir();
		// safeFileName is applied to the owner's name before it is joined to the temp directory.
		String fileName = MemoryUtils.safeFileName(this.owner.fileName);
		File file = new File(tempDir, fileName);
		try {
			// Save-as has no local destination yet, so the free-space check only applies to a
			// normal save.
			if (!this.saveAs) {
				String localPath;
				List<String> segs = this.owner.uri.getPathSegments();
				if (segs.size() > 0) {
					boolean inArchive;
					inArchive = false;
					
					// The first path segment is itself parsed as a uri. If it carries both archive
					// query parameters, it points inside an archive and is not checked as a local
					// file.
					Uri uri = Uri.parse(this.owner.uri.getPathSegments().get(0));
					if (uri.getQueryParameter("pathToArchive") != null
							&& uri.getQueryParameter("pathInArchive") != null) {
						inArchive = true;
					}
					
					// only plain local files are checked for free space
					String decPath = Uri.decode(this.owner.uri
							.getPathSegments().get(0));
					if (!inArchive && decPath.startsWith("file://")) {
						localPath = decPath.substring("file://"
								.length());
					} else {
						localPath = null;
					}
				} else {
					localPath = null;
				}
				if (localPath != null) {
					String parent = new File(localPath).getParent();
					File parentDir = new File(parent);
					StatFs statFs = new StatFs(parent);
					// A folder with no blocks, or one that does not exist, is treated as missing
					// storage.
					if ((statFs.getBlockCount() <= 0)
							|| (parentDir.exists() == false)) {
						throw new NoSDCardException("No SDCard.");
					}
					// The product is computed in long so that large volumes do not overflow int.
					// For example, 10 free blocks of 4096 bytes give 40960, which is below 50000
					// and throws, while 20 such blocks give 81920, which passes.
					long blockCount = (long) statFs.getAvailableBlocks()
							* statFs.getBlockSize();
					if (blockCount < 50000) {
						Logger.getLogger().debug("ERROR by save");
						throw new StorageException("extFreeSize "
								+ blockCount + " is less than 50000");
					}
				}
			}
			file = this.owner.createFile(file);
			// An empty result counts as a failed write and goes to the error path. Because the
			// catch block runs, the empty temp file is deleted.
			if (file.length() == 0) {
				throw new StorageException("Temp file is empty.");
			} else {
				// The dialog is dismissed before the cancelled check, so a cancelled save still
				// closes it, but no activity is started.
				this.owner.progressDialog.dismiss();
				if (!this.owner.cancelled) {
					String sourceUri = Uri.fromFile(file).toString();
					String destinationUri = this.owner.uri.toString();
					String destinationName = this.owner.fileName;
					// For a normal save outside PdfActivity, a parcelable extra on the launching
					// intent replaces the destination. If the owner's uri names an archive entry,
					// the destination name becomes that extra's last path segment.
					if (!this.saveAs
							&& !(this.owner.activity instanceof PdfActivity)) {
						Parcelable parcelExt;
						parcelExt = this.owner.activity.getIntent()
								.getParcelableExtra(
										"com.lormelio.mx.saveToUri");
						if (parcelExt != null
								&& !parcelExt.toString().equals("")) {
							destinationUri = parcelExt.toString();
							if (this.owner.uri.toString().contains(
									"pathToArchive")
									&& this.owner.uri.toString().contains(
											"pathInArchive")) {
								destinationName = ((Uri) parcelExt)
										.getLastPathSegment();
							}
						}
					}
					if (!this.saveAs) {
						FileSaveTask saveTask = this.owner;
						Intent intent = new Intent();
						intent.setClassName(
								saveTask.activity.getPackageName(),
								"com.lormelio.mx.SaveFileActivity");
						intent.putExtra(
								"com.lormelio.android.DestinationUri",
								destinationUri);
						intent.putExtra(
								"com.lormelio.android.DestinationName",
								destinationName);
						intent.putExtra(
								"com.lormelio.android.DestinationMimeType",
								saveTask.activity.getIntent().getType());
						intent.putExtra(
								"com.lormelio.android.DestinationFileSize",
								saveTask.fileSize);
						intent.putExtra("com.lormelio.mx.cookie",
								saveTask.cookie);
						intent.putExtra(
								"com.lormelio.android.SourceUri", sourceUri);
						// Request code 5 lets the activity tell the result of a normal save apart
						// from save-as.
						saveTask.activity.startActivityForResult(intent,
								0x5);
					} else {
						FileSaveTask saveTask = this.owner;
						saveTask.activity.getResources();
						// FeatureFlags are initialised with the activity before
						// IntentUtils.buildExtras builds the file-list extras.
						FeatureFlags.init(saveTask.activity);
						Intent saveAsIntent = new Intent(
								"com.lormelio.action.SAVE_FILE_AS");
						saveAsIntent.setClassName(saveTask.activity,
								"com.lormelio.mx.FileSystemListActivity");
						saveAsIntent.putExtras(IntentUtils.buildExtras(
								saveTask.activity, saveTask.fileFilters));
						saveAsIntent.putExtra(
								"com.lormelio.android.SourceUri", sourceUri);
						// The suggested name starts as the temp file's name.
						String targetName = Uri.parse(sourceUri).getLastPathSegment();
						// A PdfActivity intent with no type is given application/pdf here, so that
						// both the extension check and the mime extra see a type.
						if (saveTask.activity instanceof PdfActivity
								&& saveTask.activity.getIntent().getType() == null) {
							saveTask.activity.getIntent().setType(
									"application/pdf");
						}
						String type = saveTask.activity.getIntent().getType();
						String ext = MemoryUtils.getExtension(targetName);
						// If the extension matches the mime type, or is not one of the six listed,
						// the name is kept. Otherwise it is swapped: with getExtension returning
						// .doc for a.doc and a non-matching type, the result is a plus
						// saveTask.extension. With no extension, a trailing dot is dropped and the
						// extension is appended, so a. becomes a plus the extension.
						if (!TextUtils.isEmpty(ext.replace(".", ""))) {
							if (MimeUtils.matchesMime(type, ext)
									|| !Arrays.asList(
											new String[] { ".docx", ".doc",
													".xlsx", ".xls", ".ppt",
													".pdf" }).contains(ext)) {
							} else {
								targetName = targetName.substring(0,
										targetName.length() - ext.length())
										+ saveTask.extension;
							}
						} else {
							if (targetName.endsWith(".")) {
								targetName = targetName.substring(0,
										targetName.length() - 1);
							}
							targetName += saveTask.extension;
						}
						saveAsIntent.putExtra(
								"com.lormelio.android.OriginalFileName",
								targetName);
						saveAsIntent
								.putExtra(
										"com.lormelio.android.DestinationMimeType",
										saveTask.activity.getIntent()
												.getType());
						saveAsIntent.putExtra(
								"com.lormelio.android.DestinationFileSize",
								saveTask.fileSize);
						saveAsIntent
								.putExtra("com.lormelio.mx.cookie", saveTask.cookie);
						// Request code 6 marks a save-as result.
						saveTask.activity.startActivityForResult(saveAsIntent,
								0x6);
					}
				}
			}
		} catch (Exception e) {
			// The file may already point to createFile's result, so the file deleted is whichever
			// was last assigned.
			fileToDelete = file;
			Logger.getLogger().log(e);
			Logger.getLogger().error("TESTPOINT: unable to save file");
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
			}
			if (fileToDelete != null) {
				fileToDelete.delete();
			}
			Message errorMessage = new Message();
			errorMessage.what = 35;
			// StorageException and IOException map to the not-enough-memory message,
			// NoSDCardException maps to the card message, and everything else maps to the generic
			// message.
			if ((e != null)
					&& ((e instanceof StorageException) || (e instanceof IOException))) {
				errorMessage.arg1 = ResourceHelper.getStringId("save_not_enough_memory");
			} else if (e instanceof NoSDCardException) {
				errorMessage.arg1 = ResourceHelper.getStringId("sdcard_not_available");
			} else {
				errorMessage.arg1 = ResourceHelper.getStringId("file_wasnt_saved");
			}
			// Without a handler, the error is shown directly as a dialog on the UI thread, because
			// this method runs on the worker thread.
			if (this.owner.handler != null) {
				this.owner.handler.sendMessage(errorMessage);

			} else {
				this.owner.activity.runOnUiThread(new ErrorToastRunnable(
						this, errorMessage));
			}
		}
	}
}
