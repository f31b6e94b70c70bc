/*
 * Scrolls the page by 20 units up or down every 100 ms while a selection drag is held, and replays
 * the latest touch event into the selection controller after each step so the selection keeps
 * following. start() schedules the task or updates it, cancel() stops the next run, and run()
 * reposts itself until the controller rejects the event.
 */
package unnamed;

import android.view.MotionEvent;

final class AutoScrollTask implements Runnable {

	private MotionEvent    lastEvent;
	private boolean        scrollUp;
	private SelectionController owner;
	private boolean        scheduled;
	
	private AutoScrollTask(SelectionController owner) {
		this.owner = owner;
		scheduled = false;
	}

	AutoScrollTask(SelectionController owner, byte unused) {
		this(owner);
	}

	public final void cancel() {
		scheduled = false;
	}

	public final void start(boolean scrollUp, MotionEvent me) {
		// Restarts only when idle or when the direction changes; in the same direction it just
		// keeps the newest event if the touch point moved.
		if (!scheduled || this.scrollUp != scrollUp) {
			if (scheduled) {
				scheduled = false;
				owner.pageControl.removeCallbacks(this);
			}
			this.scrollUp = scrollUp;
			scheduled = true;
			lastEvent = MotionEvent.obtain(me);
			// The first run is posted only when the touch lies over a paragraph.
			if (ParagraphLookup.findParagraphAt(lastEvent.getX(), lastEvent.getY(), owner.pageControl) != null) {					
				owner.pageControl.postDelayed(this, 100L);
			}					
		} else {
			if (lastEvent.getX() !=  me.getX() || lastEvent.getY() !=  me.getY()) { 
				lastEvent = MotionEvent.obtain(me);
			}					
		}
	}

	public final boolean isRunning() {
		return scheduled;
	}
	
	@Override
	public final void run(){
		if (scheduled) {
			// A negative amount scrolls up.
			owner.pageControl.scrollVertically(scrollUp ? -20.0F : 20.0F);
			// The loop ends when the controller returns false for the replayed event.
			if (!owner.onTouchDown(lastEvent)) {
				scheduled = false;
			}
			if (scheduled) {
				owner.pageControl.postDelayed(this, 100L);	
			}
		}
	}
}
