package unnamed;

import android.view.View;

/**
 * The start-speaking button: reads the selected range aloud, telling the selection's toolbar as
 * reading starts and ends, then redraws the selection.
 */
final class ToolbarRefreshClickListener implements View.OnClickListener {
	
	private SelectionController owner;
	
	ToolbarRefreshClickListener(SelectionController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {				
		SpeechController.setRange(owner.pageControl.getSelectedRange());
		SpeechController.setProgressListener(owner.pageChangeListener);
		SpeechController.readAloud(owner.pageControl);
		owner.refreshSelectionUi();
	}
}
