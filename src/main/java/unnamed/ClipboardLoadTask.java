/*
 * Background task that loads the clipboard from clipboard.ser in the app's private files
 * directory, stores it on the application, and returns that stored instance as the task result.
 */
package unnamed;

import com.qo.android.quickcommon.AsyncTask;
import com.lormelio.mx.Clipboard;
import com.lormelio.mx.MxApplication;

import java.io.File;

public final class ClipboardLoadTask extends AsyncTask {
	
	private MxApplication app;
	
	public ClipboardLoadTask(MxApplication app) {
		this.app = app;
	}
	
	@Override
	protected final Object doInBackground() {
		
		MxApplication.setClipboard(this.app, Clipboard.load(new File(this.app.getFilesDir(), "clipboard.ser")));
		
		return MxApplication.clipboardOf(this.app);
	}
}
