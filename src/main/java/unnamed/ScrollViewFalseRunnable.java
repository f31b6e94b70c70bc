/*
 * Runnable that passes the quickpoint scroll view, a target view and its parent to
 * IntentUtils.scrollView with the flag false; ScrollViewTrueRunnable makes the same call with
 * true.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.qo.android.quickpoint.Quickpoint;

public final class ScrollViewFalseRunnable implements Runnable {

	private Quickpoint quickpoint;
	private View view;
	private ViewParent parent;
	
	public ScrollViewFalseRunnable(Quickpoint quickpoint, View view, ViewParent parent) {
		this.quickpoint = quickpoint;
		this.view = view;
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		IntentUtils.scrollView(Quickpoint.getScrollView(this.quickpoint), this.view, this.parent, false);
	}
}
