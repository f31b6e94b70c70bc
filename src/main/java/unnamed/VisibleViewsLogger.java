/*
 * Runnable that writes a test-point log line listing the currently visible views.
 */
package unnamed;

import com.qo.logger.Logger;

public final class VisibleViewsLogger implements Runnable {
	private InsertShapeDialog owner;

	public VisibleViewsLogger(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void run() {
		Logger.getLogger().log("TESTPOINT: List of visible views: " + ViewDump.describeVisibleViews());
    }
}
