/*
 * Receives the number of the toolbox tab that was just selected.
 */
package unnamed;

/** Told the number of the toolbox tab that was selected. */
public interface ToolboxTabChangeListener {
	void onTabChanged(int tab);
}
