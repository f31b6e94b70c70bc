/*
 * Tracks pinch zoom on a document view from raw touch events. handleTouch keeps a copy of each
 * event and starts zooming when a second finger goes down. While zooming, it reports each move as
 * the ratio of the current finger distance to the distance at the pinch's start. The zooming flag
 * is mirrored into the TouchState when one is set. Events outside a pinch return false, so the
 * view handles them.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.multitouch.QOMultitouchGestureDetector;

/**
 * Takes the multi-finger touches of a document view: two or more fingers make a pinch zoom, which
 * it follows (in the TouchState when it has one), reports to its listener as a zoom factor and
 * consumes; one finger is left to the view.
 */
public class TouchHandler {

    private TouchState touchState;
    private Activity activity;
    private View view;
    private QOMultitouchGestureDetector.OnMultitouchGestureListener listener;
    private MotionEvent pinchStart;
    // a copy of the last touch that came through (a screen tells a pinch from a long press by it)
    private MotionEvent lastEvent;
    private float startSpan;
    private boolean zooming;

    public TouchHandler(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setTouchState(TouchState touchState) {
        this.touchState = touchState;
    }

    public void setListener(QOMultitouchGestureDetector.OnMultitouchGestureListener listener) {
        this.listener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void attach(Activity activity, TouchTarget target) {
        this.activity = activity;
        this.view = (View) target;
    }

    public boolean handleTouch(MotionEvent event) {
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        // A copy is kept because the platform may reuse the event object after dispatch.
        lastEvent = MotionEvent.obtain(event);
        int action = event.getActionMasked();
        // A further finger down while already zooming restarts the pinch from the new span.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            setZooming(true);
            startSpan = span(event);
            pinchStart = MotionEvent.obtain(event);
            return true;
        }
        if (!zooming) {
            return false;
        }
        // A pinch whose fingers started at the same point has a span of 0 and reports nothing.
        if (action == MotionEvent.ACTION_MOVE && listener != null && startSpan > 0 && event.getPointerCount() >= 2) {
            // The factor is relative to the pinch's start: fingers 100 px apart at the start and
            // 150 px apart now give 1.5.
            listener.onZoom(pinchStart, event, span(event) / startSpan);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting one of two fingers does not end the zoom. Later one-finger moves are still
            // consumed, without a report, until the last finger lifts.
            setZooming(false);
        }
        return true;
    }

    public final MotionEvent getLastEvent() {
        return lastEvent;
    }

    private void setZooming(boolean zooming) {
        this.zooming = zooming;
        if (touchState != null) {
            touchState.zooming = zooming;
        }
    }

    private static float span(MotionEvent event) {
        // With fewer than two fingers the span is 0, which the zoom check treats as no pinch.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Only the first two pointers count, so a third finger does not change the span.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
