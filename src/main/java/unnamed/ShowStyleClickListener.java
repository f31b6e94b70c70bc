package unnamed;

import android.view.View;

/**
 * Resets toolbar state, then opens the style list.
 */
final class ShowStyleClickListener implements View.OnClickListener {

	private SelectionController owner;
	
	ShowStyleClickListener(SelectionController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {		
		SpeechController.stop();
		SpeechController.showStyles(owner.pageChangeListener);
	}
}
