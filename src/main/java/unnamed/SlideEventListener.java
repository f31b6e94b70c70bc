/*
 * Callbacks for slide insertion, removal and reordering.
 */
package unnamed;

public abstract interface SlideEventListener {
	public abstract void onSlideInserted();

	public abstract void onSlideRemoved();

	public abstract void onSlideMoved();
}
