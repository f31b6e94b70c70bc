/*
 * Receives the engine's answer to a file-open request made by OpenActivity and turns it into an
 * activity launch. On error it dismisses the progress dialog, then either finishes quietly on
 * cancellation or logs and reports the error, first clearing the parent folder's cached listing
 * when the file is missing. On success it resolves a uri and chooses a target by extension: office
 * types go to the in-app dispatcher, folders reopen in FileListActivity, and anything else goes to
 * a viewer for the extension's MIME type, with save-location, write-permission and
 * modification-date extras.
 */
package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import com.qo.logger.Logger;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.OpenFileResult;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.exceptions.FileNotFoundException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public final class OpenFileCallback implements MxResponseListener {
	
	private OpenActivity activity;
	
	public OpenFileCallback(OpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleError(Exception e) {
		
		// The progress dialog is dismissed first on every error path, including cancellation.
		OpenActivity.getProgressDialog(this.activity).dismiss();
		
		if ((e instanceof CancellationException)) {
			
			this.activity.finish();
		}
		else {
			if ((e instanceof FileNotFoundException)) {
				
				MxApplication app = (MxApplication) this.activity.getApplication();
				// A missing file means the cached listing of its parent folder is stale, so that
				// listing is cleared before the error is shown.
				app.getEngine().clearListingCache(OpenActivity.getFile(this.activity).getParentUri());
			}
			Logger.getLogger().error(OpenActivity.getTag(), "Error opening file", e);
			OpenActivity.handleError(this.activity, e);
		}
	}
	
	@Override
	public final void handleResponse(Object data) {
		
		OpenFileResult request = (OpenFileResult) data;
		MxFile file = request.getOriginalFile();
		Uri uri;
		try {
			uri = OpenActivity.getResolvedUri(this.activity, request);
		}
		catch (IOException e) {
			// This path reports the error without dismissing the progress dialog itself or
			// launching anything.
			OpenActivity.handleError(this.activity, e);
			return;
		}
		
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// the content uri is readable only with this grant
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		String extension = file.getExtension().toLowerCase();
		// The extension is lowercased, so the MIME type lookup and the type checks below are
		// case-insensitive. The dispatcher takes the extension itself as the type (see
		// DocumentManager.handleViewIntent); any other viewer gets the extension's MIME type.
		intent.setDataAndType(uri, MimeUtils.isOfficeType(extension) ? extension
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		
		if (MimeUtils.isOfficeType(extension)) {
			intent.setClassName(this.activity.getPackageName(), "com.qo.android.lormelio.LormelioDispatcher");
			// When the starting intent set reset_stack, FLAG_ACTIVITY_CLEAR_TOP closes activities
			// above an existing dispatcher instead of stacking a new one on top.
			boolean resetStack = this.activity.getIntent().getBooleanExtra("com.lormelio.mx.reset_stack", false);
			if (resetStack) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		else if (MimeUtils.isFolderType(extension)) {
			// folders are opened in the file list instead
			Intent folderIntent = new Intent(this.activity.getBaseContext(), FileListActivity.class);
			// The folder intent uses the original file's uri, not the resolved one, and skips
			// every extra added below.
			folderIntent.setData(file.getUri());
			this.activity.startActivity(folderIntent);
			this.activity.finish();
			return;
		}
		
		intent.putExtra("com.lormelio.mx.saveToUri", request.getSaveTo());
		
		if (!file.hasPermission(Service.Action.explore_write)) {			
			// Viewers are told the file is read-only when it lacks the explore_write permission.
			intent.putExtra("no_write", true);
		}

		// Both formats follow the device's locale and 12/24-hour settings, so last_modified is a
		// user-readable date and time string.
		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(this.activity.context);
		java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this.activity.context);
		
		intent.putExtra("last_modified", file.getModifiedString(dateFormat, timeFormat));
		
		if (request.getSaveToFolderName() != null) {
			intent.putExtra("com.lormelio.mx.saveToFolderName", request.getSaveToFolderName());
		}
		
		try {
			// If no activity handles the intent, the error is reported and the activity stays
			// open; only a successful start dismisses the dialog and finishes.
			this.activity.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			OpenActivity.handleError(this.activity, exception);
			return;
		}
		OpenActivity.getProgressDialog(this.activity).dismiss();
		this.activity.finish();
	}
}
