/*
 * One callback that receives each newly made slide object.
 */
package unnamed;

/**
 * Hears of each slide a slide list makes.
 */
public interface SlideAddedListener {
	void onSlideAdded(Slide slide);
}
