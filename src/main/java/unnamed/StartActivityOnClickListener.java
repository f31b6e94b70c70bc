/*
 * Dialog list listener that dismisses the dialog and then starts the stored intent for a result;
 * the chosen item decides how. Item 0 first adds enableRestore=true, item 1 first asks
 * ToolboxManager to discard the restore, and any other index only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class StartActivityOnClickListener implements DialogInterface.OnClickListener {
	
	private Intent intent;
	private Activity activity;
	private int requestCode;
	
	public StartActivityOnClickListener(Intent intent, Activity activity, int requestCode) {
		this.intent = intent;
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			this.intent.putExtra("enableRestore", true);
			this.activity.startActivityForResult(this.intent, this.requestCode);
			break;
		case 1:
			ToolboxManager.instance.discardRestore();
			this.activity.startActivityForResult(this.intent, this.requestCode);
			break;
		default:
        	break;
		}
	}
}
