/*
 * Receives the bottom toolbox's open and close events through two callbacks.
 */
package unnamed;

/** Told when the bottom toolbox folds its content out or up. */
public interface ToolboxStateListener {
	void onToolboxOpened();

	void onToolboxClosed();
}
