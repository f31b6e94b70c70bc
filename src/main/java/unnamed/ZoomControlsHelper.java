/*
 * Shows the zoom controls container and hides it again later. Each show posts a visibility change
 * to the view and schedules a HideZoomTask on a Timer for 3000 later. Each of the two task slots
 * holds at most one pending task, since each slot is cancelled before it is refilled.
 */
package unnamed;

import android.view.View;
import android.widget.ZoomControls;

import java.util.Timer;

/**
 * Helper class for referencing the views of zoom controls element of slide view and for showing
 * the element and scheduling its hiding after some period of time.
 */
public final class ZoomControlsHelper {

    /**
     * container must be set before either show method is called; hiddenView and zoomControls may
     * be null.
     */
    public View container;
    public View hiddenView;
    public View auxView;
    public ZoomControls zoomControls;

    /**
     * Timer tasks run on the timer's own thread, not on the UI thread. Visibility changes made
     * here go through view.post.
     */
    private Timer timer = new Timer();

    private HideZoomTask hideTask;
    private HideZoomTask showTask;

    public final void showAndScheduleHide() {
        if (hiddenView != null) {
            hiddenView.setVisibility(View.GONE);
        }
        cancelHide();
        cancelShow();
        // The change is posted only when the container is not already visible, so repeated calls
        // just restart the 3000 countdown.
        if (container.getVisibility() != View.VISIBLE) {
            setVisibilityDelayed(container, View.VISIBLE);
        }
        hideTask = new HideZoomTask(this, container);
        timer.schedule(hideTask, 3000);
    }

    final void setVisibilityDelayed(final View view, final int visibility) {
        view.post(new SetVisibilityRunnable(this, view, visibility));
    }

    public final void setZoomOutEnabled(boolean enabled) {
        if (zoomControls != null) {
            // The flag is negated, so true disables the zoom-out button. ZoomScales passes true
            // when the smallest scale is reached.
            zoomControls.setIsZoomOutEnabled(!enabled);
        }
    }

    public final void showZoomControls() {
        cancelShow();
        if (hideTask != null) {
            hideTask.applyTo(container);
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.requestLayout();
            setVisibilityDelayed(container, View.VISIBLE);
        }

        showTask = new HideZoomTask(this, container);
        timer.schedule(showTask, 3000);
    }

    public final void setZoomInEnabled(boolean enabled) {
        if (zoomControls != null) {
            zoomControls.setIsZoomInEnabled(!enabled);
        }
    }

    public final void cancelShow() {
        if (showTask != null) {
            showTask.cancel();
            showTask = null;
            // purge drops cancelled tasks from the timer queue. The null check makes repeated
            // cancels harmless.
            timer.purge();
        }
    }

    public final void cancelHide() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
            timer.purge();
        }
    }
}
