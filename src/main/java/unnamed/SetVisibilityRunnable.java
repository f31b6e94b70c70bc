/*
 * Carries the view and the visibility value chosen when it was posted; run applies them once,
 * taking a View constant such as View.VISIBLE or View.GONE.
 */
package unnamed;

import android.view.View;

/**
 * Posted by the zoom controls' helper: shows or hides a view on its own thread.
 */
final class SetVisibilityRunnable implements Runnable {
    private final ZoomControlsHelper helper;
    private final View view;
    private final int visibility;

    SetVisibilityRunnable(ZoomControlsHelper helper, View view, int visibility) {
        this.helper = helper;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        view.setVisibility(visibility);
    }
}
