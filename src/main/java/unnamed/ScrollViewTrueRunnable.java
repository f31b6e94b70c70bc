/*
 * Runnable that passes the quickpoint scroll view, a target view and its parent to
 * IntentUtils.scrollView with the flag true; ScrollViewFalseRunnable makes the same call with
 * false.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.qo.android.quickpoint.Quickpoint;

public final class ScrollViewTrueRunnable implements Runnable {

	private Quickpoint quickpoint;
	private View view;
	private ViewParent parent;
	
	public ScrollViewTrueRunnable(Quickpoint quickpoint, View view, ViewParent parent) {
		this.quickpoint = quickpoint;
		this.view = view;
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		IntentUtils.scrollView(Quickpoint.getScrollView(this.quickpoint), this.view, this.parent, true);
	}
}
