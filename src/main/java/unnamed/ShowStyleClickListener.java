package unnamed;

import android.view.View;

/**
 * The stop-speaking button: stops reading and tells the selection's toolbar that reading ended.
 */
final class ShowStyleClickListener implements View.OnClickListener {

	private SelectionController owner;
	
	ShowStyleClickListener(SelectionController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {		
		SpeechController.stop();
		SpeechController.notifyEnd(owner.pageChangeListener);
	}
}
