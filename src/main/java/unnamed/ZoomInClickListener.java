package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

/**
 * OnClickListener launched by zoom in ImageButton of zoom controls element. Changes the zoom of
 * slide view to the next zoom level.
 */
public final class ZoomInClickListener implements View.OnClickListener {

    private Quickpoint quickpoint;

    private ZoomInClickListener(Quickpoint q) {
        quickpoint = q;
    }

    public ZoomInClickListener(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void onClick(View v) {
        // Zoom state and overlay controls are reset before the next scale is picked.
        Quickpoint.applyInitialZoom(quickpoint);
        Quickpoint.getOverlayControls(quickpoint).reset();

        ZoomScales zoomHelper = Quickpoint.getZoomHelper(quickpoint);
        // Falls back to the largest scale when no scale exceeds the current one, so zooming in at
        // the top stays at the top.
        float newScale = zoomHelper.getMaxScale();
        // Scales are sorted ascending, so the first larger entry is the next step up; for scales
        // 0.5, 1, 2 and current 1 this gives 2.
        for (int i = 0; i < zoomHelper.scales.length; i++) {
            if (zoomHelper.scales[i] > zoomHelper.currentScale) {
                newScale = zoomHelper.scales[i];
                break;
            }
        }

        Quickpoint.getZoomHelper(quickpoint).setScale(newScale, true);
    }
}
