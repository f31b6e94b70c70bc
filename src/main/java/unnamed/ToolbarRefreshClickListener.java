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
		ToolbarActions2.setFormatState(owner.pageControl.getFormatState());
		ToolbarActions2.setPageChangeListener(owner.pageChangeListener);
		ToolbarActions2.setPageControl(owner.pageControl);
		owner.refreshSelectionUi();
	}
}
