/*
 * On a toolbox tab click, re-arms insert mode and resets the insert panel when it is visible;
 * otherwise enables the panel per canInsertTable and refreshes the owner's buttons.
 */
package unnamed;

import android.view.View;

/**
 * Click listener used for {@link ReflowToolbar}
 */
final class ReflowToolbarClickListener implements IMobileToolbarListener {
	
	/**
	 * instance of {@link ReflowToolbar}
	 */
	private ReflowToolbar owner;

	ReflowToolbarClickListener(final ReflowToolbar reflowToolbar) {
		owner = reflowToolbar;
	}

	@Override
	public final void onClick() {
		if (owner.insertPanel.getVisibility() == View.VISIBLE) {
			owner.insertActive = true;
			owner.insertPanel.resetSize();
		} else {
			owner.insertPanel.setEnabled(owner.canInsertTable());
			owner.updateButtons();
		}
	}
}
