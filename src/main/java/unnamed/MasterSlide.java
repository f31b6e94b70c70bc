/*
 * Adds nothing to Slide; its constructor just passes the owner list and index on.
 */
package unnamed;

/**
 * A slide of the other slide-list kind (a master's own slide); only tested for and cast to.
 */
public abstract class MasterSlide extends Slide {

	protected MasterSlide(SlideList owner, int index) {
		super(owner, index);
	}
}
