/*
 * Runs on the UI thread and shows a dialog whose text is the string resource id in the message's
 * arg1, using the owning save task's activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;

final class ErrorToastRunnable implements Runnable {

	private SaveTaskWorker task;
	private Message message;

	ErrorToastRunnable(SaveTaskWorker runn, Message msg) {
		this.task = runn;
		this.message = msg;
	}

	public final void run() {
		Activity dialogActivity = task.owner.activity;
		String string = this.task.owner.activity.getString(this.message.arg1);
		DialogHelper.createDialog(dialogActivity, string).show();
	}

}
