/*
 * Handles the engine's result for a paste run by PasteActivity; both paths dismiss the progress
 * dialog first. Cancellation finishes the activity with RESULT_CANCELED. A
 * NotEnoughMemoryException is logged and shown with the not_enough_memory message, and any other
 * error with the generic could-not-paste message, leaving the activity open. On success the
 * activity finishes with RESULT_OK, reporting whether the clipboard held a cut and which files
 * were pasted.
 */
package unnamed;

import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.engine.MxResponseListener;
import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;

import com.qo.android.R;
import com.lormelio.mx.Clipboard;
import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.exceptions.NotEnoughMemoryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

public final class PasteCallback implements MxResponseListener {
	
	private PasteActivity activity;
	private ProgressBarDialog pasteTask;
	private Clipboard clipboard;
	
	public PasteCallback(PasteActivity pasteActivity, ProgressBarDialog progress, Clipboard clipboard) {
		this.activity = pasteActivity;
		this.pasteTask = progress;
		this.clipboard = clipboard;
	}
	
	@Override
	public final void handleError(Exception e) {
		PasteActivity.dismissDialog(this.pasteTask);
		if ((e instanceof CancellationException)) {
			this.activity.setResult(Activity.RESULT_CANCELED);
			this.activity.finish();
		}
		else if ((e instanceof NotEnoughMemoryException)) {
			
			Logger.getLogger().error(PasteActivity.getTag(), "Error pasting due not enough memory", e);
			String something = this.activity.getString(ResourceHelper.getStringId("not_enough_memory"));
			PasteActivity.showError(this.activity, e, something);
		}
		else {
			
			Logger.getLogger().error(PasteActivity.getTag(), "Error pasting", e);
			String something = this.activity.getString(R.string.error_paste_could_not_paste);
			PasteActivity.showError(this.activity, e, something);
		}
	}
	
	@Override
	public final void handleResponse(Object data) {
		PasteActivity.dismissDialog(this.pasteTask);
		Intent intent = new Intent();
		intent.putExtra("cut", this.clipboard.isCutting());
		// The file array is copied into an ArrayList, which is Serializable, so it can travel as
		// an intent extra.
		intent.putExtra("com.lormelio.android.Files", new ArrayList(Arrays.asList(this.clipboard.getFiles())));
		// Both extras are read before clear() empties the clipboard; swapping the order would send
		// an empty file list.
		this.clipboard.clear();
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}
}
