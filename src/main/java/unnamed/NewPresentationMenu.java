/*
 * Presentation variant of the new-document menu; each showMenu call builds and shows a fresh
 * NewPresentationDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class NewPresentationMenu extends NewDocumentMenu {

	/**
	 * Constructor
	 * @param activity main activity
	 */
	public NewPresentationMenu(Context activity) {
		super(activity);
	}

	@Override
	public final void showMenu(Activity activity) {
		new NewPresentationDialog(activity, this).dialog.show();
	}
}
