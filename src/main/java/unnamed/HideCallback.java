/*
 * Callback with a single no-argument method reporting that something was hidden.
 */
package unnamed;

public interface HideCallback {
	void onHidden();
}
