/*
 * New-document dialog for presentations, offering three fixed template names.
 */
package unnamed;

import android.app.Activity;

import com.qo.android.quickpoint.Quickpoint;

public final class NewPresentationDialog extends NewDocumentDialog {

	/**
	 * Constructor
	 * @param activity main activity
	 * @param menu NewDocumentMenu class
	 */
	public NewPresentationDialog(Activity activity, NewDocumentMenu menu) {
		super(activity, menu);
	}

	@Override
	protected final void loadTemplateNames() {
		templateNames = new String[] { "new_presentation_2010", "new_presentation_2007", "new_presentation_2003" };
	}

	@Override
	public final void openTemplate(final String template) {
		Quickpoint activity = (Quickpoint) this.activity;
		// When the current document can be edited, the template becomes the saved path and the
		// save action runs instead of opening the template directly.
		if (activity.canEditDocument()) {
			activity.setSavedPath(template);
			activity.runSaveAction(2);
		} else {
			super.openTemplate(template);
		}
	}
}
