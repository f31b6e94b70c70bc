/*
 * Runnable that asks the quickpoint to rescroll to the given slide view after layout, through the
 * static rescrollAfterLayout helper.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideView;

public final class ShowSlideRunnable implements Runnable {

	private Quickpoint quickpoint;
	private SlideView slideView;
	
	public ShowSlideRunnable(Quickpoint quickpoint, SlideView view) {
		this.quickpoint = quickpoint;
		this.slideView = view;
	}
	
	@Override
	public final void run() {
		Quickpoint.rescrollAfterLayout(this.quickpoint, this.slideView);
	}
}
