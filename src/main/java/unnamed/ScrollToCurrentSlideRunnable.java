/*
 * Runnable that scrolls the quickpoint slide list to its current slide whenever it runs.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

public final class ScrollToCurrentSlideRunnable implements Runnable {

	private Quickpoint quickpoint;
	
	public ScrollToCurrentSlideRunnable(Quickpoint quickpoint) {
		this.quickpoint = quickpoint;
	}
	
	@Override
	public final void run() {
		quickpoint.scrollListToCurrentSlide();
	}
}
