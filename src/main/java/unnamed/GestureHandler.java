/*
 * Tracks zoom for a document view: a two-finger pinch, the zoom buttons and the zoom the view
 * reports all step the shared AppSettings zoom model, and the buttons' enabled state follows what
 * the model can still do. The buttons do not zoom directly; they send messages 9 and 10 to the
 * screen's Handler. applyZoom posts message 13 to ask for relayout. gestureActive marks a pinch in
 * progress, GestureUtils reads it to hold back one-finger scrolling, and reset clears it. The
 * class also keeps the tap state and the view that performTap redraws.
 */
package unnamed;

/**
 * Follows the zoom and scroll gesture of a document view. reset() drops the gesture in progress,
 * so a touch taken over by another handler leaves no half-done zoom behind.
 */
public class GestureHandler {

    protected boolean gestureActive;

    /**
     * With this constructor zoomModel, handler and controls stay null, so refresh, handle, apply,
     * applyZoom and hideControls do nothing and onTouch returns false.
     */
    public GestureHandler() {
    }

    public void reset() {
        gestureActive = false;
    }

    /** Whether a two-finger touch zooms the view. */
    public static final class Settings {
        public boolean touchZoomEnabled;
        /** The screen is of low density (less than 1 px a dp): the screen sets it as it starts. */
        public boolean lowDensity;
    }

    public final Settings settings = new Settings();
    public AppSettings zoomModel;
    public android.os.Handler handler;
    private android.widget.ZoomControls controls;
    /**
     * Finger distance at the last zoom step, or 0 when no pinch is being followed.
     */
    private float pinchStart;

    /**
     * The zoom gesture of a document view: a pinch and the zoom buttons step its zoom; a zoom
     * applied is handed to the screen's handler (message 13) to lay the view out again.
     */
    public GestureHandler(AppSettings zoom, android.os.Handler handler, android.widget.ZoomControls controls) {
        this.zoomModel = zoom;
        this.handler = handler;
        this.controls = controls;
        if (controls != null) {
            controls.setOnZoomInClickListener(new com.qo.android.quickcommon.zoom.ZoomListener$1(this));
            controls.setOnZoomOutClickListener(new com.qo.android.quickcommon.zoom.ZoomListener$2(this));
        }
    }

    /** A zoom button's step: the zoom message (9 in, 10 out; arg1 the step) goes to the screen's handler (handle). */
    public static void changeZoom(GestureHandler controller, int what, int step) {
        // Nothing zooms here: the message is only queued, and the zoom changes when the message is
        // handled.
        controller.handler.sendMessage(controller.handler.obtainMessage(what, step, 0));
    }

    public final void hideControls() {
        if (controls != null) {
            controls.setVisibility(android.view.View.GONE);
        }
    }

    /** Enables the zoom buttons as far as the zoom can go. */
    public final void refresh() {
        if (controls != null && zoomModel != null) {
            controls.setIsZoomInEnabled(zoomModel.canZoomIn());
            controls.setIsZoomOutEnabled(zoomModel.canZoomOut());
        }
    }

    /** The zoom buttons' messages: 9 zooms in, 10 zooms out. */
    public final void handle(android.os.Message message) {
        if (zoomModel == null) {
            return;
        }
        // Any other message number changes nothing, but the buttons are still refreshed.
        if (message.what == 9) {
            zoomModel.zoomIn();
        } else if (message.what == 10) {
            zoomModel.zoomOut();
        }
        refresh();
    }

    /** The view reports the zoom it now shows. */
    public final void apply(Object result) {
        if (result instanceof Float && zoomModel != null) {
            // Steps the model one level at a time toward the reported scale, for at most 16 steps.
            // For example, if levels are 0.25 apart, going from 1.0 to a reported 1.5 zooms in
            // twice and then stops on equality. If a step leaves the zoom index unchanged, the
            // model is at its limit and the loop ends, so a scale it cannot reach does not keep it
            // stepping.
            for (int i = 0; zoomModel.getScale() != ((Float) result).floatValue() && i < 16; i++) {
                int before = zoomModel.getZoomIndex();
                if (zoomModel.getScale() < ((Float) result).floatValue()) {
                    zoomModel.zoomIn();
                } else {
                    zoomModel.zoomOut();
                }
                if (zoomModel.getZoomIndex() == before) {
                    break;
                }
            }
        }
        refresh();
    }

    /** Lays the view out again at the zoom now set. */
    public final void applyZoom() {
        if (handler != null) {
            handler.sendEmptyMessage(13);
        }
    }

    /** A pinch zooms a step in or out when the fingers have moved apart or together by half. */
    public final boolean onTouch(android.view.MotionEvent event) {
        // Zoom turned off or fewer than two fingers drops any pinch start, so the next two-finger
        // touch measures from scratch.
        if (!settings.touchZoomEnabled || zoomModel == null || event.getPointerCount() < 2) {
            pinchStart = 0;
            return false;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // The first two-finger event only records the distance and marks the gesture active; zoom
        // steps begin with the moves that follow.
        if (pinchStart == 0) {
            pinchStart = distance;
            gestureActive = true;
        } else if (distance > pinchStart * 1.5f) {
            zoomModel.zoomIn();
            pinchStart = distance;
        } else if (distance < pinchStart / 1.5f) {
            zoomModel.zoomOut();
            pinchStart = distance;
        }
        // Lifting either finger ends the pinch, and the event is still reported as handled.
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_POINTER_UP) {
            pinchStart = 0;
            gestureActive = false;
        }
        return true;
    }

    // a tap on the grid as the sheet controller follows it: where the finger went down and
    // whether it has moved more than a few pixels since.
    public boolean moved;
    public float lastX;
    public float lastY;

    // the grid whose cells this handler's touches fall on, and the view that draws it (the cell
    // grid hands both over as it starts).
    private ScrollableGrid cellGrid;
    private android.view.View view;

    public final void setCellGrid(ScrollableGrid cellGrid) {
        this.cellGrid = cellGrid;
    }

    public final void setView(android.view.View view) {
        this.view = view;
    }

    /**
     * A tap that did not move (the sheet controller's touch up): the zoom buttons show, enabled as
     * far as the zoom can go, and the view is drawn again.
     */
    public final void performTap() {
        // The controls are shown only when a model exists to set their enabled state from.
        if (controls != null && zoomModel != null) {
            controls.setVisibility(android.view.View.VISIBLE);
            refresh();
        }
        if (view != null) {
            view.invalidate();
        }
    }
}
