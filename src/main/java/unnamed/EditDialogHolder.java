package unnamed;

import android.app.Dialog;

/**
 * Holds the dialog of an editor that its buttons close.
 */
public class EditDialogHolder {
	public Dialog dialog;
}
