/*
 * Hides a slide by passing the first entry's name to renameSlide with the slide index plus one and
 * -1, then telling the view.
 */
package unnamed;

public final class HideSlideTask implements Runnable {
	private SlideList list;
	private final int pendingIndex;
	private final int slideIndex;

	public HideSlideTask(SlideList list, int index) {
		this.list = list;
		this.slideIndex = index;
		this.pendingIndex = -1;
	}

	public final void run() {
		SlideList list = this.list;
		LabeledItems labeledItems = (LabeledItems) list.getEntries().iterator().next();
		list.renameSlide(labeledItems.name, this.slideIndex + 1, -1);
		list.view.onSlideHidden();
	}
}
