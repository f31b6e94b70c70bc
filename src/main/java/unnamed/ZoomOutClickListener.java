package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

/**
 * OnClickListener launched by zoom out ImageButton of zoom controls element. Changes the zoom of
 * slide view to the previous zoom level.
 */
public final class ZoomOutClickListener implements View.OnClickListener {

    private Quickpoint quickpoint;

    private ZoomOutClickListener(Quickpoint q) {
        quickpoint = q;
    }

    public ZoomOutClickListener(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void onClick(View v) {

        Quickpoint.applyInitialZoom(quickpoint);
        Quickpoint.getOverlayControls(quickpoint).reset();

        ZoomScales zoomHelper = Quickpoint.getZoomHelper(quickpoint);

        // Falls back to the smallest scale when none is below the current one.
        float newScale = zoomHelper.scales[0];
        // Walks down from the top so the first smaller entry found is the nearest step below; for
        // 0.5, 1, 2 and current 2 this gives 1.
        for (int i = zoomHelper.scales.length - 1; i >= 0; i--) {
            if (zoomHelper.scales[i] < zoomHelper.currentScale) {
                newScale = zoomHelper.scales[i];
                break;
            }
        }

        Quickpoint.getZoomHelper(quickpoint).setScale(newScale, true);
    }
}
