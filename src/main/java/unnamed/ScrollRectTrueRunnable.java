/*
 * Runnable that asks IntentUtils.scrollRect to scroll the quickpoint list scroll view to a view's
 * bounds within a parent, with the flag set to true.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import com.qo.android.quickpoint.Quickpoint;

public final class ScrollRectTrueRunnable implements Runnable {

	private Quickpoint quickpoint;
	private View view;
	private ViewParent parent;
	
	public ScrollRectTrueRunnable(Quickpoint quickpoint, View view, ViewParent parent) {
		this.quickpoint = quickpoint;
		this.view = view;
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		// Bounds are read when this runs, not when it is built, so any layout done in between is
		// reflected.
		IntentUtils.scrollRect(Quickpoint.getListScrollView(this.quickpoint), this.parent, new Rect( this.view.getLeft(), this.view.getTop(), this.view.getRight(), this.view.getBottom() ), true);
	}
}
