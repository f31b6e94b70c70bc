/*
 * Keeps an ascending list of distinct zoom scales, loaded from resource percentages, together with
 * the current scale. setScale clamps a request into that range, notifies the listener on a real
 * change, and updates the zoom buttons when the minimum or maximum is reached or left.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;

/**
 * Class for storing zoom scales and computing specific scales related data. It offers support for
 * zoom change listeners and for enabling the zoom controls.
 */
public final class ZoomScales {

    /**
     * addScale keeps this array sorted and free of duplicates. getMaxScale and setScale throw if
     * it is empty.
     */
    public float[] scales = new float[] {};

    public float currentScale;
    private float swapScale;

    public ZoomControlsHelper zoomControls;

    public ZoomChangeListener zoomListener;

    public ZoomScales(Context c) {

        Resources res = c.getResources();

        // Resource values are percentages, so 150 becomes 1.5.
        int[] resScales = res.getIntArray(ResourceHelper.getArrayId("quickpoint_zoom_scales"));
        for (int i = 0; i < resScales.length; i++) {
            addScale(resScales[i] / 100f);
        }

        int resMinScale = res.getInteger(ResourceHelper.getIntegerId("quickpoint_min_zoom_scale"));
        int resMaxScale = res.getInteger(ResourceHelper.getIntegerId("quickpoint_max_zoom_scale"));
        // These values go through the same sorted insert, so scales[0] and the last entry are the
        // extremes of all loaded values.
        addScale(resMinScale / 100f);
        addScale(resMaxScale / 100f);
        int resSwapScale = res.getInteger(ResourceHelper.getIntegerId("quickpoint_swap_zoom_scale"));
        swapScale = resSwapScale / 100f;

        int resCurrentScale = res.getInteger(ResourceHelper.getIntegerId("quickpoint_default_zoom_scale"));
        // The default is neither clamped to the loaded range nor added to scales.
        currentScale = resCurrentScale / 100f;
    }

    public final float getMaxScale() {
        return scales[scales.length - 1];
    }

    public final void addScale(float scale) {
        if (scale <= 0) {
          throw new IllegalArgumentException("Zoom scale can not be negative");
        }

        // For a missing value binarySearch returns -(insertion point) - 1, so index is the
        // insertion point. A value already present gives a negative index and is skipped. With
        // {0.5, 1.0, 2.0}, adding 1.5 gives 2 and adding 1.0 gives -2.
        int index = -Arrays.binarySearch(scales, scale) - 1;
        if (index >= 0) {
            float[] newScales = new float[scales.length + 1];

            System.arraycopy(scales, 0, newScales, 0, index);
            System.arraycopy(scales, index, newScales, index + 1, scales.length - index);

            newScales[index] = scale;
            scales = newScales;

            if (zoomControls != null) {
                if (index == 0) {
                    // false enables the button, because ZoomControlsHelper negates the flag. The
                    // check below runs after the array grew, so it means the scale was appended at
                    // the end.
                    zoomControls.setZoomOutEnabled(false);
                } else if (index == scales.length - 1) {
                    zoomControls.setZoomInEnabled(false);
                }
            }
        }
    }

    public final boolean setScale(float scale, boolean animate) {
        // With scales from 0.5 to 4.0, a request of 5 becomes 4.0 and a request of 0.1 becomes
        // 0.5.
        scale = Math.max(Math.min(scale, scales[scales.length - 1]), scales[0]);

        boolean update = false;

        // Differences under 0.0001 count as no change: nothing is notified and false is returned.
        if (!(Math.abs(scale - currentScale) < 0.0001)) {
            float oldScale = currentScale;
            currentScale = scale;
            if (zoomListener != null) {
                zoomListener.onZoomChanged(oldScale, currentScale, animate);
            }

            if (zoomControls != null) {
                // Reaching the minimum disables zoom-out, and leaving it, e.g. going from 0.5 to
                // 1.0, enables zoom-out again. Zoom-in is handled the same way at the maximum.
                if (scale <= scales[0]) {
                    zoomControls.setZoomOutEnabled(true);
                } else if (oldScale <= scales[0]) {
                    zoomControls.setZoomOutEnabled(false);
                }

                if (scale >= scales[scales.length - 1]) {
                    zoomControls.setZoomInEnabled(true);
                } else if (oldScale >= scales[scales.length - 1]) {
                    zoomControls.setZoomInEnabled(false);
                }
            }

            update = true;
        }

        return update;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < scales.length; i++) {
            // Entries are distinct, so only the first gets min=, and a single entry gets both
            // labels. The output looks like { min=0.5, 1.0, max=2.0, swap=1.5, current=1.0 }.
            if (scales[i] == scales[0]) {
                sb.append("min=");
            }
            if (scales[i] == this.getMaxScale()) {
                sb.append("max=");
            }
            sb.append(scales[i]);
            sb.append(", ");
        }
        sb.append("swap=" + swapScale);
        sb.append(", ");
        sb.append("current=" + currentScale);
        sb.append(" }");
        return sb.toString();
    }
}
