/*
 * Dialog click listener that, for any button, calls InputMethodHelper.restartAndHideKeyboard on
 * the stored EditText and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {
	
	private EditText editText;
	
	public EditTextConfirmListener(EditText editText) {
		this.editText = editText;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InputMethodHelper.getInstance();
		InputMethodHelper.restartAndHideKeyboard(this.editText);
		dialog.dismiss();
	}
}
