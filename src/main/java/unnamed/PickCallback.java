/*
 * Collects the engine's responses to the file-open requests PickActivity makes, one response per
 * requested file. Each response appends that file's uri string to the shared selectedUris list.
 * Once the count matches the activity's requested files, it finishes with RESULT_OK, all uris
 * under output, and the last file's uri and save-location extras. Any error dismisses a showing
 * progress dialog and sets a cancelled result, then finishes on cancellation or logs and reports
 * the error otherwise.
 */
package unnamed;

import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.OpenFileResult;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lormelio.mx.PickActivity;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public final class PickCallback implements MxResponseListener {
	
	private PickActivity activity;
	private ArrayList selectedUris;
	private ProgressBarDialog progressDialog;
	
	public PickCallback(PickActivity activity, ArrayList selectedUris, ProgressBarDialog progressDialog) {
		this.activity = activity;
		this.selectedUris = selectedUris;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public final void handleError(Exception e) {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
		}
		this.activity.setResult(Activity.RESULT_CANCELED);
		if ((e instanceof CancellationException)) {
			this.activity.finish();
		}
		else {
			
			Logger.getLogger().error(PickActivity.getTag(), "Error opening file", e);
			PickActivity.handleError(this.activity, e);
		}
	}
	
	@Override
	public final void handleResponse(Object data) {
		OpenFileResult request = (OpenFileResult) data;
		
		Uri uri = request.getOriginalFile().getUri();
		this.selectedUris.add(uri.toString());
		
		// finish only once every requested file has been resolved
		MxFile[] requestedUris = PickActivity.getFiles(this.activity);
		// With three requested files, the first two responses only record their uris and the third
		// one finishes the activity.
		if (requestedUris.length == this.selectedUris.size()) {
			
			Intent intent = new Intent();
			intent.putExtra("output", (String[]) this.selectedUris.toArray(new String[this.selectedUris.size()]));
			// The type given here is the bare lowercase extension, not a MIME type.
			intent.setDataAndType(uri, request.getOriginalFile().getExtension().toLowerCase());
			intent.putExtra("com.lormelio.mx.saveToUri", request.getSaveTo());
			if (request.getSaveToFolderName() != null) {
				intent.putExtra("com.lormelio.mx.saveToFolderName", request.getSaveToFolderName());
			}
			if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
				this.progressDialog.dismiss();
			}
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
	}
}
