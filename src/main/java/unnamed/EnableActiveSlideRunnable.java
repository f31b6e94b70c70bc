/*
 * Runnable that re-enables the slide view at the focused slide index, opens the soft keyboard on
 * it and then dismisses the toolbox; it insists on the UI thread first.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideView;

public final class EnableActiveSlideRunnable implements Runnable {

	private Quickpoint quickpoint;
	
	public EnableActiveSlideRunnable(Quickpoint quickpoint) {
		this.quickpoint = quickpoint;
	}
	
	@Override
	public final void run() {
		// enable the focused slide view and show the keyboard for it
		Quickpoint.ensureUiThread();
		int focusedSlide = Quickpoint.getFocusedSlide(this.quickpoint);
		// The focused slide index doubles as the film layout child index; an out-of-range index
		// gives null here.
		SlideView sview = (SlideView) Quickpoint.getFilmLayout(this.quickpoint).getChildAt(focusedSlide);
		sview.setEnabled(true);
		InputMethodHelper.getInstance().showKeyboard(sview);
		Quickpoint.dismissToolbox(this.quickpoint);
	}
}
