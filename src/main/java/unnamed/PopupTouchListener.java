/*
 * Touch interceptor for PopupMenuHelper. ACTION_OUTSIDE dismisses the popup through its
 * overridable dismiss and consumes the event. Every other event returns false and passes on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

	private PopupMenuHelper popup;

	PopupTouchListener(PopupMenuHelper popup) {
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		boolean result = false;
		if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.dismiss();
			result = true;
		}
		return result;
	}
}
