/*
 * Reschedules itself on the view every 20 ms and reads the view's autoScrolling, dragging and
 * dragOffset fields directly.
 */
package com.qo.android.quickpoint.reorder;

/**
 * While an item is dragged against the top or bottom edge, scrolls the list by scrollDelta every
 * 20 ms and lets the dragged item follow.
 */
final class AutoScrollTask implements Runnable {
	private final ReorderView view;
	int scrollDelta;

	AutoScrollTask(ReorderView view, int scrollDelta) {
		this.view = view;
		this.scrollDelta = scrollDelta;
	}

	@Override
	public void run() {
		// Once either flag is cleared, the task ends without posting again.
		if (view.autoScrolling && view.dragging) {
			((android.view.View) view.getParent()).scrollBy(0, scrollDelta);
			view.dragOffset += scrollDelta;
			view.moveDraggedItem();
			view.postDelayed(this, 20);
		}
	}
}
