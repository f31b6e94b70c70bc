/*
 * Posted task that, if the soft keyboard is showing and a selection is active when it runs, hides
 * the keyboard and refreshes the selection toolbar.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

final class DeferredSelectionTask implements Runnable {
	
	private SelectionController owner;
	
	DeferredSelectionTask(SelectionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.pageControl.isKeyboardShown() && owner.selectionActive) {
			PageControl.hideSoftKeyboard();
			owner.updateToolbar();
		}
	}
}
