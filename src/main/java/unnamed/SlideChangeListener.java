/*
 * Callback receiving a slide's index when that slide reports a change.
 */
package unnamed;

public interface SlideChangeListener {
	void onIndexChanged(int index);
}
