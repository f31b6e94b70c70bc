/*
 * Gets a timed piece of work's duration and is asked, at each tick, whether to stop.
 */
package unnamed;

/**
 * Follows a timed stretch of work (a slide shown for a while): told its length once, then asked
 * at each tick whether to stop.
 */
public interface ProgressCallback {
	void onProgressChanged(int duration);

	boolean onStop();
}
