/*
 * Runnable that appends a given slide view to the quickpoint film layout, then prepares and shows
 * it, in that order.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideView;

public final class AddSlideRunnable implements Runnable {

	private Quickpoint quickpoint;
	private SlideView view;
	
	public AddSlideRunnable(Quickpoint quickpoint, SlideView view) {
		this.quickpoint = quickpoint;
		this.view = view;
	}
	
	@Override
	public final void run() {
		Quickpoint.getFilmLayout(quickpoint).addView(this.view);
		this.view.prepare();
		this.view.show();
	}
}
