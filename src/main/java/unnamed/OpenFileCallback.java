package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import com.qo.logger.Logger;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.remote.Service$Action;
import com.lormelio.mx.exceptions.FileNotFoundException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Turns a finished open request into a view intent, or reports the failure.
 */
public final class OpenFileCallback implements MxResponseListener {
	
	private OpenActivity activity;
	
	public OpenFileCallback(OpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleError(Exception e) {
		
		// The progress dialog is dismissed first so it never stays over the error or after a
		// cancel.
		OpenActivity.getProgressDialog(this.activity).dismiss();
		
		if ((e instanceof CancellationException)) {
			
			this.activity.finish();
		}
		else {
			// A missing file is dropped from every cached listing so it is not offered again.
			if ((e instanceof FileNotFoundException)) {
				
				MxApplication app = (MxApplication) this.activity.getApplication();
				app.getUriFileCache().removeFile(OpenActivity.getFile(this.activity).getUri());
			}
			Logger.getLogger().error(OpenActivity.getLogTag(), "Error opening file", e);
			OpenActivity.showError(this.activity, e);
		}
	}
	
	@Override
	public final void handleResponse(Object data) {
		
		OpenRequest request = (OpenRequest) data;
		MxFile file = request.file;
		Uri uri;
		try {
			uri = OpenActivity.toUri(this.activity, request);
		}
		catch (IOException e) {
			OpenActivity.showError(this.activity, e);
			return;
		}
		
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		
		String extension = file.getExtension().toLowerCase();
		// The lowercased extension is used as the intent type, so the type check below is
		// case-insensitive.
		intent.setDataAndType(uri, extension);
		
		if (MimeUtils.isOfficeType(extension)) {
			intent.setClassName(this.activity.getPackageName(), "com.qo.android.lormelio.LormelioDispatcher");
			boolean resetStack = this.activity.getIntent().getBooleanExtra("com.lormelio.mx.reset_stack", false);
			if (resetStack) {
				// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
				intent.addFlags(67108864);
			}
		}
		else if (MimeUtils.isFolderType(extension)) {
			// folders are opened in the file list instead
			Intent folderIntent = new Intent(this.activity.getBaseContext(), FileListActivity.class);
			folderIntent.setData(request.parentFolder.getUri());
			this.activity.startActivity(folderIntent);
			this.activity.finish();
			return;
		}
		
		intent.putExtra("com.lormelio.mx.saveToUri", request.saveToUri);
		
		if (!file.hasAction(Service$Action.explore_write)) {			
			intent.putExtra("no_write", true);
		}

		java.text.DateFormat df1 = DateFormat.getMediumDateFormat(this.activity.context);
		java.text.DateFormat df2 = DateFormat.getTimeFormat(this.activity.context);
		
		intent.putExtra("last_modified", file.formatLastModified(df1, df2));
		
		if (request.saveToFolderName != null) {
			intent.putExtra("com.lormelio.mx.saveToFolderName", request.saveToFolderName);
		}
		
		try {
			this.activity.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			OpenActivity.showError(this.activity, exception);
			return;
		}
		OpenActivity.getProgressDialog(this.activity).dismiss();
		this.activity.finish();
	}
}
