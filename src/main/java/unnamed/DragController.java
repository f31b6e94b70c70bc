/*
 * Holds the state of one drag from a list: the source list and row, the floating ImageView shown
 * through the WindowManager, the targets to notify, and a scroller timer. Targets call
 * setDropAllowed or setDropDenied as the image passes over them, and the drawable is swapped only
 * when it differs. Each finger move calls resetHoverTimer, which reposts a main-thread task, so
 * onDragMoved reaches the targets only after the finger has rested HOVER_DELAY ms. Setting
 * dragView to null stops new hover posts and image swaps.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;

/**
 * State of one drag started from a list: the floating image of the dragged row in the window, the
 * targets that follow it and the row it came from. Targets mark the image as allowed or denied
 * while it hovers over them; a finger resting on one spot tells the targets after HOVER_DELAY ms.
 */
public final class DragController {
    private static final long HOVER_DELAY = 1000L;

    public final AdapterView<?> sourceView;
    public final int sourcePosition;
    public final List<DragTarget> listeners;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams;
    public final Point touchOffset;
    /**
     * Not final: null once the floating image is gone, which resetHoverTimer and the two image
     * setters check.
     */
    public ImageView dragView;
    public final DragScroller dragScroller = new DragScroller();

    private final Drawable allowedImage;
    private final Drawable deniedImage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper and goes over the listener list passed to the constructor, which is
     * kept as given rather than copied.
     */
    private final Runnable hoverTask = new Runnable() {
        @Override
        public void run() {
            for (DragTarget target : listeners) {
                target.onDragMoved(sourceView, sourcePosition);
            }
        }
    };

    /** Scrolls the lists under the dragged image; stopped when the drag ends. */
    public static final class DragScroller {
        /**
         * A java.util.Timer cannot schedule again once cancelled, so a stopped scroller is
         * finished for good.
         */
        public Timer timer = new Timer();

        public void stop() {
            timer.cancel();
        }
    }

    public DragController(AdapterView<?> sourceView, int sourcePosition, List<DragTarget> listeners,
            ImageView dragView, WindowManager windowManager, WindowManager.LayoutParams windowParams,
            Point touchOffset, Drawable deniedImage) {
        this.sourceView = sourceView;
        this.sourcePosition = sourcePosition;
        this.listeners = listeners;
        this.dragView = dragView;
        this.windowManager = windowManager;
        this.windowParams = windowParams;
        this.touchOffset = touchOffset;
        // The image's drawable at construction becomes the allowed image, so dragView must be
        // non-null here and already show the dragged row.
        this.allowedImage = dragView.getDrawable();
        this.deniedImage = deniedImage;
    }

    public void resetHoverTimer() {
        // Removing the pending post first means only the latest move counts. Moves at 0 ms and 600
        // ms fire the hover once, at 1600 ms.
        handler.removeCallbacks(hoverTask);
        if (dragView != null) {
            handler.postDelayed(hoverTask, HOVER_DELAY);
        }
    }

    public void setDropAllowed() {
        // Compares by identity, so repeated hover events over the same target do not set the same
        // drawable again.
        if (dragView != null && dragView.getDrawable() != allowedImage) {
            dragView.setImageDrawable(allowedImage);
        }
    }

    public void setDropDenied() {
        if (dragView != null && dragView.getDrawable() != deniedImage) {
            dragView.setImageDrawable(deniedImage);
        }
    }
}
