package unnamed;

import android.view.View;

/**
 * Passes the current format, page listener and page control to the toolbar, then redraws the
 * selection.
 */
final class ToolbarRefreshClickListener implements View.OnClickListener {
	
	private SelectionController owner;
	
	ToolbarRefreshClickListener(SelectionController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {				
		SpeechController.setFormatState(owner.pageControl.getFormatState());
		SpeechController.setPageChangeListener(owner.pageChangeListener);
		SpeechController.setPageControl(owner.pageControl);
		owner.refreshSelectionUi();
	}
}
