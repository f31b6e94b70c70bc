/*
 * Runnable that asks InputMethodHelper to show the soft keyboard for the stored EditText, so the
 * request can be posted to run later.
 */
package unnamed;

import android.widget.EditText;

public final class EditTextRunnable implements Runnable {
	private EditText editText;
	
	public EditTextRunnable(EditText editText) {
		this.editText = editText;
	}
	
	@Override
	public final void run() {
		InputMethodHelper.getInstance();
		InputMethodHelper.showKeyboard(this.editText);
	}
}
