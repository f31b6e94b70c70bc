package unnamed;

/**
 * Deferred check that hides the keyboard while a selection is active.
 */
final class DeferredSelectionTask implements Runnable {
	
	private SelectionController owner;
	
	DeferredSelectionTask(SelectionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.pageControl.isKeyboardShown() && owner.selectionActive) {
			owner.pageControl.hideKeyboard();
			owner.updateToolbar();
		}
	}
}
