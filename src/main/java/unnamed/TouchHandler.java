package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the multi-finger touches of a document view: two or more fingers make a pinch zoom, which
 * it follows in the TouchState and consumes; one finger is left to the view.
 */
public class TouchHandler {

    private TouchState touchState;
    private Activity activity;
    private View view;
    private Object listener;
    private float startSpan;

    public TouchHandler(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setTouchState(TouchState touchState) {
        this.touchState = touchState;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void attach(Activity activity, TouchTarget target) {
        this.activity = activity;
        this.view = (View) target;
    }

    /**
     * True while a pinch is going on, for the touch that is being handled.
     */
    public boolean handleTouch() {
        return touchState != null && touchState.zooming;
    }

    public boolean handleTouch(MotionEvent event) {
        if (touchState == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            touchState.zooming = true;
            startSpan = span(event);
            return true;
        }
        if (touchState.zooming) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState.zooming = false;
            }
            return true;
        }
        return false;
    }

    /**
     * The zoom factor of the pinch so far: the finger distance now over the distance at its start.
     */
    public float getScale(MotionEvent event) {
        return startSpan > 0 ? span(event) / startSpan : 1f;
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
