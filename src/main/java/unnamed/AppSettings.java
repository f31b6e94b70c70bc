/*
 * Abstract zoom controller over an array of scale steps. It keeps the current step index and the
 * scale that step gives. It also keeps a signed count of the steps taken from the default, and a
 * page scale that every instance shares. zoomTo is the only method that changes the scale, and it
 * calls the four subclass hooks in a fixed order. setZoomIndex and setZoomSteps only move or clamp
 * the index, without touching the scale or calling the hooks.
 */
package unnamed;

import android.app.Activity;

/**
 * A view's zoom: its steps, the step now chosen (zoomCount counts the steps taken from the
 * default) and the scale it gives; zooming in or out steps along and tells the subclass that a
 * zoom starts, is applied and ends.
 */
public abstract class AppSettings {

    protected final Activity activity;
    private float[] steps;
    private int index;
    protected int zoomCount;
    protected float zoomScale;
    protected int defaultIndex;
    /**
     * Static, so the instance constructed or zoomed most recently sets the value that every caller
     * of getPageScale sees.
     */
    private static float pageScale = 1;
    /** Whether paragraph layouts are kept per width (and built at the largest zoom). */
    private boolean layoutCacheEnabled;
    /** Whether the view takes edits from the clipboard: off while its document may not be edited (TextPropertyUtils.checkState). */
    public boolean enabled = true;

    protected AppSettings(Activity activity, float[] steps, int defaultIndex) {
        this.activity = activity;
        this.steps = steps;
        this.defaultIndex = defaultIndex;
        this.index = defaultIndex;
        this.zoomScale = steps[defaultIndex];
        this.defaultZoom = zoomScale;
        pageScale = zoomScale;
    }

    /** The scale the view opens at. */
    public float defaultZoom;

    /** 100 while the scale stands off the steps, else 0 (the zoom buttons step from a step). */
    public final int getZoomMode() {
        // The comparison is exact, so after setZoomSteps or setZoomIndex the scale may no longer
        // equal its step, and the result stays 100 until the next zoomTo.
        return zoomScale == steps[index] ? 0 : 100;
    }

    /** The step nearest a scale. */
    public final int computeZoom(float scale) {
        // Ties keep the earlier step because the comparison is strict: with steps 1 and 2, a scale
        // of 1.5 gives 0.
        int nearest = 0;
        for (int i = 1; i < steps.length; i++) {
            if (Math.abs(steps[i] - scale) < Math.abs(steps[nearest] - scale)) {
                nearest = i;
            }
        }
        return nearest;
    }

    public final void setZoom(int step) {
        zoomTo(step);
    }

    private boolean zooming;

    /** Whether a zoom step is being made. */
    public final boolean isZooming() {
        return zooming;
    }

    public final boolean isLayoutCacheEnabled() {
        return layoutCacheEnabled;
    }

    public int getZoomIndex() {
        return index;
    }

    public final void setZoomIndex(int index) {
        // Clamps into range, so -3 becomes 0 and any value past the end becomes the last step.
        this.index = Math.max(0, Math.min(steps.length - 1, index));
    }

    public final void setZoomCount(int count) {
        zoomCount = count;
    }

    public final void setZoomSteps(float[] steps) {
        this.steps = steps;
        // Clamps the old index again against the new array, which may be shorter.
        setZoomIndex(index);
    }

    public final float getZoomAt(int index) {
        return steps[Math.max(0, Math.min(steps.length - 1, index))];
    }

    public final float getScale() {
        return zoomScale;
    }

    /** The scale of the page view's zoom. */
    public static float getPageScale() {
        return pageScale;
    }

    public final boolean canZoomIn() {
        return index < steps.length - 1;
    }

    public final boolean canZoomOut() {
        return index > 0;
    }

    public final void zoomIn() {
        zoomTo(index + 1);
    }

    public final void zoomOut() {
        zoomTo(index - 1);
    }

    /** Goes to a zoom step. */
    public final void zoomTo(int step) {
        // A step that is out of range or unchanged returns before any hook runs.
        if (step < 0 || step >= steps.length || step == index) {
            return;
        }
        zooming = true;
        onZoomStarted();
        // Adds the signed distance, so a jump from step 2 to step 5 adds 3, and going back down
        // subtracts it again.
        zoomCount += step - index;
        index = step;
        zoomScale = steps[step];
        pageScale = zoomScale;
        onZoomUpdated();
        // zooming is cleared before onZoomFinished and onZoomApplied, so only onZoomStarted and
        // onZoomUpdated see isZooming return true.
        zooming = false;
        onZoomFinished();
        onZoomApplied();
    }

    public abstract void onZoomStarted();

    public abstract void onZoomUpdated();

    public abstract void onZoomFinished();

    public abstract void onZoomApplied();
}
