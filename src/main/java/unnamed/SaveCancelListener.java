/*
 * Cancel listener for the save progress dialog. It only raises the task's cancelled flag and does
 * not stop the thread.
 */
package unnamed;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnCancelListener {

	private FileSaveTask saver;

	SaveCancelListener(FileSaveTask saver) {
		this.saver = saver;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		saver.cancelled = true;
	}
}
