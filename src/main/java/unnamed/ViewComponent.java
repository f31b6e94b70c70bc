/*
 * The base for tools layered on a RenderView: the tool holds the view and invalidates it whenever
 * what it draws changes. draw runs the background hook and then the foreground hook; both are
 * empty here, so a subclass fills the layer it needs. Subclasses share the state and mode fields:
 * reset sets state back to idle, and disabling forces mode to off. The queries give neutral
 * defaults (type 0, not busy, idle, not empty, not detached), so each tool must write only
 * onTouchEvent.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.qo.android.am.pdflib.app.RenderView;

/**
 * A tool that works over the PDF viewer's page view (the ink tool, the annotation selector): it
 * takes the view's touches while it is on, draws over the pages, and tells what it holds.
 */
public abstract class ViewComponent {
    protected RenderView view;
    /** 0 idle; 1 once the tool has taken a touch. */
    protected int state;
    /** How the tool takes touches (the selector: 1 no drag, 3 drag, 4 off). */
    protected int mode;
    /** 5 once a gesture ended. */
    protected int touchState;

    public ViewComponent(RenderView view) {
        this.view = view;
    }

    /** The kind of tool (3 the ink tool). */
    public int getType() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    /** Draws what lies under the pages' marks, then over them. */
    public void draw(Canvas canvas) {
        onDrawBackground(canvas);
        onDrawForeground(canvas);
    }

    public void onDrawBackground(Canvas canvas) {
    }

    public void onDrawForeground(Canvas canvas) {
    }

    /** The tool is now over the view. */
    public void onAttached() {
    }

    protected void onConfigurationChanged(Configuration configuration) {
    }

    /** The tool is turned on or off; off, it draws nothing more. */
    public void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            // Enabling leaves mode unchanged; only disabling sets it.
            this.mode = 4;
        }
        // The view is invalidated in both directions, so it redraws with or without the tool.
        this.view.invalidate();
    }

    public boolean isDetached() {
        return false;
    }

    public int getPointerMode() {
        return 0;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isIdle() {
        return true;
    }

    protected final boolean isMultiTouch(MotionEvent event) {
        // Two or more pointers down, as in a pinch, count as multi-touch.
        return event.getPointerCount() > 1;
    }

    /** Whether a move from x0, y0 to x1, y1 (view pixels) stays within the view. */
    protected final boolean isWithinView(float x0, float y0, float x1, float y1) {
        // The start point is checked only for being non-negative; the end point is also checked
        // against the width and height. On a 100 by 100 view, 10,10 to 99,50 passes, but 10,10 to
        // 100,50 fails.
        return x0 >= 0 && y0 >= 0 && x1 >= 0 && y1 >= 0 && x1 < this.view.getWidth() && y1 < this.view.getHeight();
    }

    /** Drops what the tool holds; invalidate draws the view again without it. */
    public void reset(boolean invalidate) {
        // Only state is cleared; mode and touchState keep their values.
        this.state = 0;
        if (invalidate) {
            this.view.invalidate();
        }
    }

    public boolean isEmpty() {
        return false;
    }

    public abstract boolean onTouchEvent(MotionEvent event);
}
