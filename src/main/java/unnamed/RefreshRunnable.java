/*
 * Runnable that refreshes the given quickpoint each time it runs.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

public final class RefreshRunnable implements Runnable {

	private Quickpoint quickpoint;
	
	public RefreshRunnable(Quickpoint quickpoint) {
		this.quickpoint = quickpoint;
	}
	
	@Override
	public final void run() {
		this.quickpoint.refresh();
	}
}
