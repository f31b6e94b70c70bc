package unnamed;

import android.content.Context;

/**
 * A document view's zoom: a list of zoom steps and the one in use.
 */
public class AppSettings {
    protected final Context context;
    private final float[] steps;
    private int index;

    public AppSettings(Context context, float[] steps, int index) {
        this.context = context;
        this.steps = steps;
        this.index = Math.max(0, Math.min(index, steps.length - 1));
    }

    public int getZoomIndex() {
        return index;
    }

    /** The zoom factor of the step in use (1 is actual size). */
    public float getZoom() {
        return steps[getZoomIndex()];
    }
}
